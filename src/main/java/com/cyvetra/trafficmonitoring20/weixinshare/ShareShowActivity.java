/*
 * Shows a share card filled from four integer intent extras. When the share button is tapped, it
 * captures the card layout as a bitmap and sends it to WeChat through the application's WeChat
 * API. onCreate reads the extras before initView, so each view is filled in a single pass. onClick
 * runs LayoutToPic, which snapshots the layout, builds a 100×100 thumbnail and posts a
 * SendMessageToWX request.
 */
package com.cyvetra.trafficmonitoring20.weixinshare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.WXUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.IOException;

public class ShareShowActivity extends Activity implements View.OnClickListener {
	private LinearLayout shareBtn, shareLayout;
	private TextView scoreTxt, dateTxt, paimingTxt;
	private RatingBar starBar;
	private int deviceScore, deviceRank, devicePaiming, dateCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_show_act_layout);
		
		// A missing extra defaults to 0, so the card still renders with zero values.
		dateCount=getIntent().getIntExtra("date_count",0);
		deviceScore = getIntent().getIntExtra("device_score", 0);
		deviceRank = getIntent().getIntExtra("device_rank", 0);
		devicePaiming = getIntent().getIntExtra("device_paiming", 0);

		initView();
	}

	private void initView() {
		shareBtn = (LinearLayout) findViewById(R.id.share_btn_layout);
		shareBtn.setOnClickListener(this);

		shareLayout = (LinearLayout) findViewById(R.id.share_content_layout);

		scoreTxt = (TextView) findViewById(R.id.device_score_txt);
		// The gradient runs vertically from half the text size down to the full text size. CLAMP
		// keeps the end colours beyond that band, so the digits shade from the first green into
		// the second.
		scoreTxt.getPaint().setShader(
				new LinearGradient(0,
						scoreTxt.getPaint().getTextSize() * 0.5f, 0,
						scoreTxt.getPaint().getTextSize(), new int[] {
								Color.parseColor("#6fef30"),
								Color.parseColor("#44ca55") }, null,
						Shader.TileMode.CLAMP));

		// Appending "" turns the int into text; passing the bare int to setText would make Android
		// treat it as a string resource ID.
		scoreTxt.setText(deviceScore + "");

		dateTxt = (TextView) findViewById(R.id.hour_value_txt);
		dateTxt.setText("公司网络稳定运行"+dateCount+"天");

		starBar = (RatingBar) findViewById(R.id.start_bar);
		// The rating is always full, whatever the extras say.
		starBar.setRating(5.0f);

		paimingTxt = (TextView) findViewById(R.id.paiming_txt);

		paimingTxt.setText("打败" + devicePaiming + "%同类企业");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_btn_layout:
			try {
				LayoutToPic();
			} catch (IOException e) {
			}
			break;
		}

	}

	private void LayoutToPic() throws IOException {
		// The bitmap comes from the layout's drawing cache, so it reflects the share layout as it
		// is currently drawn on screen.
		shareLayout.buildDrawingCache();
		shareLayout.setDrawingCacheEnabled(true);
		Bitmap bmp=shareLayout.getDrawingCache();
		
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// The thumbnail is a filtered 100×100 scaled copy of the full snapshot, and thumbData
		// carries its bytes alongside the full image.
		Bitmap thumpBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
		msg.thumbData = WXUtil.bmpToByteArray(thumpBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		// WXSceneTimeline posts to the user's WeChat Moments rather than to a chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		((MyApplication)getApplication()).getWXApi().sendReq(req);
	}
	
	/**
	 * Tags each request with the type followed by the current millisecond time, such as "img" plus
	 * the millis; a null type gives only the millis.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

}
