/*
 * Lets a signed-in user change their password using three fields: old password, new password and a
 * repeat of the new one. Each field has an eye icon that switches it between plain and masked
 * text. On submit, MatchPwd checks the input locally, including the old password against the one
 * MyApplication holds; only then does SubmitPwd send the login name and MD5 hashes of both
 * passwords through HttpController. On success the stored device and login state is cleared and
 * the login screen opens as the root of a fresh task, so Back cannot return here. Errors appear in
 * one shared text view, which any edit hides again.
 */
package com.cyvetra.trafficmonitoring20.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.login.LoginActivity;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.StringUtil;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.cyvetra.trafficmonitoring20.widget.CustomButton;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends Activity implements View.OnClickListener {

    private TextView errorText;
    private Button submitBtn;
    private EditText newpwdEdt;
    private EditText matchpwdEdt;
    private ImageView cleanImg;
    private ImageView cleanAgainImg;
    /**
     * The show flags default to false, so every field starts masked with the unshow icon; each
     * flag is flipped only by a click on its own icon.
     */
    private boolean pwdShow;
    private boolean againShow;
    private EditText oldpwdEdt;
    private ImageView cleanOldImg;
    private boolean oldShow;

    private MyApplication myApplication;

    private HttpController httpController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepwd_act_layout);
        myApplication = (MyApplication)getApplication();
        // httpResultListener is a field initialized at construction, so it is already non-null
        // when passed here.
        httpController = new HttpController(ChangePwdActivity.this,httpResultListener);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run more than once, and each run adds one more watcher to each field.
        // Because the watchers only set visibility, duplicates repeat the same result, while the
        // click listeners below are simply replaced.
        oldpwdEdt.addTextChangedListener(new EditTextWatcher(oldpwdEdt,cleanOldImg));
        newpwdEdt.addTextChangedListener(new EditTextWatcher(newpwdEdt,cleanImg));
        matchpwdEdt.addTextChangedListener(new EditTextWatcher(matchpwdEdt,cleanAgainImg));
        cleanOldImg.setOnClickListener(this);
        cleanImg.setOnClickListener(this);
        cleanAgainImg.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    private void initView(){
        errorText = (TextView)findViewById(R.id.enterpwd_error_txt);
        submitBtn = (CustomButton)findViewById(R.id.enterpwd_submit_btn);
        newpwdEdt = (EditText)findViewById(R.id.enterpwd_newpwd_edt);
        matchpwdEdt = (EditText)findViewById(R.id.enterpwd_matchpwd_edt);

        cleanImg = (ImageView)findViewById(R.id.enterpwd_clean_img);
        cleanAgainImg = (ImageView)findViewById(R.id.enteragain_clean_img);
        cleanImg.setBackgroundResource(pwdShow ? R.mipmap.pwd_show_icon : R.mipmap.pwd_unshow_icon);
        cleanAgainImg.setBackgroundResource(againShow ? R.mipmap.pwd_show_icon : R.mipmap.pwd_unshow_icon);

        oldpwdEdt = (EditText)findViewById(R.id.changepwd_old_edt);
        cleanOldImg = (ImageView)findViewById(R.id.changepwd_old_img);
        cleanOldImg.setBackgroundResource(oldShow ? R.mipmap.pwd_show_icon : R.mipmap.pwd_unshow_icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.changepwd_old_img:
                oldShow = !oldShow;
                // Masked mode combines the text class with the password variation, while plain
                // mode uses the bare text class; the icon is updated from the same flag.
                oldpwdEdt.setInputType( oldShow ?
                        InputType.TYPE_CLASS_TEXT : InputType.TYPE_TEXT_VARIATION_PASSWORD |InputType.TYPE_CLASS_TEXT);
                cleanOldImg.setBackgroundResource(oldShow ? R.mipmap.pwd_show_icon : R.mipmap.pwd_unshow_icon);
                break;
            case R.id.enterpwd_clean_img:
                pwdShow = !pwdShow;
                newpwdEdt.setInputType( pwdShow ?
                        InputType.TYPE_CLASS_TEXT : InputType.TYPE_TEXT_VARIATION_PASSWORD |InputType.TYPE_CLASS_TEXT );
                cleanImg.setBackgroundResource( pwdShow ? R.mipmap.pwd_show_icon : R.mipmap.pwd_unshow_icon);
                break;
            case R.id.enteragain_clean_img:
                againShow = !againShow;
                matchpwdEdt.setInputType( againShow ?
                        InputType.TYPE_CLASS_TEXT : InputType.TYPE_TEXT_VARIATION_PASSWORD |InputType.TYPE_CLASS_TEXT );
                cleanAgainImg.setBackgroundResource(againShow ? R.mipmap.pwd_show_icon : R.mipmap.pwd_unshow_icon);
                break;
            case R.id.enterpwd_submit_btn:
                // On failure, MatchPwd has already written the reason into errorText; here it is
                // only made visible.
                if(MatchPwd()){
                    SubmitPwd();
                }else{
                    errorText.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Runs the checks in a fixed order, and only the first one that fails sets the message: any
     * field empty, old equal to new, repeat different from new, then old different from the stored
     * password. Values are trimmed first, so "ab " equals "ab". For example, old "a1", new "a1"
     * and repeat "b2" report the old-equals-new message, and the mismatch is never checked.
     */
    private boolean MatchPwd(){
        boolean isMatch = true;
        if(EdtNoValue(oldpwdEdt) || EdtNoValue(newpwdEdt) || EdtNoValue(matchpwdEdt)){
            errorText.setText("请填写完整");
            isMatch = false;
        }else if( oldpwdEdt.getText().toString().trim().equals( newpwdEdt.getText().toString().trim())){
            errorText.setText("旧密码和新密码不可重复");
            isMatch = false;
        }else if( !matchpwdEdt.getText().toString().trim().equals( newpwdEdt.getText().toString().trim()) ){
            errorText.setText("两次输入新密码不匹配");
            isMatch = false;
        }else if(!oldpwdEdt.getText().toString().trim().equals( myApplication.getPwdForMatch())){
            errorText.setText("旧密码输入错误");
            isMatch = false;
        }
        return isMatch;
    }


    /**
     * Both passwords are trimmed and hashed with StringUtil.PwdToMD5 before sending. The user name
     * comes from MyApplication, not from any field on this screen.
     */
    private void SubmitPwd(){
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("user_name",myApplication.getLoginNameForChange());
        paramsMap.put("pwd",StringUtil.PwdToMD5(newpwdEdt.getText().toString().trim()));
        paramsMap.put("old_pwd",StringUtil.PwdToMD5(oldpwdEdt.getText().toString().trim()));
        httpController.doRequest(paramsMap,"https://cloud.example/service_eg/user/reset_by_pwd");
    }

    private boolean EdtNoValue(EditText edt){
        // Whitespace-only input counts as empty because of the trim.
        return TextUtils.isEmpty(edt.getText().toString().trim());
    }

    /**
     * One watcher per field. Any edit hides the shared error text, and the field's eye icon shows
     * only while the field holds at least one character; the length is untrimmed, so a lone space
     * counts.
     */
    private class EditTextWatcher implements TextWatcher{
        private EditText edt;
        private ImageView showImg;

        public EditTextWatcher(EditText edt,ImageView showImg) {
            this.edt = edt;
            this.showImg = showImg;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            errorText.setVisibility(View.INVISIBLE);
            if(edt.getText().toString().length() > 0) {
                showImg.setVisibility(View.VISIBLE);
            }else {
                showImg.setVisibility(View.INVISIBLE);
            }
        }
    }


    private HttpController.onHttpResultListener httpResultListener = new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int action, String resultValue) {
            // The action int is used as an index into HttpAction.values(), so it must be a valid
            // ordinal. Only Success is handled; any other result leaves the screen unchanged and
            // shows no message.
            switch (HttpController.HttpAction.values()[action]){
                case Success:
                    ToastUtil.Show(ChangePwdActivity.this,"修改成功");
                    // Clears the selected device, the device list and the login info before
                    // leaving, so the login screen starts with no session.
                    myApplication.setSelectDevice(null);
                    myApplication.setDeviceArray(null);
                    myApplication.CleanLoginInfo();
                    Intent intent = new Intent(ChangePwdActivity.this,LoginActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes every activity in the current
                    // task, leaving the login screen as the only one; finish() also closes this
                    // activity explicitly.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };
}
