/*
 * Inflates a row layout holding an image and a label, and fills both from a BottomItemEntity.
 */
package com.cyvetra.trafficmonitoring20.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

public class BottomItemLayout extends LinearLayout {
    private ImageView bottomItemImg;
    private TextView bottomItemText;

    public BottomItemLayout(Context context) {
        super(context);
        initView();
    }

    public BottomItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView(){
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, so the findViewById lookups below search those children.
        inflate(getContext(), R.layout.bottom_item_view,this);
        bottomItemImg = (ImageView)findViewById(R.id.bottom_item_img);
        bottomItemText = (TextView)findViewById(R.id.bottom_item_text);
    }

    public void SetBottomItemValue(BottomItemEntity itemEntity){
        // The id is applied as a background, so the image stretches to the view's bounds rather
        // than being scaled as a source image would be.
        bottomItemImg.setBackgroundResource(itemEntity.getImgID());
        bottomItemText.setText(itemEntity.getItemName());
    }
}
