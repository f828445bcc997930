/*
 * Shows a static rules page: onCreate only inflates redpackage_rule_act_layout, with no data or
 * listeners.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.app.Activity;
import android.os.Bundle;

import com.cyvetra.trafficmonitoring20.R;

/**
 * 红包兑换绑定说明页
 */
public class RedPackageRuleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redpackage_rule_act_layout);
    }
}
