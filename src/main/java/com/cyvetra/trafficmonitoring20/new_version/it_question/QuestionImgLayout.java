/*
 * Draws one square cell of the reply image grid, showing either the add-picture icon for the
 * placeholder path or a center-cropped copy of a local image file.
 */
package com.cyvetra.trafficmonitoring20.new_version.it_question;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.Constans;

public class QuestionImgLayout extends RelativeLayout {

    private DisplayMetrics dm ;
    private ImageView imageView ;

    public QuestionImgLayout(Context context) {
        super(context);
        initView();
    }

    public QuestionImgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        inflate(getContext(), R.layout.question_img_adapter_layout, this);
        imageView = (ImageView) findViewById(R.id.item_img);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Each cell is one sixth of the screen width, with the height set equal to keep it square.
        lp.width = dm.widthPixels/6;
        lp.height = lp.width;
        imageView.setLayoutParams(lp);
    }

    public void SetImgPath(String path){
        // The placeholder path shows the add-picture resource; any other path is read from disk
        // and cropped.
        if (path.equals(Constans.questionDefultImgPath)){
            imageView.setBackgroundResource(R.mipmap.add_pic_img);
        }else {
            imageView.setBackground(new BitmapDrawable(cutShowImg(BitmapFactory.decodeFile(path))));
        }
    }

    /**
     * Center-crops to a square on the shorter side: a 400x300 bitmap gives side 300, retX 50, retY
     * 0.
     */
    private Bitmap cutShowImg(Bitmap bitmap){
        int w = bitmap.getWidth() ;
        int h = bitmap.getHeight() ;
        int wh = w>h?h:w ;
        int retX = w>h?(w-h)/2:0 ;
        int retY = w>h?0:(h-w)/2 ;
        return Bitmap.createBitmap(bitmap,retX,retY,wh,wh,null,false);
    }
}
