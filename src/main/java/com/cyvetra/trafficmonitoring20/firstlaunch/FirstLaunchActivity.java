/*
 * Shows a first-launch walkthrough of three full-screen images and moves on to the main screen
 * when the user taps the next button. onCreate builds one image page per picture and hands the
 * list to ViewPagerLayout, which sizes its dot indicator and shows the button only on the last
 * page. onStart then attaches the click handler. Tapping the button records through the
 * application object that the walkthrough was seen, opens NewMainFragmentActivity and finishes
 * this activity.
 */
package com.cyvetra.trafficmonitoring20.firstlaunch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.new_version.NewMainFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class FirstLaunchActivity extends Activity {

	private ViewPagerLayout viewPagerLayout;
	private List<View> viewList = new ArrayList<View>();
	private MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication = (MyApplication) getApplication();
		setContentView(R.layout.first_act_layout);
		viewList.add(GetImgView(R.mipmap.first_start1));
		viewList.add(GetImgView(R.mipmap.first_start2));
		viewList.add(GetImgView(R.mipmap.first_start3));
		viewPagerLayout = (ViewPagerLayout) findViewById(R.id.viewpager);
		// The list size decides the dot count and which page reveals the button; with three
		// images, the button appears on the third page.
		viewPagerLayout.SetViewPagerViewList(viewList);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The view was already found in onCreate, so the listener can be attached here on every
		// start.
		viewPagerLayout.SetNextBtnClickListener(viewPageNextBtnClick);
	}

	private View.OnClickListener viewPageNextBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			myApplication.SaveFirstLaunchStatu();
			startActivity(new Intent(FirstLaunchActivity.this,
					NewMainFragmentActivity.class));
			// Finishing removes the walkthrough from the back stack, so Back from the main screen
			// cannot return to it.
			finish();
		}
	};

	private TextView GetText(int i) {
		TextView tv = new TextView(this);
		RelativeLayout.LayoutParams lpParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tv.setLayoutParams(lpParams);
		tv.setGravity(Gravity.CENTER);
		tv.setText("测试页面（" + (i + 1) + ")");
		return tv;
	}

	/**
	 * The image is set as the background of a view that fills the pager, so it stretches to the
	 * view's bounds.
	 */
	private ImageView GetImgView(int resID) {
		ImageView imgView = new ImageView(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		imgView.setLayoutParams(lp);
		imgView.setBackgroundResource(resID);
		return imgView;
	}

}
