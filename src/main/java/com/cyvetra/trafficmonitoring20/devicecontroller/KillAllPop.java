/*
 * Builds a full-screen popup over a dimmed black background that holds a cancel button and a
 * submit button. Both buttons dismiss it, and submit then calls the SubmitClickListener if one is
 * set. All views are built in the constructor, and the listener is read when the button is tapped,
 * so it may be set at any time before then.
 */
package com.cyvetra.trafficmonitoring20.devicecontroller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cyvetra.trafficmonitoring20.R;

public class KillAllPop extends PopupWindow
{
    private Context mContext;

    private View view;
    /**
     * Optional; when it is null, submit only dismisses the popup.
     */
    private SubmitClickListener listener;

    public void setListener(SubmitClickListener listener)
    {
        this.listener = listener;
    }

    public KillAllPop(Context context)
    {
        super(context);

        mContext = context;

        initView();
    }

    private void initView()
    {
        // Inflated with a null root, so the size set on the layout's own root is ignored, and the
        // MATCH_PARENT width and height set below decide the popup's size.
        view = LayoutInflater.from(mContext).inflate(R.layout.kill_device_pop_layout, null);

        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(Color.argb(204, 0, 0, 0));
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        //设置弹出窗体可获得焦点
        this.setFocusable(true);
        this.setContentView(view);

        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        Button submitBtn = (Button) view.findViewById(R.id.submit_btn);

        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The popup is dismissed before the callback runs, so it is already closed even if
                // the listener throws.
                dismiss();

                if (listener != null)
                {
                    listener.SubmitClick();
                }
            }
        });
    }

    public interface SubmitClickListener
    {
        void SubmitClick();
    }
}
