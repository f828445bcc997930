/*
 * Sets up a button with fixed padding, opaque white text and 17sp text. Both constructors apply
 * the same setup, so buttons built in code and buttons inflated from layouts look alike.
 */
package com.cyvetra.trafficmonitoring20.widget.engineer_score;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;

public class EngineerCommentBtn extends AppCompatButton {
    public EngineerCommentBtn(Context context) {
        super(context);
        initView();
    }

    public EngineerCommentBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setPadding(40,6,40,6);
        setTextColor(0xffffffff);
        setTextSize(TypedValue.COMPLEX_UNIT_SP,17f);
    }
}
