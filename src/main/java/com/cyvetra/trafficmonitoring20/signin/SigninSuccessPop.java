/*
 * Full-screen translucent popup that reports a completed sign-in. The constructor inflates the
 * content and configures the window once. ShowSigninSuccessPop fills the daily score and the
 * success and error counts, then shows the window. A tap anywhere on the content dismisses it.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

public class SigninSuccessPop extends PopupWindow {
    private Context mContext;
    private TextView dailyScoreTxt, successTxt, errorTxt;

    public SigninSuccessPop(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.signin_success_pop_layout, null);
        dailyScoreTxt = contentView.findViewById(R.id.daily_score_txt);
        successTxt = contentView.findViewById(R.id.daily_success_txt);
        errorTxt = contentView.findViewById(R.id.daily_error_txt);

        /* 设置弹出窗口的背景 */
        ColorDrawable dw = new ColorDrawable(Color.argb(204, 0, 0, 0));
        // Alpha 204 of 255 gives about 80% opaque black over the screen behind.
        this.setBackgroundDrawable(dw);
        // 设置弹出窗口的宽高为全屏
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置背景之后点击项外部PopupWindow是否能消失,需要先设置背景才有效
        this.setFocusable(true);
        this.setContentView(contentView);
        // The content fills the whole window, so this listener catches a tap anywhere on the
        // popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void ShowSigninSuccessPop(View parentView, int dailyScore, int dailySuccess, int dailyError) {
        dailyScoreTxt.setText("+" + dailyScore);
        successTxt.setText(dailySuccess + "");
        errorTxt.setText(dailyError + "");
        // With NO_GRAVITY and offsets 0,0, the MATCH_PARENT window starts at the top-left corner
        // and covers the screen.
        showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
    }
}
