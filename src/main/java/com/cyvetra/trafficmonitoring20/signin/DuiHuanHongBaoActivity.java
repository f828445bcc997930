/*
 * Exchanges a red-packet item for points, confirmed by an SMS code sent to the user's phone
 * instead of a postal address. Two HttpController instances split the traffic. codeController
 * sends the code request, and codeResultListener reports only its errors. httpController submits
 * the order, and submitResultListener maps the reply to a message and clears hasSubmit. The
 * expected flow is: enter the phone, press the code button, type the received code, then submit.
 * onCreate builds the data and views, onStart attaches the listeners, and onDestroy stops the
 * image queue.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.BitmapCache;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.StringUtil;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.widget.SignInCustomButton;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 红包兑换页面
 */
public class DuiHuanHongBaoActivity extends Activity implements View.OnClickListener{

    private String shoppingName;

    private String shoppingImgUrl;

    private int shoppingScore;

    private int shoppingID;

    private String shoppingType;

    private int shoppingCount;

    /**
     * Set only by SubmitOrder and cleared only by submitResultListener. The code request never
     * touches it, yet while an order is pending onClick refuses the code button as well.
     */
    private boolean hasSubmit;

    private MyApplication myApplication;

    //商品数量Spinner
    private Spinner spinner;

    /**
     * Holds the single row "1", so the spinner can only select position 0.
     */
    private List<Map<String ,String>> spinnerValue;

    private TextView countText;

    private SignInCustomButton submitBtn;

    private RelativeLayout countLayout;

    private TextView nameText;

    private EditText phoneEdt;

    private EditText codeEdt;

    private Button codeBtn;

    /**
     * Carries only the order request, and its replies go to submitResultListener.
     */
    private HttpController httpController;

    /** Carries the verification code request, so its reply never reaches submitResultListener. */
    private HttpController codeController;

    private RequestQueue imageQueue;

    private ImageLoader imageLoader;

    private ImageView shoppingImg;

