/*
 * Runs the home screen: it builds a custom layout view, sends all of that view's clicks to
 * onClick, and on creation starts a message fetch, a repeating online-info poll, an optional
 * engineer rating prompt and an ad fetch. The online poll reschedules itself every 10 seconds
 * through handler and GetOnLineInfoRun. Each poll result is stored in the application object with
 * its request time, announced by an "online_value" broadcast and shown as online and alarm counts.
 * Device features first require a selected device, record the tapped layout id in functionID, and
 * then ask the server whether the gateway is connected. deviceToServerListener reads functionID to
 * choose which activity to open.
 */
package com.cyvetra.trafficmonitoring20.new_version.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.alarm_and_diagnosis.AlarmDiagnosisActivity;
import com.cyvetra.trafficmonitoring20.flowcontrol.FlowControlActivity;
import com.cyvetra.trafficmonitoring20.flowcontrol.OnLineUserActivity;
import com.cyvetra.trafficmonitoring20.main.OnLineInfoControlEntity;
import com.cyvetra.trafficmonitoring20.main.OnLineInfoEntity;
import com.cyvetra.trafficmonitoring20.new_version.AllFavouriteActivity;
import com.cyvetra.trafficmonitoring20.new_version.MainActivity;
import com.cyvetra.trafficmonitoring20.new_version.fragment_layout.NewMainFirstFragmentLayout;
import com.cyvetra.trafficmonitoring20.new_version.it_question.ShowImageActivity;
import com.cyvetra.trafficmonitoring20.new_version.message.MessageController;
import com.cyvetra.trafficmonitoring20.new_version.message.PublicMsgMainEntity;
import com.cyvetra.trafficmonitoring20.new_version.show_web.ShowWebActivity;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.widget.LoadingDialog;
import com.cyvetra.trafficmonitoring20.widget.engineer_score.EngineerCommentDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener of the whole layout, so every clickable view in it is
 * dispatched through onClick by its id.
 */
