/*
 * First step of a password reset: the user enters a phone number or email and requests a
 * verification code. After typing the code, the user is sent to EnterPwdActivity with the code,
 * the trimmed identifier and whether the identifier is a phone number. The code is not checked
 * here; it is carried on to the reset request. Requesting a code starts a 60-second countdown on a
 * Handler, and the get-code text stays unclickable until it ends. CanNext and NoNext enable or
 * disable submit, chosen by the two TextWatchers and by onResume.
 */
package com.cyvetra.trafficmonitoring20.frogetpwd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.StringUtil;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.widget.CustomButton;

import java.util.HashMap;
import java.util.Map;

public class FrogetPwdActivity extends Activity implements View.OnClickListener {
    private CustomButton submitBtn;
    private EditText valueEdt,codeEdt;
    private ImageView cleanImg;
    private TextView errorText,codeText;
    private HttpController httpController;
    /**
     * Seconds left before a new code may be requested; 0 means the get-code text can be used.
     */
    private int codeTime;
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frogetpwd_act_layout);
        handler=new Handler();
        httpController=new HttpController(this,GetCodeListener);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        submitBtn.setOnClickListener(this);
        cleanImg.setOnClickListener(this);
        codeText.setOnClickListener(this);
        // Must come after setOnClickListener, which makes the view clickable; this keeps the text
        // locked if a countdown is still running when the activity restarts.
        codeText.setClickable(codeTime == 0);
        valueEdt.addTextChangedListener(valueWatcher);
        codeEdt.addTextChangedListener(codeWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // && binds tighter than ||, so this reads as (neither mail nor phone) or empty code; for
        // example a valid phone with a blank code disables submit. Because onResume runs after
        // onStart's setOnClickListener has made the button clickable, this call restores the
        // correct enabled state.
        if(!StringUtil.isRightMail(valueEdt.getText().toString())
                && !StringUtil.isRightTel(valueEdt.getText().toString())
                ||codeEdt.getText().toString().trim().length()<=0){
            NoNext();
        }else {
            CanNext();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick, so codeTimeRun does not keep rescheduling itself after
        // the activity is gone.
        handler.removeCallbacks(codeTimeRun);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit_btn:
                errorText.setVisibility(View.INVISIBLE);
                // Only the identifier is validated on click; the empty-code case is normally
                // headed off by NoNext making the button unclickable.
                if(StringUtil.isRightMail(valueEdt.getText().toString())
                        || StringUtil.isRightTel(valueEdt.getText().toString())){
                    Intent intent=new Intent(FrogetPwdActivity.this,EnterPwdActivity.class);
                    intent.putExtra("Code",codeEdt.getText().toString().trim());
                    intent.putExtra("username",valueEdt.getText().toString().trim());
                    intent.putExtra("ismobile",StringUtil.isRightTel(valueEdt.getText().toString()));
                    startActivity(intent);
                }else {
                    errorText.setVisibility(View.VISIBLE);
                    // An invalid identifier always makes the error line visible, but text is set
                    // only when the identifier or the code is empty; otherwise the line keeps
                    // whatever text it last held.
                    if(TextUtils.isEmpty(valueEdt.getText().toString().trim())){
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText("手机号/邮箱不得为空");
                    }else if (TextUtils.isEmpty(codeEdt.getText())){
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText("验证码不得为空");
                    }
                }
                break;
            case R.id.clean_img:
                errorText.setVisibility(View.INVISIBLE);
                valueEdt.setText("");
                break;
            case R.id.get_code_txt:
                errorText.setVisibility(View.INVISIBLE);
                // Mail is tested first, so input that passes both checks is treated as an email;
                // input that passes neither only reveals the error line and requests no code.
                if(StringUtil.isRightMail(valueEdt.getText().toString())){
                    //Get CODE By Mail
                    GetCodeTime();
                    GetCodeByMail();
                }else if(StringUtil.isRightTel(valueEdt.getText().toString())){
                    GetCodeTime();
                    GetCodeByTel();
                }else {
                    errorText.setVisibility(View.VISIBLE);
                }
                break;

        }
    }
