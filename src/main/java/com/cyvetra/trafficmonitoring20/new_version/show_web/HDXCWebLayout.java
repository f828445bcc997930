/*
 * Adds nothing to ShowWebLayout; both constructors pass straight to it, so all behavior is
 * inherited.
 */
package com.cyvetra.trafficmonitoring20.new_version.show_web;

import android.content.Context;
import android.util.AttributeSet;

public class HDXCWebLayout extends ShowWebLayout
{
    public HDXCWebLayout(Context context)
    {
        super(context);
    }

    public HDXCWebLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
}
