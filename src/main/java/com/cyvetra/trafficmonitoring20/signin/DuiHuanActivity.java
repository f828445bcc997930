/*
 * Shows one shop item passed in through the launching Intent and submits a points order for it
 * with the receiver's name, phone and address. onCreate reads the extras, builds the quantity rows
 * and the bind-account dialog, finds the views, then loads the item image through a Volley queue
 * owned by this page. onStart attaches the click and spinner listeners. A submit click is checked
 * locally and sent through httpController. The reply arrives in submitResultListener, which shows
 * a message for the server's code and clears the hasSubmit flag that was set when the order went
 * out.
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
 * 物品兑换页面
 */
public class DuiHuanActivity extends Activity implements View.OnClickListener{

    private String shoppingName;

    private String shoppingImgUrl;

    private int shoppingScore;

    private int shoppingID;

    /**
     * Item type. The value "红包" cuts the quantity list to one row and hides the address box and
     * its label.
     */
    private String shoppingType;

    /**
     * Quantity ordered: 1 until the spinner reports a selection, then the selected position plus
     * one.
     */
    private int shoppingCount;

    /**
     * True from the moment SubmitOrder sends a request until submitResultListener runs. onClick
     * refuses every click in between, so a second order cannot go out while one is pending.
     */
    private boolean hasSubmit;

    private MyApplication myApplication;

    //商品数量Spinner
    private Spinner spinner;

    /**
     * Rows for the quantity spinner, each a map whose single key "spinner_value" holds "1", "2"
     * and so on. The SimpleAdapter binds that key to the row text view.
     */
    private List<Map<String ,String>> spinnerValue;

    private TextView countText;

    private SignInCustomButton submitBtn;

    private RelativeLayout countLayout;

    private TextView nameText;

    private EditText peopleEdt;

    private EditText phoneEdt;

    private EditText addressEdt;

    private HttpController httpController;

    private RequestQueue imageQueue;

    private ImageLoader imageLoader;

    private ImageView shoppingImg;

