/*
 * Full-screen popup that shows the first-page ad in a FirstPageAdLayout over a translucent dark
 * background. The constructor builds and wires the layout. Callers then load a URL with LoadAdUrl
 * and show the popup centred or as a drop-down. A tap on the layout or on the close image
 * dismisses it.
 */
package com.cyvetra.trafficmonitoring20.new_version.ad;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class FirstPageAdPop extends PopupWindow {

    private Context mContext;
    private FirstPageAdLayout view;

    public FirstPageAdPop(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        view = new FirstPageAdLayout(mContext);
        setContentView(view);
        // Alpha 180 of 255 dims the screen behind the ad while leaving it partly visible.
        setBackgroundDrawable(new ColorDrawable(Color
                .argb(180, 0, 0, 0)));
        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.CloseImgClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void LoadAdUrl(String url) {
        view.LoadUrl(url);
    }

    /**
     * The popup is centred in the window of myview and shifted vertically by yOffset pixels.
     */
    public void ShowPop(View myview, int yOffset) {
        showAtLocation(myview, Gravity.CENTER, 0, yOffset);
    }

    public void ShowPopDownView(View parent) {
        showAsDropDown(parent);
    }
}
