/*
 * Shows the app's name and installed version, and offers two actions: downloading a newer build
 * and opening the dialer. onCreate caches the MyApplication instance before initView runs, because
 * initView reads that instance's new-version flag and update entity. onClick later checks the same
 * instance's downLoading flag to choose between a toast and starting the download.
 */
package com.cyvetra.trafficmonitoring20.aboutus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends Activity implements
		android.view.View.OnClickListener {

	private LinearLayout phoneLayout; // 拨打电话按钮

	private MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned before initView, which dereferences myApplication to decide whether the
		// new-version row is shown.
		myApplication = (MyApplication) getApplication();
		setContentView(R.layout.aboutus_act_layout);

		initView();
	}

	private void initView() {

		TextView appNameTxt = (TextView) findViewById(R.id.aboutus_appname_txt);
		TextView appVersionTxt = (TextView) findViewById(R.id.aboutus_appversion_txt);
		LinearLayout newVersionLayout = (LinearLayout) findViewById(R.id.new_version_layout);
		TextView newVersionTxt = (TextView) findViewById(R.id.new_version_txt);
        ImageView downloadImg = (ImageView)findViewById(R.id.download_img);
        downloadImg.setOnClickListener(this);

		// The row is made visible and labeled only when the application reports a newer version;
		// otherwise it keeps the visibility set in the layout file.
		if (myApplication.isHasNewVersion()) {
			newVersionLayout.setVisibility(View.VISIBLE);
			newVersionTxt.setText("最新版本:V"
					+ myApplication.getUpdateAppEntity().getVersion());
		}

		appNameTxt.setText(getResources().getString(R.string.app_name));
		// If the version lookup fails, PackageVersion returns an empty string and the label reads
		// just "V".
		appVersionTxt.setText("V"+ PackageVersion());

		phoneLayout =(LinearLayout)findViewById(R.id.phone_layout);
		phoneLayout.setOnClickListener(this);
	}

	/**
	 * Reads versionName from this app's own package info. Any exception is printed and swallowed,
	 * leaving the initial empty string as the result.
	 */
	private String PackageVersion() {
		String version = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return version;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
           case R.id.download_img:
        	   // The shared downLoading flag keeps a second tap from starting another download
        	   // while one is already running; the user gets a toast instead.
        	   if (myApplication.downLoading)
        		   ToastUtil.Show(this, "最新版本正在下载...");
        	   else
        		   myApplication.DownLoadNewApk();
        	   break;
           case R.id.phone_layout:
        	   // ACTION_DIAL opens the dialer with the number filled in but does not place the
        	   // call.
        	   Intent intent = new Intent(Intent.ACTION_DIAL, 
        			   Uri.parse("tel:4000000000"));
        	   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	   startActivity(intent);
        	   
			default:
			break;
		}
	}
}