    /**获取积分红包兑换规则*/
    private AlertDialog redpackageRuleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duihuan_act_layout);
        hasSubmit = false;
        myApplication = (MyApplication) getApplication();
        httpController = new HttpController(this,submitResultListener);
        shoppingName = getIntent().getStringExtra("shop_name");
        shoppingScore = getIntent().getIntExtra("shop_price",-1);
        shoppingImgUrl = getIntent().getStringExtra("shop_img");
        shoppingID = getIntent().getIntExtra("shop_id",-1);
        shoppingType = getIntent().getStringExtra("shop_type");
        shoppingCount = 1;
        // These steps must run in this order. shoppingType is read before initSpinnerValue and
        // initView, which both branch on it. spinnerValue must exist before initView hands it to
        // the adapter. nameText is set only after initView has found it.
        initSpinnerValue();
        initRedPackageDialog();
        initView();
        nameText.setText(shoppingName);
        imageQueue = Volley.newRequestQueue(getApplicationContext());
        imageLoader = new ImageLoader(imageQueue,new BitmapCache());
        // Until the image arrives, and also on failure, the loading placeholder is shown.
        imageLoader.get(shoppingImgUrl, ImageLoader.getImageListener(shoppingImg, R.mipmap.loading_small_img, R.mipmap.loading_small_img));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are attached here, after onCreate has found the views. Attaching them again on
        // a later start replaces the earlier listeners.
        submitBtn.setOnClickListener(this);
        countLayout.setOnClickListener(this);
        spinner.setOnItemSelectedListener(spinnerItemSelect);
    }

    @Override
    public void onClick(View v) {
        if (hasSubmit){
            ToastUtil.Show(this,"正在提交，请稍后");
            return;
        }
        switch (v.getId()){
            case R.id.duihuan_count_layout:
                // The whole count row opens the spinner's dropdown.
                spinner.performClick();
                break;
            case R.id.duihuan_submit_btn:
                // Receiver name and phone must be non-blank after trimming. The address is not
                // checked here.
                if (TextUtils.isEmpty(peopleEdt.getText().toString().trim())
                        ||TextUtils.isEmpty(phoneEdt.getText().toString().trim())){
                    ToastUtil.Show(this,"请把兑换信息填写完整。");
                    return;
                }
                if (!StringUtil.isRightTel(phoneEdt.getText().toString().trim())){
                    ToastUtil.Show(this,"请填写正确的手机号。");
                    return;
                }
                // Local balance check against the points held by MyApplication. With a price of
                // 200 and a quantity of 3, the cost is 600, and a balance of 500 stops the order
                // before any request is made. A shortage the server reports is handled separately
                // in submitResultListener.
                if (shoppingCount*shoppingScore>myApplication.getUserScore()){
                    ToastUtil.Show(this,"您的积分不足，请根据您的积分选择商品数量。");
                    return;
                }
                SubmitOrder();
                break;
        }
    }

    private void initView(){
        spinner = (Spinner) findViewById(R.id.duihuan_spinner);
        spinner.setAdapter(new SimpleAdapter(this,spinnerValue,R.layout.device_spinner_item_layout,
                new String[]{"spinner_value"},new int[]{R.id.device_spinner_item_txt}));
        submitBtn = (SignInCustomButton) findViewById(R.id.duihuan_submit_btn);
        countLayout = (RelativeLayout) findViewById(R.id.duihuan_count_layout);
        countText = (TextView) findViewById(R.id.duihuan_count_txt);
        shoppingImg = (ImageView) findViewById(R.id.duihuan_img);
        nameText = (TextView) findViewById(R.id.duihuan_name_text);
        peopleEdt = (EditText) findViewById(R.id.duihuan_people_edt);
        phoneEdt = (EditText) findViewById(R.id.duihuan_phone_edt);
        addressEdt = (EditText) findViewById(R.id.duihuan_address_edt);
        if (!TextUtils.isEmpty(shoppingType)){
            // The box and its label become INVISIBLE rather than GONE, so the layout keeps their
            // space. SubmitOrder still reads the box's text.
            if ("红包".equals(shoppingType)){
                addressEdt.setVisibility(View.INVISIBLE);
                findViewById(R.id.duihuan_address_key).setVisibility(View.INVISIBLE);
            }
        }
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
                startActivity(new Intent(DuiHuanActivity.this,RedPackageRuleActivity.class));
            }
        });
        redpackageRuleDialog = builder.create();
    }

    private void SubmitOrder(){
        // Set before the request goes out, so clicks that arrive during the network call are
        // refused.
        hasSubmit = true;
        Map<String,String> params = new HashMap<>();
        params.put("productId",""+shoppingID);
        params.put("amount",""+shoppingCount);
        params.put("receiverName",peopleEdt.getText().toString().trim());
        params.put("recieverPhoneNo",phoneEdt.getText().toString().trim());
        params.put("address","");//省市区地址为空
        params.put("detailAddress",addressEdt.getText().toString().trim());
        httpController.doRequest(params,"https://cloud.example/app_eg/jr7_api/commit_order",20000);
    }

    private HttpController.onHttpResultListener submitResultListener = new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int action, String value) {
            // action is an ordinal of HttpController.HttpAction. On Success the body is parsed as
            // an integer status. A status of 1 logs an analytics event, shows success and leaves
            // the page. Each listed negative code shows its own message, and any other code shows
            // nothing.
            switch (HttpController.HttpAction.values()[action]){
                case Success:
                    Log.d("SHOP_LOG","shopping duihuan result ---> "+value);
                    switch (Integer.parseInt(value)){
                        case 1:
                            TCAgent.onEvent(DuiHuanActivity.this,getString(R.string.event_signin_duihuan));
                            ToastUtil.Show(DuiHuanActivity.this,"兑换成功");
                            onBackPressed();
                            break;
                        case -52010:
                            ToastUtil.Show(DuiHuanActivity.this,"您的积分不足，兑换失败，请重新获取积分！");
                            break;
                        case -54002:
                            redpackageRuleDialog.show();
                            break;
                        case -54003:
                            ToastUtil.Show(DuiHuanActivity.this,"今日红包已兑换结束，请明日再试");
                            break;
                        case -54004:
                            ToastUtil.Show(DuiHuanActivity.this,"一日内仅可兑换两次，您已超出上限");
                            break;
                        case -54005:
                            ToastUtil.Show(DuiHuanActivity.this,"一日内仅可兑换十次，您已超出上限");
                            break;
                        case -54006:
                            ToastUtil.Show(DuiHuanActivity.this,"请求异常，请稍后再试");
                            break;
                    }
                    break;
                case Error:
                    ToastUtil.Show(DuiHuanActivity.this,value);
                    break;
            }
            // Reached after both Success and Error, so the page accepts clicks again.
            hasSubmit = false;
        }
    };

    private AdapterView.OnItemSelectedListener spinnerItemSelect = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the row "1", so choosing position 2 orders 3 items. countText shows
            // the chosen row.
            shoppingCount = position+1;
            countText.setText(spinnerValue.get(position).get("spinner_value"));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void initSpinnerValue(){
        spinnerValue = new ArrayList<>();
        int rowCount;
        // Red-packet items allow a quantity of exactly one. Every other item allows one to nine.
        if (!TextUtils.isEmpty(shoppingType)&&"红包".equals(shoppingType)){
            rowCount = 1;
        }else {
            rowCount = 9;
        }
        for (int i = 0; i < rowCount; i++) {
            Map<String,String> value = new HashMap<>();
            value.put("spinner_value",""+(i+1));
            spinnerValue.add(value);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the image queue created in onCreate.
        imageQueue.stop();
        System.gc();
    }
}