    /**获取积分红包兑换规则*/
    private AlertDialog redpackageRuleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duihuan_hongbao_act_layout);
        hasSubmit = false;
        myApplication = (MyApplication) getApplication();
        // Each controller is bound to its own listener here. Responses are therefore routed by
        // which controller sent the request, not by anything in the reply.
        httpController = new HttpController(this,submitResultListener);
        codeController = new HttpController(this,codeResultListener);
        shoppingName = getIntent().getStringExtra("shop_name");
        shoppingScore = getIntent().getIntExtra("shop_price",-1);
        shoppingImgUrl = getIntent().getStringExtra("shop_img");
        shoppingID = getIntent().getIntExtra("shop_id",-1);
        shoppingType = getIntent().getStringExtra("shop_type");
        shoppingCount = 1;//红包只能兑换一个
        initSpinnerValue();
        initRedPackageDialog();
        initView();
        // nameText is set only after initView has found it. initSpinnerValue must run before
        // initView, because initView hands spinnerValue to the adapter.
        nameText.setText(shoppingName);
        imageQueue = Volley.newRequestQueue(getApplicationContext());
        imageLoader = new ImageLoader(imageQueue,new BitmapCache());
        // Until the image arrives, and also on failure, the loading placeholder is shown.
        imageLoader.get(shoppingImgUrl, ImageLoader.getImageListener(shoppingImg, R.mipmap.loading_small_img, R.mipmap.loading_small_img));
    }

    @Override
    protected void onStart() {
        super.onStart();
        submitBtn.setOnClickListener(this);
        countLayout.setOnClickListener(this);
        // The code button gets the same listener as submit, and onClick tells them apart by view
        // id.
        codeBtn.setOnClickListener(this);
        spinner.setOnItemSelectedListener(spinnerItemSelect);
    }

    @Override
    public void onClick(View v) {
        // A pending order also blocks the code button and the count row.
        if (hasSubmit){
            ToastUtil.Show(this,"正在提交，请稍后");
            return;
        }
        switch (v.getId()){
            case R.id.duihuan_count_layout:
                spinner.performClick();
                break;
            case R.id.duihuan_submit_btn:
                // Submission needs a non-blank SMS code and phone. The code's content is not
                // checked here. The server judges it, and a -3007 reply shows the wrong-code
                // message.
                if (TextUtils.isEmpty(codeEdt.getText().toString().trim())
                        ||TextUtils.isEmpty(phoneEdt.getText().toString().trim())){
                    ToastUtil.Show(this,"请把兑换信息填写完整。");
                    return;
                }
                if (!StringUtil.isRightTel(phoneEdt.getText().toString().trim())){
                    ToastUtil.Show(this,"请填写正确的手机号。");
                    return;
                }
                // With one item this compares the price with the balance directly. A 300-point
                // packet against a 250-point balance is stopped locally.
                if (shoppingCount*shoppingScore>myApplication.getUserScore()){
                    ToastUtil.Show(this,"您的积分不足，请根据您的积分选择商品数量。");
                    return;
                }
                SubmitOrder();
                break;
            case R.id.duihuan_code_btn:
                // The phone format is checked before asking for a code. A malformed number only
                // produces a toast, and no request is sent.
                if (StringUtil.isRightTel(phoneEdt.getText().toString().trim())){
                    GetCodeByTel();
                }else {
                    ToastUtil.Show(this,"请输入正确的手机号");
                }
                break;
        }
    }

    /**
     * Unlike the general exchange page, this layout has no name or address boxes. It has a code
     * box and a code button instead.
     */
    private void initView(){
        spinner = (Spinner)findViewById(R.id.duihuan_spinner);
        spinner.setAdapter(new SimpleAdapter(this,spinnerValue,R.layout.device_spinner_item_layout,
                new String[]{"spinner_value"},new int[]{R.id.device_spinner_item_txt}));
        submitBtn = (SignInCustomButton) findViewById(R.id.duihuan_submit_btn);
        countLayout = (RelativeLayout) findViewById(R.id.duihuan_count_layout);
        countText = (TextView) findViewById(R.id.duihuan_count_txt);
        shoppingImg = (ImageView) findViewById(R.id.duihuan_img);
        nameText = (TextView) findViewById(R.id.duihuan_name_text);
        phoneEdt = (EditText) findViewById(R.id.duihuan_phone_edt);
        codeEdt = (EditText) findViewById(R.id.duihuan_code_edt);
        codeBtn = (Button) findViewById(R.id.duihuan_code_btn);
    }

    /**
     * Built once and shown only when the order reply is -54002. "如何绑定" closes the dialog and opens
     * RedPackageRuleActivity.
     */
    private void initRedPackageDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("未在公众号绑定账号，请先绑定");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("如何绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(DuiHuanHongBaoActivity.this,RedPackageRuleActivity.class));
            }
        });
        redpackageRuleDialog = builder.create();
    }

    private void SubmitOrder(){
        // Set before the request goes out, so clicks during the network call are refused until
        // submitResultListener clears it.
        hasSubmit = true;
        Map<String,String> params = new HashMap<>();
        params.put("productId",""+shoppingID);
        params.put("amount",""+shoppingCount);
        // Phone and code take the place of the receiver fields. The name and both address
        // parameters are sent as empty strings because this page collects no address.
        params.put("mobliePhone",phoneEdt.getText().toString().trim());
        params.put("code",codeEdt.getText().toString().trim());
        params.put("receiverName", "");
        params.put("address","");//省市区地址为空
        params.put("detailAddress","");
        httpController.doRequest(params,"https://cloud.example/app_eg/jr7_api/validate_code_commit",20000);
    }

    private HttpController.onHttpResultListener submitResultListener = new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int action, String value) {
            // action is an ordinal of HttpController.HttpAction. On Success the body is parsed as
            // an integer status. A status of 1 logs the analytics event, shows success and leaves
            // the page. -54001 and -3007 get their own messages alongside the shared codes, and
            // any other code shows nothing.
            switch (HttpController.HttpAction.values()[action]){
                case Success:
                    Log.d("SHOP_LOG","shopping duihuan result ---> "+value);
                    // A body that is not an integer is caught and ignored.
                    try {
                        switch (Integer.parseInt(value)){
                            case 1:
                                TCAgent.onEvent(DuiHuanHongBaoActivity.this,getString(R.string.event_signin_duihuan));
                                ToastUtil.Show(DuiHuanHongBaoActivity.this,"兑换成功");
                                onBackPressed();
                                break;
                            case -52010:
                                ToastUtil.Show(DuiHuanHongBaoActivity.this,"您的积分不足，兑换失败，请重新获取积分！");
                                break;
                            case -54002:
                                redpackageRuleDialog.show();
                                break;
                            case -54003:
                                ToastUtil.Show(DuiHuanHongBaoActivity.this,"今日红包已兑换结束，请明日再试");
                                break;
                            case -54004:
                                ToastUtil.Show(DuiHuanHongBaoActivity.this,"一日内仅可兑换两次，您已超出上限");
                                break;
                            case -54005:
                                ToastUtil.Show(DuiHuanHongBaoActivity.this,"一日内仅可兑换十次，您已超出上限");
                                break;
                            case -54006:
                                ToastUtil.Show(DuiHuanHongBaoActivity.this,"请求异常，请稍后再试");
                                break;
                            case -54001:
                                ToastUtil.Show(DuiHuanHongBaoActivity.this,"您的账号不具备兑换权限");
                                break;
                            case -3007:
                                ToastUtil.Show(DuiHuanHongBaoActivity.this,"您的验证码错误");
                                break;
                        }
                    }catch (Exception e){
                        //非数字结果不处理
                    }
                    break;
                case Error:
                    // On Error the text handed back by HttpController is shown as is.
                    ToastUtil.Show(DuiHuanHongBaoActivity.this,value);
                    break;
            }
            // Runs after every reply to an order and re-enables the page.
            hasSubmit = false;
        }
    };

    private AdapterView.OnItemSelectedListener spinnerItemSelect = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The list has one row, so position is 0 and shoppingCount stays 1.
            shoppingCount = position+1;
            countText.setText(spinnerValue.get(position).get("spinner_value"));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Builds exactly one row, "1". The one-item limit is therefore kept by the data itself rather
     * than by any check on shoppingType.
     */
    private void initSpinnerValue(){
        spinnerValue = new ArrayList<>();
        Map<String,String> value = new HashMap<>();
        value.put("spinner_value",""+1);
        spinnerValue.add(value);
    }

    /**
     * Sends the trimmed phone number through codeController, so the reply goes to
     * codeResultListener. It never sets hasSubmit, so the submit button stays usable while the
     * code is on its way.
     */
    private void GetCodeByTel(){
        Map<String,String> params = new HashMap<>();
        params.put("mobile_phone",phoneEdt.getText().toString().trim());
        params.put("secretkey","YOUR_SECRET_KEY");
        codeController.doRequest(params,"https://cloud.example/app_eg/jr0_api/send_reset_pwd_code_sms",10000);
    }

    private HttpController.onHttpResultListener codeResultListener = new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int action, String value) {
            // Only failures are reported. A successful reply is ignored, so the user gets no
            // on-screen confirmation that the code was sent.
            if (action == HttpController.HttpAction.Error.ordinal())
                ToastUtil.Show(DuiHuanHongBaoActivity.this,value);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the image queue created in onCreate.
        imageQueue.stop();
        System.gc();
    }
}
