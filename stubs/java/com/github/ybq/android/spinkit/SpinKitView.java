// Stand-in for Android-SpinKit's SpinKitView: a ProgressBar whose indeterminate drawable is a solid Circle in the set colour.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.style.Circle;

public class SpinKitView extends ProgressBar {
    private final Circle circle = new Circle();

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminateDrawable(circle);
    }

    public void setColor(int color) {
        circle.setColor(color);
    }
}