public class NewMainFirstFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in onCreateView; every callback updates the UI through this object, so callbacks
     * assume onCreateView has run.
     */
    private NewMainFirstFragmentLayout view;

    /**
     * Callback for a device feature tapped while no device is selected; when no listener is set,
     * onClick shows a toast instead.
     */
    public interface NoDeviceClickListenre {
        void NoDevice();
    }

    private NoDeviceClickListenre noDeviceClickListenre;

    public void setNoDeviceClickListenre(NoDeviceClickListenre noDeviceClickListenre) {
        this.noDeviceClickListenre = noDeviceClickListenre;
    }

    /**
     * Used only when ifComment is 2, posted 100 ms after onCreateView; opens the rating dialog in
     * mode 2 with no fetched options, unlike mode 1 in GetEngineerCommentArrayByHttp.
     */
    private Handler popHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            new EngineerCommentDialog(getActivity(), 2).ShowDialog();
        }
    };

    /**
     * Request code passed to the image selector and matched again in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;

    /**
     * Grid taps are ignored while the layout reports a long-click state. Position 0 is the add
     * slot only while CanSelectImgCount is positive; the selector then opens with that count as
     * its limit. Any other tap previews the image at that position. For example, with a count of 0
     * the limit has been reached, so tapping position 0 previews the first image.
     */
    private AdapterView.OnItemClickListener questionImgItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!NewMainFirstFragment.this.view.DoLongClick()) {
                int count = NewMainFirstFragment.this.view.CanSelectImgCount();
                if (count > 0 && position == 0) {
                    MultiImageSelector.create(getActivity())
                            .showCamera(true) // 是否显示相机
                            .count(count) // 最大选择图片数量
                            .single() // 单选模式
                            .multi() // 多选模式
                            .start(NewMainFirstFragment.this, REQUEST_IMAGE);
                } else {
                    Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                    intent.putExtra("img_path", NewMainFirstFragment.this.view.GetImgPaht(position));
                    startActivity(intent);
                }
            }
        }
    };

    private MessageController messageController;

    /**
     * 上次获取在线信息时间
     */
    private long requestTime;

    /**
     * Created in onCreateView and carries only the delayed poll runs, so onDestroyView can cancel
     * them by removing GetOnLineInfoRun.
     */
    private Handler handler;
    /**
     * Each run calls GetOnLineInfoValueByHttp, which posts this runnable again; that loop makes
     * the poll repeat.
     */
    private Runnable GetOnLineInfoRun = new Runnable() {
        @Override
        public void run() {
            GetOnLineInfoValueByHttp();
        }
    };
    private OnLineInfoControlEntity onLineInfoControlEntity;
    /**
     * Stores the result, or null when none arrived, in the application together with requestTime.
     * The broadcast carries only the time, so receivers read the entity back from the application.
     * A null result shows 0 online devices and 0 alarms.
     */
    private OnLineInfoControlEntity.GetOnLineInfoListener getOnLineInfoListener
            = new OnLineInfoControlEntity.GetOnLineInfoListener() {
        @Override
        public void GetOnLineInfo(OnLineInfoEntity onLineInfoEntity) {

            Intent intent = new Intent("online_value");
            intent.putExtra("requestTime", requestTime);
            if (onLineInfoEntity != null) {
                myApplication.setOnLineInfoEntity(onLineInfoEntity, requestTime);
            } else {
                myApplication.setOnLineInfoEntity(null, requestTime);
            }
            if (getActivity() != null) {
                getActivity().sendBroadcast(intent);
            }

            view.SetOnlineCount(onLineInfoEntity == null ? 0 : onLineInfoEntity.getOnlineDevices());
            view.SetAlarmCount(onLineInfoEntity == null ? 0 : onLineInfoEntity.getErrorCount());

        }

        @Override
        public void LoginOut() {

        }
    };

    /**
     * A null result is ignored, so the message info already shown stays in place.
     */
    private MessageController.GetMessageInfoListener getMessageInfoListener = new MessageController.GetMessageInfoListener() {
        @Override
        public void GetMessageInfo(PublicMsgMainEntity publicMsgMainEntity) {
            if (publicMsgMainEntity != null) {
                view.SetMessageInfo(publicMsgMainEntity);
            }
        }
    };

    /**
     * Reused for every gateway check; only "sn" is put, and each check overwrites it with the
     * current device.
     */
    private Map<String, String> deviceToServerParams;

    /**
     * Created lazily by the first CheckDeviceToServerStatu call and reused after that.
     */
    private HttpController deviceToServerController;

    /**
     * Closes the loading dialog that CheckDeviceToServerStatu opened, then opens the activity for
     * the layout recorded in functionID. The "should_connect" flag tells that activity whether the
     * gateway still needs connecting.
     */
    private HttpController.onHttpResultListener deviceToServerListener = new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int action, String result) {
            loadingDialog.dismiss();
            boolean shouldConnect = true;
            switch (HttpController.HttpAction.values()[action]) {
                case Success:
                    // Boolean.parseBoolean is true only for "true", ignoring case, which means the
                    // gateway is connected. For example, "true" gives shouldConnect false, while
                    // "false", "1" or an empty body give true, as does any non-success action.
                    shouldConnect = !Boolean.parseBoolean(result);
                    break;
                default:
                    shouldConnect = true;
                    break;
            }

            Intent deviceIntent = new Intent();
            deviceIntent.putExtra("should_connect", shouldConnect);
            // Only the three ids set in onClick are handled; any other value leaves the intent
            // without a target class.
            switch (functionID) {
                case R.id.deivce_control_layout:
                    deviceIntent.setClass(getActivity(), FlowControlActivity.class);
                    break;
                case R.id.online_layout:
                    deviceIntent.setClass(getActivity(), OnLineUserActivity.class);
                    break;
                case R.id.device_alarm_layout:
                    deviceIntent.setClass(getActivity(), AlarmDiagnosisActivity.class);
                    break;
            }
            startActivity(deviceIntent);
        }
    };

    /**
     * Written by onClick just before each gateway check and read later, when the asynchronous
     * reply reaches deviceToServerListener.
     */
    private int functionID;

    private LoadingDialog loadingDialog;
    private MyApplication myApplication;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The order matters: myApplication, onLineInfoControlEntity and handler must all exist
        // before GetOnLineInfoValueByHttp, which reads the first two and posts to the third.
        view = new NewMainFirstFragmentLayout(getActivity());
        view.SetViewClickListener(this);
        view.SetQuestionImgGridViewItemClick(questionImgItemClick);
        loadingDialog = new LoadingDialog(getActivity());
        myApplication = (MyApplication) getActivity().getApplication();
        onLineInfoControlEntity = new OnLineInfoControlEntity();
        onLineInfoControlEntity.setListener(getOnLineInfoListener);
        messageController = new MessageController(getActivity());
        messageController.setGetMessageInfoListener(getMessageInfoListener);
        deviceToServerParams = new HashMap<>();
        messageController.GetMsgByHttp();
        handler = new Handler();
        GetOnLineInfoValueByHttp();

        // ifComment 1 fetches the comment options before showing the rating dialog, and 2 shows
        // the dialog directly; any other value, or no login, shows no rating prompt.
        if (myApplication.getLoginInfoEntity() != null) {
            if (myApplication.getLoginInfoEntity().getIfComment() == 1) {
                GetEngineerCommentArrayByHttp();
            } else if (myApplication.getLoginInfoEntity().getIfComment() == 2) {
                popHander.sendEmptyMessageDelayed(0, 100);
            }
        }
        // Fetched last; its result decides whether the ad popup appears, and the popup is held
        // back when a rating dialog is expected.
        GetFirstPageAd();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView starts the poll again for a new view.
        handler.removeCallbacks(GetOnLineInfoRun);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful selection updates the grid; the chosen paths arrive in the
        // "select_result" extra.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                List<String> imgPaths = data.getStringArrayListExtra("select_result");
                view.SetQuestionImgs(imgPaths);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Without a login, only the three listed ids work; any other tap broadcasts "unLogin" and
        // stops here.
        if (myApplication.getLoginInfoEntity() == null &&
                v.getId() != R.id.call_qq && v.getId() != R.id.more_question_txt && v.getId() != R.id.more_itnews_txt) {
            getActivity().sendBroadcast(new Intent("unLogin"));
            return;
        }
        switch (v.getId()) {
            case R.id.online_layout:
                // The four device features share this guard: with no selected device they call the
                // listener or show a toast, and return without doing anything else.
                if (myApplication.getSelectDevice() == null) {
                    if (noDeviceClickListenre != null) {
                        noDeviceClickListenre.NoDevice();
                    } else {
                        ToastUtil.Show(getContext(), "请先绑定设备，否则该功能无法正常使用");
                    }
                    return;
                }
                // Set before the request because the reply arrives asynchronously and
                // deviceToServerListener reads it then.
                functionID = R.id.online_layout;
                CheckDeviceToServerStatu();

                break;
            case R.id.device_score_layout:
                if (myApplication.getSelectDevice() == null) {
                    if (noDeviceClickListenre != null) {
                        noDeviceClickListenre.NoDevice();
                    } else {
                        ToastUtil.Show(getContext(), "请先绑定设备，否则该功能无法正常使用");
                    }
                    return;
                }
                // Device score opens its activity directly and skips the gateway check the other
                // device features make.
                Intent deviceScoreIntent = new Intent(getActivity(), MainActivity.class);
                startActivity(deviceScoreIntent);
                break;
            case R.id.deivce_control_layout:
                if (myApplication.getSelectDevice() == null) {
                    if (noDeviceClickListenre != null) {
                        noDeviceClickListenre.NoDevice();
                    } else {
                        ToastUtil.Show(getContext(), "请先绑定设备，否则该功能无法正常使用");
                    }
                    return;
                }
                functionID = R.id.deivce_control_layout;
                CheckDeviceToServerStatu();
                break;
            case R.id.device_alarm_layout:
                if (myApplication.getSelectDevice() == null) {
                    if (noDeviceClickListenre != null) {
                        noDeviceClickListenre.NoDevice();
                    } else {
                        ToastUtil.Show(getContext(), "请先绑定设备，否则该功能无法正常使用");
                    }
                    return;
                }
                functionID = R.id.device_alarm_layout;
                CheckDeviceToServerStatu();
                break;
            case R.id.add_question_layout:
                view.ShowQuestionPop();
                break;
            case R.id.call_qq:
                CallQQ();
                break;
            case R.id.my_question_layout:
                // Web pages open in ShowWebActivity with a layout_type (1, 0 or 2 below), a page
                // address and a title; ShowWebActivity decides what each type means.
                Intent myQuestionIntent = new Intent(getActivity(), ShowWebActivity.class);
                myQuestionIntent.putExtra("layout_type", 1);
                myQuestionIntent.putExtra("loadurl", "https://cloud.vendor.example/svc_eg/app_html/it_reply/me_question_list");
                myQuestionIntent.putExtra("title", "我的提问");
                startActivity(myQuestionIntent);
                break;
            case R.id.my_product_txt:
                Intent myProductOrderIntent = new Intent(getActivity(), ShowWebActivity.class);
                myProductOrderIntent.putExtra("layout_type", 0);
                myProductOrderIntent.putExtra("loadurl", "https://cloud.vendor.example/svc_eg/app_html/it_product/my_register");
                myProductOrderIntent.putExtra("title", "我的订单");
                startActivity(myProductOrderIntent);
                break;
            case R.id.my_collect_layout:
                Intent myCollectIntent = new Intent(getActivity(), AllFavouriteActivity.class);
                startActivity(myCollectIntent);
                break;
            case R.id.more_question_txt:
                Intent moreQuestionIntent = new Intent(getActivity(), ShowWebActivity.class);
                moreQuestionIntent.putExtra("layout_type", 1);
                moreQuestionIntent.putExtra("loadurl", "https://cloud.vendor.example/svc_eg/app_html/it_reply/question_list?type=1");
                moreQuestionIntent.putExtra("title", "IT答疑");
                startActivity(moreQuestionIntent);
                break;
            case R.id.more_itnews_txt:
                Intent moreITNewsIntent = new Intent(getActivity(), ShowWebActivity.class);
                moreITNewsIntent.putExtra("layout_type", 2);
                moreITNewsIntent.putExtra("loadurl", "https://cloud.vendor.example/svc_eg/app_html/it_news/it_news?type=1");
                moreITNewsIntent.putExtra("title", "更多资讯");
                startActivity(moreITNewsIntent);
                break;
        }
    }

    /**
     * Opens a chat link through ACTION_VIEW. If no installed app handles the link, startActivity
     * throws, the exception is caught, and a toast is shown instead of a crash.
     */
    public void CallQQ() {
        try {
            String url = "mqq://im/chat?chat_type=crm&uin=123456789";// uin是发送过去的qq号码
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "启动QQ异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Forwards to the layout, so it works only after onCreateView has created view.
     */
    public void SetTitleLeftClick(View.OnClickListener clickListener) {
        view.SetTitleLeftClick(clickListener);
    }

    /**
     * Sends the selected device id as "sn" and stamps requestTime after issuing the request. It
     * posts the next run 10 * 1000 = 10,000 ms later whatever the result, which keeps the poll
     * alive even after a failed fetch.
     */
    private void GetOnLineInfoValueByHttp() {
        Map<String, String> params = new HashMap<>();
        params.put("sn", myApplication.GetSeleceDeviceID());
        onLineInfoControlEntity.GetOnLineInfoByHttp(getActivity(), params);
        requestTime = System.currentTimeMillis();
        handler.postDelayed(GetOnLineInfoRun, 10 * 1000);
    }

    //ifComment为1时先获取评价选项再显示评分对话框，为2时直接显示评分对话框
    private void GetEngineerCommentArrayByHttp() {
        // A successful reply is parsed by Gson as a JSON array of strings and passed to the mode 1
        // dialog. An empty result shows nothing, and other actions are ignored.
        new HttpController(getActivity(), new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String result) {
                switch (HttpController.HttpAction.values()[action]) {
                    case Success:
                        Log.d("AppLog", "engineer comment ---> " + result);
                        if (!TextUtils.isEmpty(result)) {
                            Gson gson = new Gson();
                            String[] commentArray = gson.fromJson(result, new TypeToken<String[]>() {
                            }.getType());
                            new EngineerCommentDialog(getActivity(), 1)
                                    .SetCommentArray(commentArray)
                                    .ShowDialog();
                        }
                        break;
                }
            }
        }).doRequest("https://cloud.vendor.example/svc_eg/jr0_api/eng_comment_options");
    }

    private void GetFirstPageAd() {
        new HttpController(getActivity(), new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String result) {
                // Only Success is handled; failed fetches leave the ad area unchanged.
                switch (HttpController.HttpAction.values()[action]) {
                    case Success:
                        try {
                            JSONObject object = new JSONObject(result);
                            String url = object.getString("url");
                            // Any url that does not contain "http" is treated as a path and
                            // prefixed with the fixed server base; full addresses pass through
                            // unchanged.
                            if (!url.contains("http")) {
                                url = "http://cloud.vendor.example:18189/" + url;
                            }
                            view.LoadAdUrl(url);

                            // Shows the popup only when the camera is not in use and either nobody
                            // is logged in or ifComment is neither 1 nor 2. This keeps the popup
                            // away from the rating dialog that those two values trigger.
                            if (!myApplication.isUseCamera())
                                if (myApplication.getLoginInfoEntity() != null && myApplication.getLoginInfoEntity().getIfComment() != 1 &&
                                        myApplication.getLoginInfoEntity().getIfComment() != 2)
                                    view.AdPopShow();
                                else if (myApplication.getLoginInfoEntity() == null)
                                    view.AdPopShow();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }).doRequest("https://cloud.vendor.example/svc_eg/jr4_api/get_ancements");
    }

    /**
     * Shows the loading dialog, which deviceToServerListener closes when the reply arrives. It
     * needs a selected device; getSelectDevice is not checked here, because the guards in onClick
     * return before reaching this call without one.
     */
    private void CheckDeviceToServerStatu() {
        if (deviceToServerController == null) {
            deviceToServerController = new HttpController(getActivity(), deviceToServerListener);
        }
        loadingDialog.show();
        deviceToServerParams.put("sn", myApplication.getSelectDevice().getSn());
        deviceToServerController.doRequest(deviceToServerParams, "https://cloud.vendor.example/svc_eg/jr1_api/check_gw_connect");
    }
}
