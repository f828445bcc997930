/*
 * A side menu row that inflates mainleft_list_item_layout into itself and shows one label. A "new"
 * badge is visible only on the 关于我们 row, and only while the application reports a newer version.
 */
package com.cyvetra.trafficmonitoring20.main;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;

/**
 * 侧边栏列表item
 */

public class MainLeftListItemLayout extends RelativeLayout {

    private TextView text;
    private TextView newTxt;
    private Context mContext;
    private MyApplication myApplication;

    public MainLeftListItemLayout(Context context) {
        super(context);
        mContext = context;
        // Getting the application needs the context to be an Activity; both constructors cast it.
        myApplication = (MyApplication) ((Activity) mContext).getApplication();
        initView();
    }

    public MainLeftListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        myApplication = (MyApplication) ((Activity) mContext).getApplication();
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.mainleft_list_item_layout, this);
        text = (TextView) findViewById(R.id.mainleft_list_item_txt);
        newTxt = (TextView) findViewById(R.id.has_new_txt);
    }

    public void SetTextValue(String value) {
        // Rows are recycled, so the badge is hidden first; otherwise a row that once showed 关于我们
        // would keep the badge under another label.
        newTxt.setVisibility(GONE);
        if (myApplication.isHasNewVersion()) {
            if ("关于我们".equals(value)) {
                newTxt.setVisibility(VISIBLE);
            }
        }
        text.setText(value);
    }
}
