/*
 * Adds nothing to ShowWebLayout; both constructors pass straight to it, so all loading and display
 * behavior is inherited.
 */
package com.cyvetra.trafficmonitoring20.new_version.show_web;

import android.content.Context;
import android.util.AttributeSet;

public class DeviceShoppingSubmitWebLayout extends ShowWebLayout
{
    public DeviceShoppingSubmitWebLayout(Context context)
    {
        super(context);
    }

    public DeviceShoppingSubmitWebLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
