/*
 * Lets the user edit a device's scheduled traffic report settings: company name, a logo image,
 * whether reports are mailed automatically, the recipient addresses and the send cycle. On
 * creation it requests the send-cycle list. When a non-empty list arrives it fills the spinner,
 * and only then requests the saved settings for the selected device. That reply fills the form and
 * sets how the mail and cycle controls look and respond. The logo comes from a gallery pick
 * followed by a 1:1 crop. The title-bar action checks the form and posts everything, with the logo
 * as Base64 PNG, and the screen closes when the reply parses to 3000.
 */
package com.cyvetra.trafficmonitoring20.flowreport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.StringUtil;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.widget.TitleLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 定时流量报告设置
 *
 */

public class FlowReportConfigActivity extends Activity implements View.OnClickListener {
    /**
     * The logo button has two modes, held in btnType; these constants are compile-time values, so
     * they can be used as case labels in onClick.
     */
    private final int BtnType_SelectImg = 1;//logo 按钮——选择LOGO功能
    private final int BtnType_DeleteImg = 2;//logo 按钮——删除LOGO功能

    /**
     * Fetches and parses the saved settings; its listener is attached in onStart, and the entity
     * skips delivery while no listener is set.
     */
    private FlowReportConfigInfoControlEntity configInfoControlEntity;
    /**
     * Fetches the send-cycle list, which is requested once from onCreate.
     */
    private FlowReportConfigSpinnerControlEntity spinnerControlEntity;

    /**
     * Current logo button mode: BtnType_SelectImg opens the gallery and BtnType_DeleteImg clears
     * the logo; it becomes delete after a crop or a loaded logo, and goes back to select on
     * delete.
     */
    private int btnType;
    /**
     * Auto-send switch state; flipped by the switch image, overwritten from the loaded settings,
     * and submitted as "1" or "0".
     */
    private boolean isAutoSend = false;

    private ImageView switchImg, logoImg;//开关按钮, LOGO
    private EditText emailEdt, companyEdt;//邮箱， 名称

    private TextView autoSendTxt, emailKeyTxt, sendTimeKeyTxt;//自动发送时间选择的文本，  "邮箱"字样， "自动延时"字样

    private Spinner timeSpinner;//自动发送Spinner
    /**
     * Cycle entries in spinner order, so a spinner position indexes this list to get the cycle id;
     * null until a non-empty list has been loaded.
     */
    private List<FlowReportConfigSpinnerEntity> timeValueArray;//自动更新时间数组
    private TitleLayout titleLayout; //标题布局
    private Button logoBtn;//logo按钮 选择 、删除功能
    /**
     * Logo to submit; null means no logo, and it is then sent as an empty string.
     */
    private Bitmap logoBitmap;//logo图片
    private RelativeLayout autoSendSpinnerLayout, topnSpinnerLayout; //自动更新按钮布局，TopN按钮布局
    private View sendTimeCover, mailEdtCover; //发送时间布局的"连接遮住"——当没有开启定时流量时用，  邮箱输入框的"连接遮住"——当没有开启定时流量时用

    /**
     * Set once a submit succeeds, so the title action will not post again while the screen is
     * closing.
     */
    private boolean submitConfigTrue = false; //配置是否已提交成功

    private MyApplication myApplication;

