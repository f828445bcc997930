/*
 * Inflates the online list header into itself and exposes its three SortLayout column indicators,
 * for up, down and link count, through getters. Both constructors run the same inflation, so the
 * header works whether it is built in code or from XML.
 */
package com.cyvetra.trafficmonitoring20.flowcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.widget.SortLayout;

public class OnLineListTitleLayout extends RelativeLayout {
    private SortLayout sortUpLayout, sortDownLayout, sortLinkLayout;

    public OnLineListTitleLayout(Context context) {
        super(context);
        initView();
    }

    public OnLineListTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The getters return whatever findViewById found here, so each id must exist in the inflated
     * layout.
     */
    private void initView() {
        inflate(getContext(), R.layout.online_list_title_layout, this);
        sortUpLayout = (SortLayout) findViewById(R.id.sort_up_layout);
        sortDownLayout = (SortLayout) findViewById(R.id.sort_down_layout);
        sortLinkLayout = (SortLayout) findViewById(R.id.sort_link_layout);
    }

    public SortLayout getSortUpLayout() {
        return sortUpLayout;
    }

    public SortLayout getSortDownLayout() {
        return sortDownLayout;
    }

    public SortLayout getSortLinkLayout() {
        return sortLinkLayout;
    }
}
