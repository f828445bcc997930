/*
 * Second step of a password reset: takes the verification code, user name and phone-or-email flag
 * from the launching Intent and lets the user type the new password twice. It validates the pair
 * locally and sends it through HttpController to one of two reset endpoints. The hasPostChange
 * flag locks every click from the moment the request is sent until an Error result clears it; a
 * Success result opens LoginActivity and finishes this screen. Two TextWatchers show or hide each
 * eye icon depending on whether its field has text.
 */
package com.cyvetra.trafficmonitoring20.frogetpwd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.login.LoginActivity;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.StringUtil;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.widget.CustomButton;

import java.util.HashMap;
import java.util.Map;

public class EnterPwdActivity extends Activity implements View.OnClickListener {
    private EditText newpwdEdt,matchpwdEdt;
    private ImageView cleanImg,cleanAgainImg;
    private CustomButton submitBtn;
    private TextView errorText;
    /**
     * hasPostChange is true while a reset request is outstanding; pwdShow and againShow record
     * whether each field currently shows its text unmasked, and both start false.
     */
    private boolean hasPostChange,pwdShow,againShow;
    private String code,username;
    private HttpController httpController;
    private boolean isMobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterpwd_act_layout);
        code=getIntent().getStringExtra("Code");
        username=getIntent().getStringExtra("username");
        // A missing ismobile extra defaults to true, which selects the phone reset endpoint in
        // ChangePwdByHttp.
        isMobile=getIntent().getBooleanExtra("ismobile",true);
        hasPostChange=false;
        pwdShow=false;
        againShow=false;
        httpController=new HttpController(this,changePwdListener);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        submitBtn.setOnClickListener(this);
        cleanImg.setOnClickListener(this);
        cleanAgainImg.setOnClickListener(this);
        newpwdEdt.addTextChangedListener(newPwdWatcher);
        matchpwdEdt.addTextChangedListener(matchPwdWatcher);
    }

    @Override
    public void onClick(View v) {
        // While a request is in flight, every click, including the eye toggles, only shows a
        // toast.
        if(!hasPostChange){
            errorText.setVisibility(View.INVISIBLE);
            switch (v.getId()){
                case R.id.enterpwd_submit_btn:
                    errorText.setVisibility(View.INVISIBLE);
                    String newPwd=newpwdEdt.getText().toString().trim();
                    String matchPwd=matchpwdEdt.getText().toString().trim();
                    // Checks run in the order empty, length, equality, and the first failure stops
                    // the submit; for example a matching pair "abc12" fails on length because 5 is
                    // under 6.
                    if(TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(matchPwd)){
                        ShowError("两次输入密码不得为空。");
                        return;
                    }
                    // Only the new password's length is tested, but the next step requires the
                    // trimmed texts to be equal, so any pair that reaches ChangePwdByHttp is 6 to
                    // 20 characters in both fields.
                    if(!PwdLengthRight()){
                        ShowError("有效密码的长度是6-20位。");
                        return;
                    }
                    if(!newPwd.equals(matchPwd)){
                        ShowError("两次输入密码不匹配。");
                        return;
                    }
                    ChangePwdByHttp();
                    break;
                case R.id.enterpwd_clean_img:
                    // Each tap flips the flag, sets plain text when shown or the password
                    // variation when hidden, and swaps the icon to match.
                    pwdShow=!pwdShow;
                    newpwdEdt.setInputType(pwdShow?
                                    InputType.TYPE_CLASS_TEXT:
                                    (InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    );
                    cleanImg.setBackgroundResource(pwdShow?
                            R.mipmap.pwd_show_icon:
                            R.mipmap.pwd_unshow_icon);
                    break;
                case R.id.enteragain_clean_img:
                    againShow=!againShow;
                    matchpwdEdt.setInputType(againShow?
                                    InputType.TYPE_CLASS_TEXT:
                                    (InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    );
                    cleanAgainImg.setBackgroundResource(againShow?
                                    R.mipmap.pwd_show_icon:
                                    R.mipmap.pwd_unshow_icon);
                    break;
            }
        }else {
            ToastUtil.Show(this,"正在提交新密码，请勿做其它操作");
        }

    }
   /**
    * Measures the trimmed text, so "  abcdef  " counts as 6 and passes, while 21 characters fails.
    */
   private boolean PwdLengthRight(){
       return newpwdEdt.getText().toString().trim().length()>=6 && newpwdEdt.getText().toString().trim().length()<=20;
   }
   private void initView(){
       errorText= (TextView) findViewById(R.id.enterpwd_error_txt);
       submitBtn= (CustomButton) findViewById(R.id.enterpwd_submit_btn);
       newpwdEdt= (EditText) findViewById(R.id.enterpwd_newpwd_edt);
       matchpwdEdt= (EditText) findViewById(R.id.enterpwd_matchpwd_edt);
       cleanImg= (ImageView) findViewById(R.id.enterpwd_clean_img);
       cleanAgainImg= (ImageView) findViewById(R.id.enteragain_clean_img);
       cleanImg.setBackgroundResource(pwdShow?
               R.mipmap.pwd_show_icon:
               R.mipmap.pwd_unshow_icon);
       cleanAgainImg.setBackgroundResource(againShow?
               R.mipmap.pwd_show_icon:
               R.mipmap.pwd_unshow_icon);
   }

    private TextWatcher newPwdWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(newpwdEdt.getText().toString().length()>0){
                cleanImg.setVisibility(View.VISIBLE);
            }else {
                cleanImg.setVisibility(View.INVISIBLE);
            }
        }
    };
    private TextWatcher matchPwdWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(matchpwdEdt.getText().toString().length()>0){
                cleanAgainImg.setVisibility(View.VISIBLE);
            }else {
                cleanAgainImg.setVisibility(View.INVISIBLE);
            }
        }
    };
    private void ChangePwdByHttp(){
        Map<String,String> params=new HashMap<>();
        // The trimmed new password is sent as the result of StringUtil.PwdToMD5 rather than as
        // typed; code and user name are passed on unchanged from the Intent.
        params.put("pwd",StringUtil.PwdToMD5( newpwdEdt.getText().toString().trim()));
        params.put("user_name",username);
        params.put("code",code);
        //url参数
        if(isMobile){
            httpController.doRequest(params,"https://cloud.example/eg/jr0_api/reset_pwd");
        }else {
            httpController.doRequest(params,"https://cloud.example/eg/jr0_api/reset_pwd_by_email");
        }

        // Set after doRequest is issued, so further clicks are blocked until changePwdListener
        // reports a result.
        hasPostChange=true;
    }
    private HttpController.onHttpResultListener changePwdListener=new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int actionFlag, String resultStr) {
            // actionFlag is read as an ordinal of HttpController.HttpAction; any action other than
            // Success and Error does nothing and leaves hasPostChange as it was.
            switch (HttpController.HttpAction.values()[actionFlag]){
                case Success:
                    ToastUtil.Show(EnterPwdActivity.this,"密码修改成功");
                    Intent intent=new Intent(EnterPwdActivity.this, LoginActivity.class);
                    // CLEAR_TOP removes any activities above an existing LoginActivity in the
                    // task, and finish then drops this screen so Back does not return to the reset
                    // form.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    break;
                case Error:
                    // Clearing the flag re-enables the form so the user can correct the input and
                    // submit again; the server's message is shown in the error line.
                    hasPostChange=false;
                    ShowError(resultStr);
                    break;
            }
        }
    };
    private void ShowError(String error){
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(error);
    }
}