    private HttpController configHttpController;
    /**
     * True only after a non-empty cycle list has loaded; it gates the settings request so the
     * saved cycle id can be matched against spinner entries.
     */
    private boolean hasTimeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flowreport_config_act_layout);
        myApplication = (MyApplication) getApplication();
        hasTimeValue = false;
        // Separate controller for the submit request; its listener interprets the reply code.
        configHttpController = new HttpController(this, submitControllerListener);
        configInfoControlEntity = new FlowReportConfigInfoControlEntity();
        spinnerControlEntity = new FlowReportConfigSpinnerControlEntity();
        btnType = BtnType_SelectImg;
        // Views are bound before the cycle request, because that request's callbacks write into
        // the spinner and the form fields.
        initView();
        GetConfigTimeInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are attached on every start, and each time they replace the same listener
        // instances.
        switchImg.setOnClickListener(this);
        logoBtn.setOnClickListener(this);
        topnSpinnerLayout.setOnClickListener(this);
        autoSendSpinnerLayout.setOnClickListener(this);

        // Until these listeners are set, the control entities drop replies instead of delivering
        // them.
        configInfoControlEntity.setFlowReportConfigInfoListener(flowReportConfigInfoListener);
        spinnerControlEntity.setTimeListener(timeListListener);

        timeSpinner.setOnItemSelectedListener(autoSendSpinnerSelect);

        titleLayout.setOnTitleChildClickListener(functionClick);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 0 is the gallery pick; the picked image URI is passed on to the crop step.
            case 0:
                if (data != null) {
                    startPhotoZoom(data.getData());
                } else {
                    ToastUtil.Show(this, "没有选择图片");
                }
                break;
            // Request 1 is the crop result; with return-data set, the cropped bitmap is in the
            // "data" extra, and showing it switches the button to delete mode.
            case 1:
                if (data != null) {
                    try {
                        logoBitmap = data.getParcelableExtra("data");
                        logoImg.setImageBitmap(logoBitmap);
                        btnType = BtnType_DeleteImg;
                        logoBtn.setText("删除LOGO");
                        logoBtn.setBackgroundResource(R.drawable.flowreport_config_delete_btn_img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.Show(this, "未获取裁剪后的图片");
                }
                break;
        }
    }


    //初始化控件
    private void initView() {
        switchImg = (ImageView) findViewById(R.id.flowreport_config_switch_img);
        // Shows the off state, because isAutoSend starts false, until the saved settings arrive.
        switchImg.setBackgroundResource(isAutoSend ? R.mipmap.device_switch_on : R.mipmap.device_switch_off);

        emailEdt = (EditText) findViewById(R.id.flowreport_config_email_edt);
        // Prefills email and company from the login info; the loaded settings overwrite both
        // later.
        emailEdt.setText(myApplication.getLoginInfoEntity().getEmail());

        companyEdt = (EditText) findViewById(R.id.flowreport_config_company_edt);
        companyEdt.setText(myApplication.getLoginInfoEntity().getCompanyName());

        logoBtn = (Button) findViewById(R.id.flowreport_config_logo_btn);
        timeSpinner = (Spinner) findViewById(R.id.flowreport_config_senddate_spinner);

        logoImg = (ImageView) findViewById(R.id.flowreport_config_logo_img);
        titleLayout = (TitleLayout) findViewById(R.id.flowreport_config_title);

        autoSendTxt = (TextView) findViewById(R.id.autosend_spinner_txt);

        topnSpinnerLayout = (RelativeLayout) findViewById(R.id.topn_spinner_layout);
        autoSendSpinnerLayout = (RelativeLayout) findViewById(R.id.aotusend_spinner_layout);

        emailKeyTxt = (TextView) findViewById(R.id.flowreport_config_email_txt);
        sendTimeKeyTxt = (TextView) findViewById(R.id.flowreport_config_autosend_txt);

        mailEdtCover = findViewById(R.id.mail_edt_cover);
        sendTimeCover = findViewById(R.id.sendtime_layout_cover);
    }

    /***
     * 初始化各个Spinner数据
     *
     * @param spinner    spinner 控件
     * @param valueArray spinner数据
     * @param key        数据映射的键
     */
    private void initSpinnerValue(Spinner spinner, List<Map<String, String>> valueArray, String key) {

        // Binds each map's value under key to the text view of the shared spinner item layout.
        SimpleAdapter adapter = new SimpleAdapter(FlowReportConfigActivity.this, valueArray, //上下文
                R.layout.device_spinner_item_layout,//布局
                new String[]{key},//映射绑定set
                new int[]{R.id.device_spinner_item_txt});//数据组
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
    }



     //根据OK Com返回的 周期ID数据，显示设置Spinner信息
    private void RefreshSpinnerValue(Spinner spinner, List<FlowReportConfigSpinnerEntity> valueArray, int id, TextView valueTxt) {
        // Linear search for the entry whose id equals the saved cycle id. A match selects that
        // position and shows its name; with no match the selection stays as it was. For example,
        // ids [1,2,3] with id 2 select position 1.
        for (int i = 0; i < valueArray.size(); i++) {
            if (id == valueArray.get(i).getId()) {
                spinner.setSelection(i);
                valueTxt.setText(valueArray.get(i).getName());
                break;
            }
        }
    }

    /**
     * Syncs the switch image with isAutoSend and enables or disables the mail and cycle inputs to
     * match.
     */
    private void RefreshAutoStatu() {
        switchImg.setBackgroundResource(isAutoSend ? R.mipmap.device_switch_on : R.mipmap.device_switch_off);
        if (isAutoSend)
            OpenAuto();
        else
            CloseAuto();
    }

    //收起,关闭自动定时发送功能
    private void CloseAuto() {
        emailKeyTxt.setTextColor(Color.parseColor("#999999"));
        sendTimeKeyTxt.setTextColor(Color.parseColor("#999999"));
        emailEdt.setEnabled(false);
        autoSendSpinnerLayout.setClickable(false);
        // Cover views lie over the mail field and the cycle row while auto-send is off.
        mailEdtCover.setVisibility(View.VISIBLE);
        sendTimeCover.setVisibility(View.VISIBLE);
    }


    //展开,打开自动定时发送功能
    private void OpenAuto() {
        emailKeyTxt.setTextColor(Color.parseColor("#333333"));
        sendTimeKeyTxt.setTextColor(Color.parseColor("#333333"));

        emailEdt.setEnabled(true);
        autoSendSpinnerLayout.setClickable(true);
        mailEdtCover.setVisibility(View.GONE);
        sendTimeCover.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flowreport_config_switch_img:
                // Toggling changes only local state; nothing is sent until the title action
                // submits.
                isAutoSend = !isAutoSend;
                RefreshAutoStatu();
                break;
            case R.id.topn_spinner_layout:
                break;
            case R.id.aotusend_spinner_layout:
                // The row passes its click to the spinner so the spinner opens its choices.
                timeSpinner.performClick();
                break;
            case R.id.flowreport_config_logo_btn:
                switch (btnType) {
                    case BtnType_SelectImg:
                        // The gallery pick is request 0; onActivityResult handles it and then
                        // starts the crop.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore
                                .Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 0);
                        break;
                    case BtnType_DeleteImg:
                        // Deleting clears the bitmap so the next submit sends an empty logo, shows
                        // the placeholder image and returns the button to select mode.
                        btnType = BtnType_SelectImg;
                        logoBitmap = null;
                        System.gc();
                        logoImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.flowreport_config_logo_bkg));
                        logoBtn.setText("选择LOGO");
                        logoBtn.setBackgroundResource(R.drawable.flowreport_config_btn_img);
                        break;
                }
                break;
        }
    }

    /***
     * 拉取定时流量配置信息
     */
    private void GetFlowReportConfig() {
        // Without a loaded cycle list the saved cycle id could not be mapped to a spinner
        // position, so the settings request waits until the list is there.
        if (!hasTimeValue)
            return;

        Map<String, String> params = new HashMap<>();

        // Settings are fetched for the currently selected device serial.
        params.put("sn", myApplication.GetSeleceDeviceID());


        configInfoControlEntity.GetFlowReportConfigByHttp(this, params);
    }

    /**
     * 拉取周期列表信息（自动更新）
     */
    private void GetConfigTimeInfo() {
        Map<String, String> params = new HashMap<>();
        // The cycle list request is sent with an empty parameter map.
        spinnerControlEntity.GetTimeByHttp(this, params);
    }

    /***
     * 提交配置
     */
    private void SubmitConfig() {

        // Company name is required in every case; a blank or whitespace-only name stops the submit
        // with a prompt.
        if (TextUtils.isEmpty(companyEdt.getText().toString().trim())) {
            ToastUtil.Show(this, "请填写企业名称");
            return;
        }

        Map<String, String> submitConfigMap = new HashMap<>();

        submitConfigMap.put("sn", myApplication.GetSeleceDeviceID());
        // TopN is always submitted as 30; the TopN row has no click action.
        submitConfigMap.put("topN", "30");
        submitConfigMap.put("company_name", companyEdt.getText().toString().trim());
        submitConfigMap.put("logo_base64_str", logoBitmap != null ? encodeBase64Bitmap(logoBitmap) : "");
        submitConfigMap.put("auto_send", isAutoSend ? "1" : "0");
        // The cycle id is taken from the entry at the spinner's selected position; DoFunction only
        // calls this method once timeValueArray is non-empty.
        submitConfigMap.put("send_cycle", timeValueArray.get(timeSpinner.getSelectedItemPosition()).getId() + "");

        // With auto-send on, the request is sent only if FomateMail returns a non-empty list, and
        // an empty result means it has already shown the reason. With auto-send off, no mail key
        // is sent.
        if (isAutoSend) {
            String mailStr = FomateMail();
            if (!TextUtils.isEmpty(mailStr)) {
                submitConfigMap.put("mail", mailStr);
                configHttpController.doRequest(submitConfigMap, "https://cloud.example/eg/jr27_api/set_traffic_report_conf");
            }
        } else {
            configHttpController.doRequest(submitConfigMap, "https://cloud.example/eg/jr27_api/set_traffic_report_conf");
        }
    }

    //提交邮箱的格式调整
    private String FomateMail() {
        String mailStr = "";
        String[] mailStrs = emailEdt.getText().toString().trim().replace("；", ";").split(";");
        for (int i = 0; i < mailStrs.length; i++) {
            // The first invalid address clears the whole result, so a single bad entry blocks the
            // submit.
            if (!StringUtil.isRightMail(mailStrs[i])) {
                mailStr = "";
                ToastUtil.Show(this, "请输入正确的邮箱格式");
                break;
            }

            if (i == 0)
                mailStr = mailStrs[i];
            else
                mailStr += ";" + mailStrs[i];
        }

        // An empty result splits into one element, so this limit only takes effect when the
        // rejoined list has more than 20 valid addresses.
        if (mailStr.split(";").length > 20) {
            mailStr = "";
            ToastUtil.Show(this, "最多可以输入20个邮箱");
        }

        return mailStr;
    }

    /***
     * 转换logo为base64字符
     *
     * @param bitmap
     * @return
     */
    private String encodeBase64Bitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // NO_WRAP gives a single-line Base64 string for logo_base64_str; the loaded logo is
        // decoded with the same flag.
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP).replace("\n", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the logo bitmap when the screen is destroyed.
        logoBitmap = null;
        System.gc();
    }

    /**
     * 调用系统的裁剪功能
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri) {

        // Asks a crop activity for a 1:1, 100x100 PNG returned inside the result intent; the reply
        // comes back as request 1.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 1);
    }


    /***
     * 自动更新时间数据
     */
    private FlowReportConfigSpinnerControlEntity.GetTimeListListener timeListListener = new FlowReportConfigSpinnerControlEntity.GetTimeListListener() {
        @Override
        public void GetTimeList(List<FlowReportConfigSpinnerEntity> timeArray) {
            if (timeArray != null && timeArray.size() > 0) {
                timeValueArray = timeArray;
                hasTimeValue = true;
                //加载spinner 数据
                List<Map<String, String>> timeSpinnerValues = new ArrayList<>();
                Map<String, String> valueMap;
                // SimpleAdapter needs one map per row; each map holds the entry name under
                // "timeValue", which keeps the row order the same as timeValueArray.
                for (FlowReportConfigSpinnerEntity entity : timeArray) {
                    valueMap = new HashMap<>();
                    valueMap.put("timeValue", entity.getName());
                    timeSpinnerValues.add(valueMap);
                }
                initSpinnerValue(timeSpinner, timeSpinnerValues, "timeValue");
            }
            GetFlowReportConfig();
        }

        @Override
        public void LoginOut() {

        }
    };

    /***
     * 依据OK Com返回数据， 显示流量报告配置
     */
    private FlowReportConfigInfoControlEntity.GetFlowReportConfigInfoListener flowReportConfigInfoListener = new FlowReportConfigInfoControlEntity.GetFlowReportConfigInfoListener() {
        @Override
        public void GetFlowReportConfigInfo(FlowReportConfigInfoEntity flowReportConfigInfo) {

            if (flowReportConfigInfo != null) {
                // Only the value 1 counts as enabled.
                isAutoSend = flowReportConfigInfo.getSendSwitch() == 1;
                emailEdt.setText(flowReportConfigInfo.getMail());
                companyEdt.setText(flowReportConfigInfo.getCompanyName());
                RefreshSpinnerValue(timeSpinner, timeValueArray, flowReportConfigInfo.getTimeID(), autoSendTxt);
                // A non-empty Base64 logo is decoded into a bitmap; the button switches to delete
                // mode only if logoBitmap is non-null afterwards.
                if (!TextUtils.isEmpty(flowReportConfigInfo.getLogoStr())) {
                    byte[] bitmapArray = Base64.decode(flowReportConfigInfo.getLogoStr(), Base64.NO_WRAP);
                    logoBitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                }
                if (logoBitmap != null) {
                    logoImg.setImageBitmap(logoBitmap);
                    btnType = BtnType_DeleteImg;
                    logoBtn.setText("删除LOGO");
                    logoBtn.setBackgroundResource(R.drawable.flowreport_config_delete_btn_img);
                }
            }
            RefreshAutoStatu();
        }

        @Override
        public void LoginOut() {

        }
    };
    /***
     * 标题栏功能按钮：数据加载完成后提交配置
     */
    private TitleLayout.OnTitleChildClickListener functionClick = new TitleLayout.OnTitleChildClickListener() {
        @Override
        public void DoFunction() {
            if (timeValueArray != null && timeValueArray.size() > 0) {
                if (!submitConfigTrue)
                    SubmitConfig();
            } else {
                ToastUtil.Show(FlowReportConfigActivity.this, "数据正在加载。。。");
            }
        }
    };

    /**
     * 提交配置 返回参数
     */
    private HttpController.onHttpResultListener submitControllerListener = new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int action, String value) {
            try {
                if (Integer.parseInt(value) == 3000) {
                    submitConfigTrue = true;
                    ToastUtil.Show(FlowReportConfigActivity.this, "提交成功");
                    onBackPressed();
                }
            } catch (Exception e) {
                Log.d("WJZHU", "submit config value :" + value + " error ---> " + e.toString());
                ToastUtil.Show(FlowReportConfigActivity.this, "提交失败");
            }
        }
    };

    /***
     * Spinner Event
     */
    private AdapterView.OnItemSelectedListener autoSendSpinnerSelect = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // Copies the chosen cycle name into the row's text view; the position indexes
            // timeValueArray in spinner order.
            autoSendTxt.setText(timeValueArray.get(position).getName());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
}
