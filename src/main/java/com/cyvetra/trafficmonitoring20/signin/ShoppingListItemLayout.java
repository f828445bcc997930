/*
 * One cell of the shop grid. It inflates its child views once, then SetItemValue fills them from
 * an item and starts an image load through the ImageLoader given with setImageLoader. The loader
 * must be set before SetItemValue runs.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.cyvetra.trafficmonitoring20.R;

public class ShoppingListItemLayout extends RelativeLayout {

    private ImageView itemImg;
    private TextView itemNameText;
    private TextView itemScoreText;
    private LinearLayout duihuanLayout;

    private int position;
    private ImageLoader imageLoader;

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Only this constructor inflates the child views that SetItemValue writes to;
     * ShoppingListAdapter creates cells through it.
     */
    public ShoppingListItemLayout(Context context) {
        super(context);
        initView();
    }

    public ShoppingListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView(){
        // Passing this as root attaches the inflated layout as children of this view, so the
        // findViewById calls below search them.
        inflate(getContext(), R.layout.shopping_item_layout, this);
        itemImg = (ImageView)findViewById(R.id.shopping_item_img);
        itemNameText = (TextView)findViewById(R.id.shopping_item_name_txt);
        itemScoreText = (TextView)findViewById(R.id.shopping_score_text);
        duihuanLayout = (LinearLayout)findViewById(R.id.shopping_duihuan_layout);
    }

    public void SetItemValue(ShoppingListItemEntity entity, int position) {

        this.position = position;
        // Volley's listener shows loading_small_img while the image loads and also if loading
        // fails, then sets the bitmap on itemImg when it arrives.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                itemImg, R.mipmap.loading_small_img, R.mipmap.loading_small_img);
        // A recycled cell starts a new request for the new item's URL.
        imageLoader.get(entity.getItemImgPath(), listener);
        itemNameText.setText(entity.getItemName());
        // Adding an empty string turns the int score into text; passing a bare int to setText
        // would be read as a resource id.
        itemScoreText.setText(entity.getItemScore()+"");
    }
}