private void initView(){
        submitBtn= (CustomButton) findViewById(R.id.submit_btn);
        cleanImg= (ImageView) findViewById(R.id.clean_img);
        valueEdt= (EditText) findViewById(R.id.enter_value_edt);
        codeEdt= (EditText) findViewById(R.id.enter_code_edt);
        errorText= (TextView) findViewById(R.id.error_txt);
        codeText= (TextView) findViewById(R.id.get_code_txt);
}
    private TextWatcher valueWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon shows whenever the field has any text, including only whitespace,
            // since this test does not trim.
            cleanImg.setVisibility(TextUtils.isEmpty(valueEdt.getText().toString())?
                    View.INVISIBLE:
                    View.VISIBLE);
            // Same enable rule as codeWatcher and onResume: a valid mail or phone plus a non-empty
            // trimmed code.
            if(StringUtil.isRightMail(valueEdt.getText().toString())
                    || StringUtil.isRightTel(valueEdt.getText().toString())){
                if(codeEdt.getText().toString().trim().length()>0){
                    CanNext();
                }else {
                    NoNext();
                }
            }else {
                NoNext();
            }
        }
    };
    private TextWatcher codeWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(StringUtil.isRightMail(valueEdt.getText().toString())
                    || StringUtil.isRightTel(valueEdt.getText().toString())){
                if(codeEdt.getText().toString().trim().length()>0){
                    CanNext();
                }else {
                    NoNext();
                }
            }else {
                NoNext();
            }
        }
    };
    private void CanNext(){
        submitBtn.setClickable(true);
        submitBtn.setTextColor(Color.WHITE);
        submitBtn.setBackgroundColor(Color.parseColor("#4771e1"));
    }
    private void NoNext(){
        submitBtn.setClickable(false);
        submitBtn.setTextColor(Color.parseColor("#e0e8ff"));
        submitBtn.setBackgroundColor(Color.parseColor("#97ade9"));
    }
    /**
     * Each tick shows the current count, decrements it and reschedules itself one second later; at
     * 0 it resets the text and makes it clickable again. Starting from 60 it shows 60 down to 1,
     * so the text unlocks about 60 seconds after the tap.
     */
    private Runnable codeTimeRun=new Runnable() {
        @Override
        public void run() {
            if(codeTime==0){
                codeText.setClickable(true);
                codeText.setText("获取验证码");
                codeText.setTextColor(Color.parseColor("#4771e0"));
            }else {
                codeText.setText("重新获取("+codeTime+")秒");
                codeTime--;
                handler.postDelayed(codeTimeRun,1000);
            }
        }
    };
    private void GetCodeTime(){
        codeTime=60;
        codeText.setClickable(false);
        codeText.setTextColor(Color.parseColor("#79829c"));
        // Removing pending callbacks before posting stops a second request from running two
        // countdowns that would each decrement codeTime.
        handler.removeCallbacks(codeTimeRun);
        handler.post(codeTimeRun);
    }
    /**
     * Requests a code for the trimmed phone number; the countdown is already running by now and
     * keeps running whether the request succeeds or fails.
     */
    private void GetCodeByTel(){
        Map<String,String> params=new HashMap<>();
        params.put("mobile_phone",valueEdt.getText().toString().trim());
        params.put("secretkey","YOUR_SECRET_KEY");
        httpController.doRequest(params,"https://cloud.example/eg/jr0_api/send_reset_pwd_code_sms",10000);
    }
    private void GetCodeByMail(){
        Map<String,String> params=new HashMap<>();
        params.put("email",valueEdt.getText().toString().trim());
        params.put("secretkey","YOUR_SECRET_KEY");
        httpController.doRequest(params,"https://cloud.example/eg/jr0_api/send_reset_pwd_code_email",10000);
    }
    /**
     * Only reports the outcome in a toast; an Error does not stop or reset the countdown, so the
     * user waits it out before retrying.
     */
    private HttpController.onHttpResultListener GetCodeListener=new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int actionFlag, String resultStr) {
            switch (HttpController.HttpAction.values()[actionFlag]){
                case Success:
                    ToastUtil.Show(FrogetPwdActivity.this,"验证码已发送，请注意查收");
                    break;
                case Error:
                    ToastUtil.Show(FrogetPwdActivity.this,resultStr);
                    break;
            }
        }
    };
}
