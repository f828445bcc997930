/*
 * Shows one answer picture as a square. It loads an image by URL through the shared ImageLoader,
 * drops results that arrive for a URL other than the latest requested one, and crops the bitmap to
 * its centered square. Once laid out, it sets its own height to its width. LoadHttpImg records the
 * URL before starting the load, and the listener compares against it when the bitmap arrives.
 */
package com.cyvetra.trafficmonitoring20.new_version.it_question;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AnswerImageView extends AppCompatImageView {
    private ImageLoader imageLoader;
    private ImageLoadingListener listener;

    /**
     * The URL of the latest load request; click handlers also read it to open the full picture.
     */
    private String loadUrl;

    public String getLoadUrl() {
        return loadUrl;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public AnswerImageView(Context context) {
        super(context);
        initView(context);
    }

    public AnswerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context con){
        imageLoader = ImageLoader.getInstance();

        listener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Failed or cancelled loads do nothing, so the view keeps whatever bitmap it
                // showed before. A load for an earlier URL is not shown either.
                if(loadedImage != null && imageUri.equals(loadUrl)){
                    AnswerImageView.this.setImageBitmap(cutShowImg(loadedImage));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };


        // Make the view square once its width is known
        post(new Runnable(){
            @Override
            public void run() {
                int Width=AnswerImageView.this.getWidth();
                // The cast requires the parent to be a LinearLayout; with any other parent this
                // throws ClassCastException.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)AnswerImageView.this.getLayoutParams();
                params.width = Width;
                params.height = Width;
                AnswerImageView.this.setLayoutParams(params);
            }
        });

    }

    /**
     * Because loadUrl is set before loading, a request started earlier for this view finds a
     * different URL when it completes and is ignored.
     */
    public void LoadHttpImg(String imgPath){
        loadUrl = imgPath;
        imageLoader.loadImage(imgPath,listener);
    }

    // Crops the centered square out of the bitmap
    private Bitmap cutShowImg(Bitmap bitmap){
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();

        int new_size = imgWidth > imgHeight ? imgHeight:imgWidth;
        // For a 400x300 bitmap, new_size is 300, new_x is (400-300)/2 = 50 and new_y is 0, so
        // columns 50 to 349 are kept.
        int new_x = imgWidth > imgHeight ? (imgWidth-imgHeight)/2:0;
        int new_y = imgWidth > imgHeight ? 0:(imgHeight-imgWidth)/2;
        return Bitmap.createBitmap(bitmap,new_x,new_y,new_size,new_size,null,false);
    }
}
