/*
 * Drives phone-number registration. It hosts a PersonRegistLayout that validates the form, asks
 * the server for an SMS verification code, and submits the registration with the password hashed
 * through StringUtil.PwdToMD5. Button clicks come back here through onClick, and validated form
 * data arrives through submitRegietListener, which the layout calls only after every check passes.
 * Two HttpController instances split the traffic: codeController sends the code request and drops
 * its result, and httpController sends the submit, whose success opens LoginActivity and finishes
 * this screen. The requestType field records which request was sent last and gates the submit
 * result handler.
 */
package com.cyvetra.trafficmonitoring20.new_version.regist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.login.LoginActivity;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.StringUtil;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class PersonRegistActivity extends Activity implements View.OnClickListener
{
    private PersonRegistLayout contentLayout;
    private HttpController httpController;
    private HttpController codeController;
    /**
     * Ordinal of RequestType for the most recent request; it is set just before each doRequest
     * call and read in httpResultListener.
     */
    private int requestType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        contentLayout = new PersonRegistLayout(this);
        setContentView(contentLayout);
        httpController = new HttpController(this, httpResultListener);
        codeController = new HttpController(this, new HttpController.onHttpResultListener()
        {
            @Override
            public void onHttpResult(int action, String value)
            {
                // Results of the verification code request are ignored
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Routes the code-text and submit-button clicks to onClick, and gives the layout the
        // callback it invokes once the form is valid.
        contentLayout.SetWidgetClickListener(this);
        contentLayout.setListener(submitRegietListener);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.enterpwd_submit_btn:
                contentLayout.CleanError();
                contentLayout.SubmitRegist();
                break;
            case R.id.get_code_txt:
                // While the countdown runs, further taps are ignored. GetTelNum returns an empty
                // string and shows an error when the number is missing or invalid, so no request
                // is sent in that case.
                if (!contentLayout.isCodeRefresh())
                {
                    String telnum = contentLayout.GetTelNum();
                    if (!TextUtils.isEmpty(telnum))
                    {
                        contentLayout.RefreshCodeTxt();
                        GetCode(telnum);
                    }
                }
                break;
        }
    }


    private void GetCode(String telnum)
    {
        contentLayout.CleanError();
        Map<String, String> params = new HashMap<>();
        params.put("mobile_phone", telnum);
        params.put("secretkey", "YOUR_SECRET_KEY");
        // Marking this as a code request makes httpResultListener skip any result until a submit
        // sets RequestSubmit.
        requestType = RequestType.RequestCode.ordinal();
        codeController.doRequest(params, "https://cloud.example/eg/jr0_api/send_code_sms", 10000);
    }

    private HttpController.onHttpResultListener httpResultListener = new HttpController.onHttpResultListener()
    {
        @Override
        public void onHttpResult(int action, String value)
        {
            // Results of the verification code request are ignored
            if (requestType != RequestType.RequestCode.ordinal())
            {
                // Only submit results reach this switch; action is used as an index into the
                // HttpController.HttpAction values.
                switch (HttpController.HttpAction.values()[action])
                {
                    case Success:
                        ToastUtil.Show(PersonRegistActivity.this, "注册成功");
                        startActivity(new Intent(PersonRegistActivity.this, LoginActivity.class));
                        finish();
                        break;
                    default:
                        ToastUtil.Show(PersonRegistActivity.this, value);
                        break;
                }
            }
        }
    };

    private PersonRegistLayout.SubmitRegietListener submitRegietListener = new PersonRegistLayout.SubmitRegietListener()
    {
        @Override
        public void SubmitRegist(String registName, String code, String pwd)
        {
            Map<String, String> params = new HashMap<>();
            params.put("cell_phone_num", registName);
            params.put("code", code);
            // The server receives the MD5 form produced by StringUtil.PwdToMD5, not the password
            // as typed.
            params.put("pwd", StringUtil.PwdToMD5(pwd));
            requestType = RequestType.RequestSubmit.ordinal();
            httpController.doRequest(params, "https://cloud.example/eg/jr4_api/user_reg_v");
        }
    };

    enum RequestType
    {
        RequestCode, RequestSubmit
    }
}
