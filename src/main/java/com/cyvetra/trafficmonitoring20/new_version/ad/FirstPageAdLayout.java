/*
 * Custom layout for the first-page ad. It inflates a layout that holds a close image and a
 * ShowWebLayout, and forwards URL loading and close-click handling to those two views.
 */
package com.cyvetra.trafficmonitoring20.new_version.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.new_version.show_web.ShowWebLayout;

public class FirstPageAdLayout extends RelativeLayout {

    private ImageView closeImg;
    private ShowWebLayout adWeb;

    public FirstPageAdLayout(Context context) {
        super(context);
        initView();
    }

    public FirstPageAdLayout(Context context, AttributeSet
            attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors run this, so the child views exist before LoadUrl or CloseImgClick is
     * called. The findViewById lookups depend on the inflate into this view.
     */
    private void initView() {
        inflate(getContext(), R.layout.firstpage_ad_layout, this);
        closeImg = (ImageView) findViewById(R.id.ad_close_img);
        adWeb = (ShowWebLayout) findViewById(R.id.ad_web);
        adWeb.SetLoadingColor(Color.parseColor("#03a9f4"));
    }

    public void LoadUrl(String url) {
        adWeb.LoadUrl(url);
    }

    public void CloseImgClick(View.OnClickListener listener) {
        closeImg.setOnClickListener(listener);
    }
}
