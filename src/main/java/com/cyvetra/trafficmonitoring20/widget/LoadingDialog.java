/*
 * A modal spinner dialog: it inflates a layout holding a ProgressBar and turns off cancelling, so
 * back presses and outside taps do not dismiss it. It also replaces the bar's indeterminate
 * drawable with a SpinKit Circle in a fixed blue.
 */
package com.cyvetra.trafficmonitoring20.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.style.Circle;
import com.cyvetra.trafficmonitoring20.R;

public class LoadingDialog extends AlertDialog {
	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);
		initView();
	}

	private void initView() {
		View view = View.inflate(getContext(),
				R.layout.loading_dialog_layout, null);
		setView(view);
		setCancelable(false);
		ProgressBar pb = (ProgressBar) view.findViewById(R.id.loading_progress);
		Circle circle = new Circle();
		circle.setColor(Color.parseColor("#4771E1"));
		pb.setIndeterminateDrawable(circle);
	}
}
