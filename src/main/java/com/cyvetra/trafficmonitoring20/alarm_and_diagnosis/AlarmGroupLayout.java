/*
 * Row view for one alarm group in the settings list: it shows the group's name, its code in
 * brackets and an on or off switch image, and reports taps on the switch. SetValue binds a group
 * and draws its state. A tap hands the bound group to GroupSwitchClickListener without changing
 * the image, so the switch only redraws when SetValue is called again with the updated group.
 */
package com.cyvetra.trafficmonitoring20.alarm_and_diagnosis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

public class AlarmGroupLayout extends RelativeLayout {

    private TextView groupNameTxt;
    private TextView groupCodeTxt;
    private ImageView groupSwitchImg;

    private AlarmGroupEntity groupEntity;
    private boolean switchStatu;
    private GroupSwitchClickListener listener;

    public void setListener(GroupSwitchClickListener listener) {
        this.listener = listener;
    }

    public AlarmGroupLayout(Context context) {
        super(context);
        initView();
    }

    public AlarmGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        // Inflates the layout into this view itself, so the findViewById calls below search its
        // own children.
        inflate(getContext(), R.layout.alarm_group_layout, this);

        groupSwitchImg = findViewById(R.id.alarm_group_switch_img);
        groupSwitchImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // Reports whichever group SetValue bound last; before the first SetValue this
                    // is null.
                    listener.GroupSwitchClick(groupEntity);
                }
            }
        });
        groupNameTxt = findViewById(R.id.alarm_group_name_txt);
        groupCodeTxt = findViewById(R.id.alarm_group_code_txt);
    }

    public void SetValue(AlarmGroupEntity Entity) {
        groupEntity = Entity;

        groupNameTxt.setText(Entity.getName());
        // A code of A1 shows as (A1).
        groupCodeTxt.setText("("+Entity.getCode()+")");

        switchStatu = Entity.isStatu();
        // The image follows the bound group's flag: on when alarms are enabled, off otherwise.
        groupSwitchImg.setBackgroundResource(switchStatu?R.mipmap.device_switch_on:R.mipmap.device_switch_off);
    }

    public interface GroupSwitchClickListener{
        void GroupSwitchClick(AlarmGroupEntity Entity);
    }
}
