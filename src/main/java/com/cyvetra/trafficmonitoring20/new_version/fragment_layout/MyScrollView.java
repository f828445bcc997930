/*
 * ScrollView that forwards each scroll position change to one optional listener, after the normal
 * handling has run.
 */
package com.cyvetra.trafficmonitoring20.new_version.fragment_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置变化的ScrollView
 */
public class MyScrollView extends ScrollView {

    private onMyScrollChangeListener onMyScrollChangeListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMyScrollChangeListener(onMyScrollChangeListener onMyScrollChangeListener) {
        this.onMyScrollChangeListener = onMyScrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is optional; with none set, scrolling behaves like a plain ScrollView.
        if (onMyScrollChangeListener != null) {
            // l and t are the new horizontal and vertical scroll offsets, and oldl and oldt the
            // previous ones.
            onMyScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface onMyScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
