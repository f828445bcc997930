/*
 * Shows the splash screen, then leaves for the first-launch flow or the main screen. On a first
 * launch it only waits three seconds before opening the first-launch screen. Otherwise two chains
 * run side by side. One runs the update check and then the login with the stored user. The other
 * fetches the ad list, loads the first ad image into the WebView and waits for the page outcome.
 * Each chain records its result in an int field holding an enum ordinal, and RefreshLoadEnd goes
 * on only once login has ended and the ad outcome is no longer RequestAd.
 */
package com.cyvetra.trafficmonitoring20;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.entity.DeviceInfoEntity;
import com.cyvetra.trafficmonitoring20.entity.LocalLoginEntity;
import com.cyvetra.trafficmonitoring20.entity.LoginInfoEntity;
import com.cyvetra.trafficmonitoring20.entity.UpdateAppEntity;
import com.cyvetra.trafficmonitoring20.firstlaunch.FirstLaunchActivity;
import com.cyvetra.trafficmonitoring20.new_version.NewMainFragmentActivity;
import com.cyvetra.trafficmonitoring20.new_version.ad.AdItemEntity;
import com.cyvetra.trafficmonitoring20.new_version.ad.AdItemEntityControl;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.StringUtil;
import com.cyvetra.trafficmonitoring20.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends Activity {

	// 控制登录状态
	private enum LoginStatu {
		LoginStart, LoginEnd
	}

	// 控制轮播广告状态
	private enum WebAdStatu {
		RequestAd, NoneAd, AdWebError,AdWebSuccess
	}

	/**
	 * Holds a LoginStatu ordinal; LoginStart until the login step completes, whether or not it
	 * succeeded.
	 */
	private int loginStatu; // 是否已经处理完登录
	/**
	 * Holds a WebAdStatu ordinal; the int default 0 equals RequestAd, so RefreshLoadEnd waits
	 * until an ad outcome is written here.
	 */
	private int webStatu; // 是否给予反馈了轮播广告

	private UpdateAppEntity updateAppEntity;
	private LoginInfoEntity loginInfoEntity;
	private HttpController httpController;
	private LocalLoginEntity localLoginEntity;
	private MyApplication myApplication;
	private AdItemEntityControl adItemEntityControl; // 获取广告列表

	private Handler handler = new Handler();

	private RelativeLayout splashLayout; // 启动背景
	private WebView adWebView; // 广告位
	private TextView adTimeTxt; // 广告停留时间显示
	private RelativeLayout webClickLayout; // 点击广告页相应事件如跳转
	/**
	 * Seconds left on the ad countdown; reset to 5 when the ad shows, and decremented once per
	 * tick.
	 */
	private int adTime;
	/**
	 * Relative path of the first ad's content, appended to the server prefix on tap; while empty,
	 * taps on the ad are ignored.
	 */
	private String adContentUrl;

	// 更新操作
	private UpdateAppEntity.UpdateInfoListener updateInfoListener = new UpdateAppEntity.UpdateInfoListener() {

		// The new-version flag is cleared first, so a failed check or a swallowed exception leaves
		// it false. Login is started only from here, so it always runs after the update response.
		@Override
		public void GetUpdateInfo(UpdateAppEntity updateAppEntity) {
			myApplication.setHasNewVersion(false);
			try {
				PackageManager manager = getPackageManager();
				PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
				// 先判断是否有更新
				if (updateAppEntity != null
						&& Utils.AppUpdate(updateAppEntity.getVersion(),
								info.versionName)) {
					myApplication.setUpdateAppEntity(updateAppEntity);
					myApplication.setHasNewVersion(true);
				}
			} catch (Exception e) {
			}
			// 登录操作
			if (localLoginEntity == null) {
				loginStatu = LoginStatu.LoginEnd.ordinal();
				RefreshLoadEnd();
			} else {
				Map<String, String> httpParamas = new HashMap<>();
				httpParamas.put("userName", localLoginEntity.getUserName());
				// The stored password is sent as the result of StringUtil.PwdToMD5, never as
				// stored.
				httpParamas.put("pwd", StringUtil.PwdToMD5(localLoginEntity
						.getPassword()));
				httpParamas.put("ptype", "CT");
				loginInfoEntity.DoLogin(SplashActivity.this, httpParamas);
			}
		}
	};

	// 登录结果处理
	private LoginInfoEntity.GetLoginInfoListener loginInfoListener = new LoginInfoEntity.GetLoginInfoListener() {

		@Override
		public void GetLoginInfo(LoginInfoEntity loginInfoEntity) {
			// A null result still marks login finished below, so a failed login never holds the
			// splash; only a success is copied into the application.
			if (loginInfoEntity != null) {

				// A null device array becomes an empty list, so later readers can iterate without
				// a null check.
				myApplication
						.setDeviceArray((loginInfoEntity.getDeviceInfArray() == null) ? new ArrayList<DeviceInfoEntity>()
								: loginInfoEntity.getDeviceInfArray());
				myApplication.setLoginInfoEntity(loginInfoEntity);
				myApplication.setLoginNameForChange(localLoginEntity
						.getUserName());
				myApplication
						.setPwdForMatch(localLoginEntity.getPassword());
			}
			loginStatu = LoginStatu.LoginEnd.ordinal();
			RefreshLoadEnd();
		}
	};

	// 判断是否已经在切换的设备
	private DeviceInfoEntity HasSelectDevice(
			List<DeviceInfoEntity> deviceArray, String deviceSn) {
		// Scans the whole list and keeps the last entity whose sn matches; returns null for a null
		// list or no match. Because getSn() is the receiver of equals, each entity needs a
		// non-null sn.
		DeviceInfoEntity selectDevice = null;
		if (deviceArray != null) {
			for (DeviceInfoEntity dieEntity : deviceArray) {
				if (dieEntity.getSn().equals(deviceSn))
					selectDevice = dieEntity;
			}
		}
		return selectDevice;
	}

	// 轮播广告拉取
	private AdItemEntityControl.GetAdInfoListener getAdInfoListener = new AdItemEntityControl.GetAdInfoListener() {

		@Override
		public void GetAdInfo(List<AdItemEntity> adArray) {
			// A null or empty list means no ad, so only the login state decides when to move on.
			if (adArray == null || adArray.size() == 0) {
				webStatu = WebAdStatu.NoneAd.ordinal();
				RefreshLoadEnd();
				return;
			}
			// Only the first ad is used; its outcome arrives later through CustomWebViewClient or
			// CustomWebChromeClient.
			adContentUrl = adArray.get(0).getContentUrl();
			adWebView.loadData(GetImgHtml(adArray.get(0).getImgUrl()),
					"text/html", "utf-8");
		}
	};

	private Runnable nextRunnable = new Runnable() {

		@Override
		public void run() {
			// Sends the same login request as GetUpdateInfo, and does nothing when no user is
			// stored.
			if (localLoginEntity != null) {
				Map<String, String> httpParamas = new HashMap<>();
				httpParamas.put("userName", localLoginEntity.getUserName());
				httpParamas.put("pwd", StringUtil.PwdToMD5(localLoginEntity
						.getPassword()));
				httpParamas.put("ptype", "CT");
				loginInfoEntity.DoLogin(SplashActivity.this, httpParamas);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash_act_layout);
		myApplication = (MyApplication) getApplication();
		// 准备广告界面相关参数
		adWebView = (WebView) findViewById(R.id.ad_webview);
		adTimeTxt = (TextView) findViewById(R.id.ad_time_txt);
		adTimeTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing the pending tick stops the countdown from also starting the main screen
				// after this skip.
				handler.removeCallbacks(refreshAdTimeRun);
				startActivity(new Intent(SplashActivity.this,
						NewMainFragmentActivity.class));
				finish();
			}
		});
		splashLayout = (RelativeLayout) findViewById(R.id.splash_layout);
		localLoginEntity = myApplication.GetLoginUser();

		loginInfoEntity = new LoginInfoEntity(loginInfoListener);
		updateAppEntity = new UpdateAppEntity();
		updateAppEntity.setListener(updateInfoListener);
		loginStatu = LoginStatu.LoginStart.ordinal();

		adItemEntityControl = new AdItemEntityControl();
		adItemEntityControl.setListener(getAdInfoListener);
		webClickLayout = (RelativeLayout) findViewById(R.id.webview_click_layout);
		webClickLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps count only once an ad path is known, which in practice means an ad was
				// loaded.
				if (!TextUtils.isEmpty(adContentUrl) && handler != null
						&& refreshAdTimeRun != null) {
					handler.removeCallbacks(refreshAdTimeRun);
					Intent intent = new Intent(SplashActivity.this,
							NewMainFragmentActivity.class);
					// The full content address goes to the main screen as the "ad_content" extra.
					intent.putExtra("ad_content", "http://cloud.example:18189/"
							+ adContentUrl);
					startActivity(intent);
					finish();
				}
			}
		});

		// GetFirstLaunchStatu false means a first launch, which skips the update check, login and
		// ad entirely.
		if (!myApplication.GetFirstLaunchStatu()) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					startActivity(new Intent(SplashActivity.this,
							FirstLaunchActivity.class));
					finish();
				}
			}, 3000);
		} else {
			// The WebView is configured before the ad request, so its clients are attached before
			// any ad HTML loads.
			updateAppEntity.GetUpdateAppInfoByHttp(this);
			initWebViewConfig();
			LoadWebAdInfo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending runnables, including the countdown and the first-launch delay, so none
		// starts an activity after destroy.
		handler.removeCallbacksAndMessages(null);
	}

	private void LoadWebAdInfo() {
		// Set before the request, so a login that ends first does not move on before the ad
		// outcome is known.
		webStatu = WebAdStatu.RequestAd.ordinal();
		adItemEntityControl.GetAdItemByHttp(this, new HashMap<String, String>());
	}

	// 等待所有相关参数加载完毕，检测刷新展示相关界面
	private void RefreshLoadEnd() {
		// Example: login ends first while webStatu is still RequestAd, so neither branch runs.
		// Later onPageFinished sets AdWebSuccess and calls again, and the ad is shown.
		if (loginStatu == LoginStatu.LoginStart.ordinal())
			return;
		if (webStatu == WebAdStatu.AdWebError.ordinal()
				|| webStatu == WebAdStatu.NoneAd.ordinal()) {
			startActivity(new Intent(SplashActivity.this,
					NewMainFragmentActivity.class));
			finish();
		} else if (webStatu == WebAdStatu.AdWebSuccess.ordinal()) {
			splashLayout.setVisibility(View.GONE);
			adWebView.setVisibility(View.VISIBLE);
			adTimeTxt.setVisibility(View.VISIBLE);
			webClickLayout.setVisibility(View.VISIBLE);
			// The first tick runs at once and shows 5. Ticks follow at 1-second gaps showing 4 to
			// 1, and the sixth tick finds 0 and leaves, about five seconds in all.
			adTime = 5;
			handler.post(refreshAdTimeRun);
		}
	}

	private Runnable refreshAdTimeRun = new Runnable() {

		@Override
		public void run() {
			// Reached with 0 only after five decrements; each other tick posts itself again.
			if (adTime <= 0) {
				startActivity(new Intent(SplashActivity.this,
						NewMainFragmentActivity.class));
				finish();
			} else {
				adTimeTxt.setText(adTime + "秒后跳过");
				adTime--;
				handler.postDelayed(refreshAdTimeRun, 1000);
			}
		}
	};

	private void initWebViewConfig() {
		adWebView.requestFocus();
		adWebView.getSettings().setDomStorageEnabled(true);
		// Caps the application cache at 8 × 1024 × 1024 = 8,388,608 bytes.
		adWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		adWebView.getSettings().setAppCachePath(appCachePath);
		adWebView.getSettings().setAllowFileAccess(true);
		adWebView.getSettings().setAppCacheEnabled(true);
		adWebView.getSettings().setAllowFileAccessFromFileURLs(true);
		adWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		adWebView.getSettings().setBuiltInZoomControls(false);
		adWebView.getSettings().setJavaScriptEnabled(true);
		adWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		adWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		adWebView.getSettings().setDatabaseEnabled(true);
		adWebView.getSettings().setBlockNetworkImage(false);
		adWebView.setWebChromeClient(new CustomWebChromeClient());
		adWebView.setWebViewClient(new CustomWebViewClient());
	}

	/**
	 * The image path gets the server prefix and is HTML-escaped before it goes into the src
	 * attribute. The image fills the page width with zero body margin.
	 */
	private String GetImgHtml(String url) {
		String imgUrl = "<img style=\"width:100%;\" src=\""
				+ TextUtils.htmlEncode("http://cloud.example:18189/" + url)
				+ "\" alt=\"\" id=\"imageId\"/>";
		return "<html lang=\"en\"><head><meta charset=\"utf-8\"><meta name=\"renderer\" content=\"webkit\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=Edge,chrome=1\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title></title></head><body style='margin:0;padding:0'>"
				+ imgUrl + "</body></html>";

	}

	/**
	 * Turns page-load events into webStatu values and calls RefreshLoadEnd after each.
	 */
	private class CustomWebViewClient extends WebViewClient {

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			// 证书无效时不继续加载
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageCommitVisible(WebView view, String url) {
			super.onPageCommitVisible(view, url);
			Log.d("SPLASHLOG", "page commit ---> " + System.currentTimeMillis());
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// A finished page counts as a displayable ad.
			webStatu = WebAdStatu.AdWebSuccess.ordinal();
			RefreshLoadEnd();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			// A load error sends the user straight to the main screen once login has ended.
			super.onReceivedError(view, errorCode, description, failingUrl);

			Log.d("SPLASHLOG", "error code ---> " + errorCode);
			
			webStatu = WebAdStatu.AdWebError.ordinal();
			RefreshLoadEnd();
		}
	}

	/**
	 * Catches error pages that load without a network error, judged by their title.
	 */
	private class CustomWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Matches "error" in any letter case, or the Chinese error phrase, anywhere in a
			// non-empty title.
			if (!TextUtils.isEmpty(title)
					&& ((title.toLowerCase().contains("error"))
					|| (title.toLowerCase().contains("系统发生错误")))) {
				Log.d("SPLASHLOG", "error title ---> " + title);
				
				webStatu = WebAdStatu.AdWebError.ordinal();
				RefreshLoadEnd();
			}
		}
	}
}
