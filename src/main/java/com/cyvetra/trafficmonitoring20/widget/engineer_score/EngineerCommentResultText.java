/*
 * A non-interactive label drawn in the selected style: white text on the selected background,
 * centred, 13sp, with fixed padding. Both constructors apply this setup, and SetGravity lets a
 * caller change the alignment afterwards.
 */
package com.cyvetra.trafficmonitoring20.widget.engineer_score;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.cyvetra.trafficmonitoring20.R;

public class EngineerCommentResultText extends AppCompatTextView {

    private int gravity= Gravity.CENTER;

    public EngineerCommentResultText(Context context) {
        super(context);
        initView();
    }

    public EngineerCommentResultText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        setTextColor(Color.WHITE);
        setBackgroundResource(R.drawable.engineer_comment_select_bkg);
        setGravity(gravity);
        setPadding(20,12,20,12);
        // The single-argument setTextSize uses sp units.
        setTextSize(13);
    }

    public void SetGravity(int gravity){
        setGravity(gravity);
    }

    public void SetValue(String value){
        setText(value);
    }
}
