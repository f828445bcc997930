/*
 * Shows a full-screen popup with a name field and cancel and submit buttons for renaming a device.
 * Submit closes the popup and then calls the registered listener, which reads the typed text
 * through getEdit. Cancel only closes the popup.
 */
package com.cyvetra.trafficmonitoring20.devicecontroller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cyvetra.trafficmonitoring20.R;

/**
 * 描述：更改设备名Pop
 */
public class ChangeDeviceNamePop extends PopupWindow
{
	private Context mContext;
	private EditText edit;
	private SubmitClickListener listener;

	public void setListener(SubmitClickListener listener) {
		this.listener = listener;
	}

	public ChangeDeviceNamePop(Context context)
	{
		super(context);
		mContext = context;
		initView();
	}

	private void initView()
	{
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.change_devicename_pop_layout, null);
		// The background is black at alpha 204 of 255, which dims the screen behind the popup.
		setBackgroundDrawable(new ColorDrawable(Color.argb(204, 0, 0, 0)));

		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// The popup is focusable so that the EditText can take keyboard input while it is showing.
		this.setFocusable(true);
		this.setContentView(view);

		edit = (EditText) view.findViewById(R.id.name_edit);
		Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
		Button submitBtn = (Button) view.findViewById(R.id.submit_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes before the listener runs. The EditText keeps its text, so the
				// listener can still read it, and the next showing starts with the last entry.
				dismiss();
				if (listener != null) {
					listener.SubmitClick();
				}
			}
		});
	}

	public EditText getEdit() {
		return edit;
	}

	public interface SubmitClickListener
	{
		void SubmitClick();
	}
}
