/*
 * Full-screen popup that asks the user to confirm clearing feedback. Cancel only dismisses it.
 * Confirm dismisses it and then calls the registered CleanClickListener, if one has been set by
 * the time of the tap.
 */
package com.cyvetra.trafficmonitoring20.feedback_message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cyvetra.trafficmonitoring20.R;

/**
 * 反馈清空弹出框
 */
public class CleanDialog extends PopupWindow {
    private Context mContext;
    /**
     * 清空确认监听器
     */
    private CleanClickListener cleanClickListener;

    public void setCleanClickListener(CleanClickListener cleanClickListener) {
        this.cleanClickListener = cleanClickListener;
    }

    public CleanDialog(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * 初始化该视图
     */
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.clean_dialog_layout, null);
        // An alpha of 204 out of 255 makes the backdrop roughly 80% opaque black, dimming the
        // screen behind the dialog.
        setBackgroundDrawable(new ColorDrawable(Color.argb(204, 0, 0, 0)));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup take touch and key input, so Back closes it instead of
        // reaching the activity underneath.
        setFocusable(true);
        setContentView(view);
        Button cancelBtn = view.findViewById(R.id.clean_cancel_btn);
        Button submitBtn = view.findViewById(R.id.clean_submit_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the callback runs. With no listener set, confirming
                // behaves the same as cancelling.
                dismiss();
                if (cleanClickListener != null)
                    cleanClickListener.CleanClick();
            }
        });
    }

    /**
     * 清空动作监听器
     */
    public interface CleanClickListener {
        /**
         * Called once per confirm tap, after the popup has been dismissed.
         */
        void CleanClick();
    }
}
