/*
 * Adds nothing to ShowWebLayout; both constructors pass straight to it, so every behavior is
 * inherited unchanged.
 */
package com.cyvetra.trafficmonitoring20.new_version.show_web;

import android.content.Context;
import android.util.AttributeSet;

public class DeviceShoppingWebLayout extends ShowWebLayout
{
    public DeviceShoppingWebLayout(Context context)
    {
        super(context);
    }

    public DeviceShoppingWebLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
