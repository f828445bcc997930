/*
 * Row view for one alarm sub-item: a name, a switch image and a cover overlay. SetValue binds an
 * entity and the parent group's open state. Tapping the switch reports the bound entity to the
 * listener, and the view's own image changes only on the next SetValue. When the group is closed,
 * the cover is shown and consumes taps, so the switch underneath gets no clicks.
 */
package com.cyvetra.trafficmonitoring20.alarm_and_diagnosis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;

public class AlarmChildLayout extends RelativeLayout {

	private TextView childNameTxt; // 该子项名称
	private ImageView childSwitchImg; // 该子项的开关
	private AlarmChildEntity childEntity;
	private boolean switchStatu; // 该子项的开关状态
	private ImageView coverImg; // 遮掩图片

	public void setListener(ChildSwitchClickListener listener) {
		this.listener = listener;
	}

	private ChildSwitchClickListener listener;

	public interface ChildSwitchClickListener {
		public void ChildSwitchClick(AlarmChildEntity value);
	}

	public AlarmChildLayout(Context context) {
		super(context);
		initView();
	}

	public AlarmChildLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// Inflates with this as the root, so the findViewById calls that follow find the inflated
		// children.
		this.inflate(getContext(), R.layout.alarm_child_layout, this);

		childSwitchImg = (ImageView) findViewById(R.id.alarm_child_switch_img);
		childSwitchImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// childEntity stays null until SetValue runs, so a tap before binding passes null
				// to the listener.
				if (listener != null)
					listener.ChildSwitchClick(childEntity);
			}
		});
		childNameTxt = (TextView) findViewById(R.id.alarm_child_name_txt);

		coverImg = (ImageView) findViewById(R.id.alarm_child_cover_img);
		// 拦截点击,遮掩时不让下面的开关响应
		coverImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Example: groupIsOpen false makes the cover VISIBLE, so taps on this row's switch reach only
	 * the cover's empty handler. The switch image is chosen from the entity's state alone.
	 */
	public void SetValue(AlarmChildEntity entity, boolean groupIsOpen) {
		childEntity = entity;
		childNameTxt.setText("--" + entity.getName());
		switchStatu = entity.isStatu();
		childSwitchImg
				.setBackgroundResource(switchStatu ? R.mipmap.device_switch_on
						: R.mipmap.device_switch_off);
		coverImg.setVisibility(groupIsOpen ? View.GONE : View.VISIBLE);
	}
}
