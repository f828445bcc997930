/*
 * Shows one online entry as a list row with its name, address value, group name, link count, and
 * up and down speeds with units. SetValue fills each text view from the entity and takes the group
 * name from the group list stored in the application. Its cast requires this view to be created
 * with an OnLineUserActivity context. SetSpeedValue scales each speed into a shown value and an
 * index into the unit table.
 */
package com.cyvetra.trafficmonitoring20.flowcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.Constans;
import com.cyvetra.trafficmonitoring20.utils.Utils;

public class OnLineUserItemLayout extends RelativeLayout {
    private TextView valueText, addressText, groupText, speedUpText, speedDownText, speedUpUnitText, speedDownUnitText, linkText;

    public OnLineUserItemLayout(Context context) {
        super(context);
        initView();
    }

    public OnLineUserItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.online_user_item_layout, this);
        valueText = (TextView) findViewById(R.id.online_device_name_txt);
        addressText = (TextView) findViewById(R.id.online_device_address_txt);
        groupText = (TextView) findViewById(R.id.online_device_group_txt);
        speedUpText = (TextView) findViewById(R.id.online_device_update_value_txt);
        speedUpUnitText = (TextView) findViewById(R.id.online_device_update_unit_txt);
        speedDownText = (TextView) findViewById(R.id.online_device_download_value_txt);
        speedDownUnitText = (TextView) findViewById(R.id.online_device_download_unit_txt);
        linkText = (TextView) findViewById(R.id.online_device_link_txt);
    }

    public void SetValue(OnLineItemEntity onLineItemEntity) {
        valueText.setText(onLineItemEntity.getDeviceName());
        addressText.setText(onLineItemEntity.getDeviceValue());
        // The context is cast to OnLineUserActivity, which the adapter supplies as mContext, and
        // any other host context would fail this cast.
        groupText.setText(((MyApplication) ((OnLineUserActivity) getContext()).getApplication()).GetGroupName(onLineItemEntity.getGroupID()));
        // Appending "" passes text rather than a number to setText, which would treat an int
        // argument as a string resource id.
        linkText.setText(onLineItemEntity.getLinkCount() + "");
        SetSpeedValue(speedUpText, speedUpUnitText, onLineItemEntity.getFlowUp());
        SetSpeedValue(speedDownText, speedDownUnitText, onLineItemEntity.getFlowDown());
    }

    /**
     * Divides by 1024 until the value is at most 1024 and counts the steps as the unit index.
     * Example: 3,000,000 becomes 2929.7, then about 2.86, giving index 2. Exactly 1024 stays at
     * index 0 because the test is strictly greater.
     */
    private void SetSpeedValue(TextView valueText, TextView unitText, float speedValue) {
        /**
         * 1M=1024KB 1KB=1024B
         */
        int kBase = 1024;
        int utilIndex = 0;
        float scaledSpeedValue = speedValue;
        while (scaledSpeedValue > kBase) {
            scaledSpeedValue = scaledSpeedValue / kBase;
            utilIndex++;
        }
        valueText.setText(Utils.getnewFloat(scaledSpeedValue) + "");
        unitText.setText(Constans.WithBandUtil_B[utilIndex] + "/S");
    }

}
