/*
 * Provides a search box with a search icon. Tapping the icon hands the trimmed text to the
 * registered SearchDeviceListener, and callers can also read the text directly or watch it as it
 * changes.
 */
package com.cyvetra.trafficmonitoring20.flowcontrol;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvetra.trafficmonitoring20.R;

public class DeviceSearchLayout extends RelativeLayout {
	private ImageView searchImg;
	private EditText searchFilterEdt;
	private SearchDeviceListener listener;

	public void setListener(SearchDeviceListener listener) {
		this.listener = listener;
	}

	public DeviceSearchLayout(Context context) {
		super(context);
		initView();
	}

	public DeviceSearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.device_search_layout, this);
		searchImg = (ImageView) findViewById(R.id.search_img);
		searchFilterEdt = (EditText) findViewById(R.id.search_filter_edt);
		searchImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent when no listener is set or the trimmed text is empty, so a box
				// holding only spaces does nothing.
				if (listener != null && !TextUtils.isEmpty(searchFilterEdt.getText().toString().trim())) {
					listener.SearchDeivce(searchFilterEdt.getText().toString().trim());
				}
			}
		});
	}

	/**
	 * Trimmed in the same way as the value sent on click.
	 */
	public String SearchValue() {
		return searchFilterEdt.getText().toString().trim();
	}

	/**
	 * Each call adds another watcher rather than replacing the earlier one.
	 */
	public void SetEditWatch(TextWatcher textWatcher) {
		searchFilterEdt.addTextChangedListener(textWatcher);
	}

	public ImageView getSearchImg() {
		return searchImg;
	}

	public interface SearchDeviceListener {
		public abstract void SearchDeivce(String searchValue);
	}
}
