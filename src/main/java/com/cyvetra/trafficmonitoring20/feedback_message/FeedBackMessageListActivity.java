/*
 * Lists the feedback messages of the device selected in MyApplication, lets the user delete those
 * that have a reply, and slides out a dial number label. Each onResume asks
 * FeedBackMessageItemControlEntity for the list, and the listener registered in onStart hands the
 * result to the adapter. The title's clean button gathers replied IDs through HasAnswer and shows
 * CleanDialog. Confirming starts a chain that deletes one ID per request, advancing in the HTTP
 * callback until the last, then reports counts and reloads. Tapping the phone image widens or
 * narrows the number text step by step through phoneTxtHandler.
 */
package com.cyvetra.trafficmonitoring20.feedback_message;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.widget.TitleLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackMessageListActivity extends Activity implements View.OnClickListener {
	private String pageName = "反馈";

	private FeedBackArrayAdapter adapter;
	private HttpController httpController;
	private FeedBackMessageItemControlEntity feedBackMessageItemControlEntity;
	private MyApplication myApplication;

	private ListView msgListView;
	private TitleLayout titleLayout;
	private RelativeLayout mainLayout;
	private CleanDialog cleanDialog;
	/**
	 * 拨打电话相关
	 */
	private ImageView phoneImg;
	private TextView phoneTxt;
	private LinearLayout phoneTxtLayout;
	private TranslateAnimation phoneLayoutShowAnim;
	private TranslateAnimation phoneLayoutUnShowAnim;
    /**
     * True once the number text has reached full width; it picks which direction the next tap on
     * the image runs.
     */
    private boolean showPhone=false;
	/**
	 * Set on the image tap and cleared when the handler reaches either end, so taps during a run
	 * are ignored.
	 */
	private boolean animationing = false;
	private ScaleAnimation showAnimation;
	private ScaleAnimation unShowAnimation;
	private float unitValue;// 每次更新需要更改的长度
	private int phoneTextWidth;// 拨打电话文字总宽度
	private int duration;

	/**
	 * Step counter shared by both directions; each run resets it to 0 when it finishes, so the
	 * next run starts from its own first step.
	 */
	private int index;
	/**
	 * Message 0 narrows the text and any other value widens it. Each message sets one width and
	 * reposts itself 50 ms later until the bound is reached.
	 */
	private Handler phoneTxtHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Shrinking counts down from -1, so the first step already removes one unitValue.
				// With width W and unitValue W/5, widths go 4W/5, 3W/5, 2W/5, W/5, 0, and the step
				// that reaches 0 ends the run.
				index = index == 0 ? -1 : index;
				float width = phoneTextWidth + unitValue * index;
				// Clamps to 0 in case float steps overshoot below zero.
				phoneTxt.setLayoutParams(new LinearLayout.LayoutParams((width < 0) ? 0 : (int) width,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				index--;
				if (width > 0) {
					phoneTxtHandler.sendEmptyMessageDelayed(0, 50);
				} else {
					animationing = false;
					showPhone = false;
					index = 0;
				}
			} else {
				// Growing counts up from 1: W/5, 2W/5 … up to W at index 5, where width is no
				// longer below phoneTextWidth and the run stops with showPhone true.
				index = index == 0 ? 1 : index;
				float width = 0 + unitValue * index;
				phoneTxt.setLayoutParams(new LinearLayout.LayoutParams(width > phoneTextWidth ? phoneTextWidth
						: (int) width, LinearLayout.LayoutParams.WRAP_CONTENT));
				index++;
				if (width < phoneTextWidth) {
					phoneTxtHandler.sendEmptyMessageDelayed(1, 50);
				} else {
					animationing = false;
					showPhone = true;
					index = 0;
				}
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_list_act_layout);
		// Opens the analytics page that onDestroy closes with onPageEnd.
		TCAgent.onPageStart(this, pageName);

		myApplication = (MyApplication) getApplication();
		adapter = new FeedBackArrayAdapter(this);
		// This controller carries only the delete requests, whose results go to
		// httpResultListener.
		httpController = new HttpController(this, httpResultListener);
		cleanDialog = new CleanDialog(this);
		mainLayout = (RelativeLayout) findViewById(R.id.feedback_main_layout);
		titleLayout = (TitleLayout) findViewById(R.id.message_title);
		feedBackMessageItemControlEntity = new FeedBackMessageItemControlEntity();
		phoneImg = (ImageView) findViewById(R.id.feedback_phone_img);
		phoneTxt = (TextView) findViewById(R.id.feedback_phone_txt);
		msgListView = (ListView) findViewById(R.id.message_list);
		phoneTxtLayout = (LinearLayout) findViewById(R.id.feedback_phone_txtlayout);
		msgListView.setAdapter(adapter);

		// 134 dp converted to pixels for this screen's density; the full width of the number
		// label.
		phoneTextWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 134,
				getResources().getDisplayMetrics());

	
		duration = 500;
		// duration/100 is integer division, 500/100 = 5, so unitValue is one fifth of the width
		// and each toggle takes five handler steps.
		unitValue=(float) phoneTextWidth/(duration/100);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Listeners are set here, before onResume's load, so the array listener is in place before
		// the first request is sent.
		titleLayout.setOnTitleChildClickListener(cleanFunctionListener);
		titleLayout.setOnTitleFunction2ClickListener(addFunctionListener);
		cleanDialog.setCleanClickListener(cleanClickListener);
		feedBackMessageItemControlEntity.setFeedBackArrayListener(feedBackArrayListener);
		phoneTxt.setOnClickListener(this);
		phoneImg.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from AddFeedBackActivity shows new entries.
		GetFeedBackArray();

	}

	/**
	 * 初始化拨打电话动画
	 */
	private void initPhoneAnim() {
		showAnimation = new ScaleAnimation(0.0F, 1.0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF,
				1.0F);
		showAnimation.setDuration(500);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				Log.d("DEVLOG", "show start");
				phoneTxt.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				showPhone = true;
				animationing = false;
				Log.d("DEVLOG", "show end");
			}
		});

		unShowAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
				0.0F);
		unShowAnimation.setDuration(500);
		unShowAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				Log.d("DEVLOG", "unShow start");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				phoneTxt.setVisibility(View.GONE);
				showPhone = false;
				animationing = false;
				Log.d("DEVLOG", "unShow end");
			}
		});

		phoneLayoutShowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		phoneLayoutShowAnim.setDuration(500);

		phoneLayoutUnShowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		phoneLayoutUnShowAnim.setDuration(500);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_phone_txt:
			// ACTION_DIAL opens the dialer with the number filled in; the user still has to place
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.feedback_phone_img:
			// The direction comes from showPhone, and the first step runs 100 ms after the tap.
			if (!animationing) {
				if (showPhone) {
					phoneTxtHandler.sendEmptyMessageDelayed(0, 100);
				} else {
					phoneTxtHandler.sendEmptyMessageDelayed(1, 100);
				}
				animationing = true;
			}
			break;
		}
	}

	private void GetFeedBackArray() {
		Map<String, String> params = new HashMap<String, String>();
		// Only page 1 of size 200 is requested, so at most 200 items are shown.
		params.put("sn", myApplication.GetSeleceDeviceID());
		params.put("pageNumber", "1");
		params.put("pageSize", "200");
		feedBackMessageItemControlEntity.GetMessageListByHttp(this, params);
	}

	/**
	 * 清除已答复的反馈
	 */
	private void CleanReadFeedback() {
		Map<String, String> params = new HashMap<String, String>();
		// Sends the single ID at answerIndex; answerIDArray must already be filled by HasAnswer
		// and answerIndex set by the caller.
		params.put("f_id", "" + String.valueOf(answerIDArray.get(answerIndex)));
		httpController.doRequest(params, "https://cloud.example/eg/jr27_api/feedback_del");
	}

	/**
	 * IDs of replied items, filled by HasAnswer and consumed in order by the delete chain.
	 */
	private List<Integer> answerIDArray = new ArrayList<Integer>();

	/**
	 * An item counts as replied when its feedback text is non-empty. answerIDArray is collected
	 * anew on every call, each replied ID once.
	 */
	private boolean HasAnswer() {
		boolean hasAnwser = false;
		answerIDArray.clear();
		for (FeedBackMessageItemEntity e : adapter.getFeedbackArray()) {
			if (!TextUtils.isEmpty(e.getFeedback())) {
				hasAnwser = true;
				answerIDArray.add(Integer.valueOf(e.getId()));
			}
		}
		return hasAnwser;
	}

	/**
	 * listener
	 */
	private FeedBackMessageItemControlEntity.GetFeedBackArrayListener feedBackArrayListener = new FeedBackMessageItemControlEntity.GetFeedBackArrayListener() {
		public void LoginOut() {
		}

		@Override
		public void GetFeedBackArray(List<FeedBackMessageItemEntity> array) {
			// A null array leaves the list already shown unchanged.
			if (array != null) {
				adapter.setFeedbackArray(array);
				adapter.notifyDataSetChanged();
			}
		}
	};

	private TitleLayout.OnTitleChildClickListener cleanFunctionListener = new TitleLayout.OnTitleChildClickListener() {

		@Override
		public void DoFunction() {
			// Checks what the adapter currently holds, not a fresh fetch; when nothing is replied
			// it reloads instead.
			if (HasAnswer()) {
				cleanDialog.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
			} else {
				ToastUtil.Show(FeedBackMessageListActivity.this, "当前无已答复的反馈!");
				GetFeedBackArray();
			}

		}
	};

	private TitleLayout.OnTitleFunction2ClickListener addFunctionListener = new TitleLayout.OnTitleFunction2ClickListener() {
		@Override
		public void DoFunction2() {
			startActivity(new Intent(FeedBackMessageListActivity.this, AddFeedBackActivity.class));
		}
	};

	/**
	 * Position in answerIDArray of the delete request in flight.
	 */
	private int answerIndex = 0;
	private int delSuccess = 0;// 删除成功条目
	private int delError = 0;// 删除失败条目
	private HttpController.onHttpResultListener httpResultListener = new HttpController.onHttpResultListener() {
		@Override
		public void onHttpResult(int action, String result) {
			// action is an HttpAction ordinal. Every result other than Success counts as a failed
			// delete, and the chain still moves on.
			switch (HttpController.HttpAction.values()[action]) {
			case Success:
				delSuccess++;
				break;
			default:
				delError++;
				break;
			}
			// After the last ID it shows the totals. For example, with 3 IDs and one failure the
			// toast reports 2 succeeded and 1 failed. It then clears the counters and the ID list
			// and reloads. Otherwise it sends the next ID, so deletes run strictly one after
			// another.
			if (answerIndex == answerIDArray.size() - 1) {
				ToastUtil.Show(FeedBackMessageListActivity.this, "删除成功" + delSuccess + "条，失败" + delError + "条!");
				delSuccess = 0;
				delError = 0;
				answerIDArray = new ArrayList<Integer>();
				GetFeedBackArray();
			} else {
				answerIndex++;
				CleanReadFeedback();
			}

		}

	};

	private CleanDialog.CleanClickListener cleanClickListener = new CleanDialog.CleanClickListener() {

		@Override
		public void CleanClick() {
			// Each confirmation restarts from the first collected ID with zeroed counts.
			answerIndex = 0;
			delSuccess = 0;// 删除成功条目
			delError = 0;// 删除失败条目
			CleanReadFeedback();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TCAgent.onPageEnd(this, pageName);
	}
}
