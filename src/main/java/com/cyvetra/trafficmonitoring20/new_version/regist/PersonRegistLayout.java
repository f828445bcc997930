/*
 * Builds the registration form view and holds its UI state: phone, code, password and confirmation
 * fields, an error line, and a countdown on the get-code text. The hosting activity attaches click
 * listeners through SetWidgetClickListener and a SubmitRegietListener through setListener.
 * SubmitRegist validates the fields in order and calls that listener only when all checks pass, so
 * setListener must run before a submit click. RefreshCodeTxt starts a once-per-second countdown on
 * the handler that disables the code text until the count reaches zero, and isCodeRefresh reports
 * whether the countdown is running. Two icons toggle each password field between hidden and plain
 * text.
 */
package com.cyvetra.trafficmonitoring20.new_version.regist;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.StringUtil;

public class PersonRegistLayout extends RelativeLayout implements View.OnClickListener
{
    private TextView codeTxt, errorTxt;
    private ImageView showPwdImg, showMatchPwdImg;
    private EditText telEdt, codeEdt, pwdEdt, matchPwdEdt;
    private Button submitBtn;

    /**
     * showPwd and showMatchPwd track whether each password field shows plain text; codeRefresh is
     * true from RefreshCodeTxt until the countdown reaches zero.
     */
    private boolean showPwd, showMatchPwd, codeRefresh;
    private SubmitRegietListener listener;
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }
    };
    /**
     * Seconds left in the countdown; RefreshCodeTxt sets it to 60 and each run of codeTimeRun
     * lowers it by one.
     */
    private int codeTime;
    private Runnable codeTimeRun = new Runnable()
    {
        @Override
        public void run()
        {
            // At zero, the text is reset and made clickable again, and no further run is posted.
            // Otherwise the current count is shown, then decremented, and the run reposts itself
            // one second later. Starting at 60, the label shows 60, 59 and so on down to 1, and it
            // resets on the 61st run, about 60 seconds after the start.
            if (codeTime == 0)
            {
                codeRefresh = false;
                handler.removeCallbacks(codeTimeRun);
                codeTxt.setText("获取验证码");
                codeTxt.setClickable(true);
                codeTxt.setTextColor(Color.parseColor("#4771e0"));
            } else
            {
                codeTxt.setText("重新获取(" + codeTime + ")秒");
                codeTime--;
                handler.postDelayed(codeTimeRun, 1000);
            }
        }
    };

    public PersonRegistLayout(Context context)
    {
        super(context);
        initView();
    }

    public PersonRegistLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    private void initView()
    {
        // The XML layout must be inflated into this view before the findViewById lookups below can
        // find its children.
        inflate(getContext(), R.layout.person_regist_layout, this);
        showPwd = false;
        showMatchPwd = false;
        codeRefresh = false;

        codeTxt = (TextView) findViewById(R.id.get_code_txt);
        submitBtn = (Button) findViewById(R.id.enterpwd_submit_btn);

        telEdt = (EditText) findViewById(R.id.telphone_edt);
        errorTxt = (TextView) findViewById(R.id.enterpwd_error_txt);
        codeEdt = (EditText) findViewById(R.id.enter_code_edt);
        pwdEdt = (EditText) findViewById(R.id.enterpwd_newpwd_edt);
        matchPwdEdt = (EditText) findViewById(R.id.enterpwd_matchpwd_edt);
        showPwdImg = (ImageView) findViewById(R.id.enterpwd_clean_img);
        showMatchPwdImg = (ImageView) findViewById(R.id.enteragain_clean_img);


        // Both fields start hidden, so both icons start with the unshow image.
        showPwdImg.setBackgroundResource(showPwd ? R.mipmap.pwd_show_icon : R.mipmap.pwd_unshow_icon);
        showMatchPwdImg.setBackgroundResource(showMatchPwd ? R.mipmap.pwd_show_icon : R.mipmap.pwd_unshow_icon);

        showPwdImg.setOnClickListener(this);
        showMatchPwdImg.setOnClickListener(this);

        pwdEdt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The icon is hidden while the field is empty or only whitespace, and shown once
                // the field holds non-blank text.
                if (TextUtils.isEmpty(pwdEdt.getText().toString().trim()))
                    showPwdImg.setVisibility(View.INVISIBLE);
                else
                    showPwdImg.setVisibility(View.VISIBLE);
            }
        });

        matchPwdEdt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (TextUtils.isEmpty(matchPwdEdt.getText().toString().trim()))
                    showMatchPwdImg.setVisibility(View.INVISIBLE);
                else
                    showMatchPwdImg.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.enterpwd_clean_img:
                showPwd = !showPwd;
                // The plain text class shows the password; adding the password variation masks it
                // again.
                pwdEdt.setInputType(showPwd ? InputType.TYPE_CLASS_TEXT : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
                showPwdImg.setBackgroundResource(showPwd ? R.mipmap.pwd_show_icon : R.mipmap.pwd_unshow_icon);
                break;
            case R.id.enteragain_clean_img:
                showMatchPwd = !showMatchPwd;
                matchPwdEdt.setInputType(showMatchPwd ? InputType.TYPE_CLASS_TEXT : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
                showMatchPwdImg.setBackgroundResource(showMatchPwd ? R.mipmap.pwd_show_icon : R.mipmap.pwd_unshow_icon);
                break;
        }
    }

    public void SetWidgetClickListener(OnClickListener listener)
    {
        codeTxt.setOnClickListener(listener);
        submitBtn.setOnClickListener(listener);
    }

    public void setListener(SubmitRegietListener listener)
    {
        this.listener = listener;
    }

    /**
     * Returns the trimmed number. If the number is blank or fails StringUtil.isRightTel, it shows
     * an error and returns an empty string, which callers treat as invalid.
     */
    public String GetTelNum()
    {
        String tel = telEdt.getText().toString().trim();
        if (TextUtils.isEmpty(tel))
        {
            tel = "";
            errorTxt.setText("请先输入手机号");
            errorTxt.setVisibility(View.VISIBLE);
        } else if (!StringUtil.isRightTel(tel))
        {
            tel = "";
            errorTxt.setText("请输入正确的手机号");
            errorTxt.setVisibility(View.VISIBLE);
        }
        return tel;
    }

    public void CleanError()
    {
        errorTxt.setVisibility(View.INVISIBLE);
    }

    /**
     * Checks run in a fixed order (phone, code, password, confirmation), and only the first
     * failure is shown. Password and confirmation are compared after trimming, so surrounding
     * spaces do not count. listener must already be set through setListener when every check
     * passes.
     */
    public void SubmitRegist()
    {
        String tel = GetTelNum();
        if (!TextUtils.isEmpty(tel))
        {
            String code = codeEdt.getText().toString().trim();
            if (TextUtils.isEmpty(code))
            {
                errorTxt.setText("请输入验证码");
                errorTxt.setVisibility(View.VISIBLE);
            } else
            {
                String pwd = pwdEdt.getText().toString().trim();
                if (TextUtils.isEmpty(pwd))
                {
                    errorTxt.setText("请输入密码");
                    errorTxt.setVisibility(View.VISIBLE);
                } else
                {
                    String matchPwd = matchPwdEdt.getText().toString().trim();
                    if (!pwd.equals(matchPwd))
                    {
                        errorTxt.setText("两次输入密码不匹配。");
                        errorTxt.setVisibility(View.VISIBLE);
                    } else
                    {
                        listener.SubmitRegist(tel, code, pwd);
                    }
                }
            }
        }
    }

    /**
     * Marks the countdown as running, locks the code text, and posts codeTimeRun at once so the
     * first count appears immediately.
     */
    public void RefreshCodeTxt()
    {
        codeRefresh = true;
        codeTime = 60;
        codeTxt.setClickable(false);
        codeTxt.setTextColor(Color.parseColor("#79829c"));
        handler.post(codeTimeRun);
    }

    public boolean isCodeRefresh()
    {
        return codeRefresh;
    }

    /**
     * Receives the validated phone number, code and password, trimmed but not yet hashed.
     */
    public interface SubmitRegietListener
    {
        void SubmitRegist(String registName, String code, String pwd);
    }
}
