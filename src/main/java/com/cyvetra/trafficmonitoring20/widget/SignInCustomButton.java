/*
 * A button that recolours its own background while touched, turning a lighter red when the finger
 * goes down and a darker red when it lifts.
 */
package com.cyvetra.trafficmonitoring20.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignInCustomButton extends AppCompatButton {

    public SignInCustomButton(Context context) {
        super(context);
        initView();
    }

    public SignInCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    v.setBackgroundColor(Color.parseColor("#fb7876"));
                else if (event.getAction() == MotionEvent.ACTION_UP)
                    v.setBackgroundColor(Color.parseColor("#f35957"));
                // Returning false lets the button's regular click handling receive the same
                // events. An ACTION_CANCEL or ACTION_MOVE event leaves whatever colour was last
                // set.
                return false;
            }
        });
    }

}
