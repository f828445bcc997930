/*
 * Composite login form that restores, edits and saves the account held in the "LoginUserInfo"
 * preferences. initView opens the preferences, inflates the form, wires every child click and
 * fills the fields from preferences when the remember flag was saved. Taps on the remember toggle,
 * login, forgot and agreement controls all go through ViewClick, which ignores them while canClick
 * is false; login and forgot are passed on to the registered listener. The remember and agreement
 * toggles share the checked and unchecked drawables, and SaveAccount writes the final choice back
 * once the host reports a successful login.
 */
package com.cyvetra.trafficmonitoring20.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.widget.CustomButton;

public class WidgetLoginLayout extends LinearLayout {

    /**
     * Starts from the saved IsRemember value loaded in initView and is flipped by the remember
     * toggle.
     */
    private boolean isRemember = false;
    /**
     * Agreement state; initView sets it true, so the form starts out agreed.
     */
    private boolean installClick;
    private Drawable iconDrawable;
    private boolean showIcon;
    /**
     * Both toggles use this checked/unchecked pair; the remember toggle is drawn only when both
     * are present.
     */
    private Drawable remembePwdDrawable;
    private Drawable unRemembePwdDrawable;


    private SharedPreferences sp;

    /**
     * Preference file and keys shared by initView's restore and the save methods.
     */
    public final static String SharedPreferencesName = "LoginUserInfo";
    public final static String Edit_UserName = "UserName";
    public final static String Edit_Password = "Password";
    public final static String Edit_IsRemember = "IsRemember";

    private ImageView login_icon_img;
    private LoginEnterWidget login_enter_name;
    private LoginEnterWidget login_enter_pwd;
    private ImageView rememberImg;
    private TextView login_frogot_btn;
    private CustomButton login_btn;
    private ImageView installImg;
    private TextView installText;

    public interface onLoginChildViewClickListener {
        void onLoginClick();

        void onFrogotClick();
    }

    /**
     * Gates every ViewClick action; initView sets it true once wiring is done.
     */
    private boolean canClick;

    public boolean isCanClick() {
        return canClick;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    private onLoginChildViewClickListener childViewClickListener;

    public void setChildViewClickListener(onLoginChildViewClickListener childViewClickListener) {
        this.childViewClickListener = childViewClickListener;
    }

    /**
     * No attributes here, so showIcon is false and the icon is INVISIBLE, and neither toggle has
     * drawables.
     */
    public WidgetLoginLayout(Context context) {
        super(context);
        initView();
    }

    public WidgetLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.loginLayout);
        iconDrawable = typeArray.getDrawable(R.styleable.loginLayout_login_b_icon);
        // The icon is shown unless the XML sets this false.
        showIcon = typeArray.getBoolean(R.styleable.loginLayout_login_a_show_icon, true);

        remembePwdDrawable = typeArray.getDrawable(R.styleable.loginLayout_login_c_checked);
        unRemembePwdDrawable = typeArray.getDrawable(R.styleable.loginLayout_login_d_unchecked);
        typeArray.recycle();

        initView();
    }

    private void initView() {
        // Preferences must be open before the restore step further down reads them.
        sp = getContext().getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
        inflate(getContext(), R.layout.widget_login_layout, this);

        installClick=true;

        login_icon_img = (ImageView) findViewById(R.id.login_icon_img);
        if (iconDrawable != null)
            login_icon_img.setBackgroundDrawable(iconDrawable);
        // INVISIBLE keeps the icon's space, so the form's layout does not shift when it is hidden.
        login_icon_img.setVisibility(showIcon ? View.VISIBLE : View.INVISIBLE);

        rememberImg = (ImageView) findViewById(R.id.login_remember_img);
        rememberImg.setOnClickListener(ViewClick);

        login_btn = (CustomButton) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(ViewClick);

        login_frogot_btn = (TextView) findViewById(R.id.login_frogot_btn);
        login_frogot_btn.setOnClickListener(ViewClick);

        login_enter_name = (LoginEnterWidget) findViewById(R.id.login_enter_name);
        login_enter_name.SetFunctionClickListener(cleanUserNameClick);
        login_enter_pwd = (LoginEnterWidget) findViewById(R.id.login_enter_pwd);
        login_enter_pwd.SetFunctionClickListener(showPwdClick);

        // Restores name and password only when remembering was saved; otherwise the fields stay as
        // inflated.
        isRemember = sp.getBoolean(Edit_IsRemember, false);
        if (isRemember) {
            login_enter_name.setEnterTxt(sp.getString(Edit_UserName, ""));
            login_enter_pwd.setEnterTxt(sp.getString(Edit_Password, ""));
        }

        if (remembePwdDrawable != null && unRemembePwdDrawable != null)
            RefreshRememberImg();

        installImg=(ImageView) findViewById(R.id.login_install_img);
        installImg.setOnClickListener(ViewClick);

        installText=(TextView) findViewById(R.id.login_install_text);

        // Unlike the remember toggle this is not guarded, so with no drawables the background is
        // set to null.
        RefreshInstallImg();

        canClick = true;
    }

    /**
     * Only the agreement text uses the host's listener; all other clicks go through ViewClick.
     */
    public void SetClickListener(OnClickListener clickListener){
        installText.setOnClickListener(clickListener);
    }

    public boolean IsAgreeInstall(){
        return installClick;
    }

    private OnClickListener ViewClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (canClick) {
                switch (v.getId()) {
                    case R.id.login_remember_img:
                        isRemember = !isRemember;

                        if (remembePwdDrawable != null && unRemembePwdDrawable != null)
                            RefreshRememberImg();
                        break;
                    case R.id.login_btn:
                        if (childViewClickListener != null)
                            childViewClickListener.onLoginClick();
                        break;
                    case R.id.login_frogot_btn:
                        if (childViewClickListener != null)
                            childViewClickListener.onFrogotClick();
                        break;
                    case R.id.login_install_img:
                        // Toggles agreement; LoginActivity checks it through IsAgreeInstall before
                        // logging in.
                        installClick=!installClick;

                        if (remembePwdDrawable != null && unRemembePwdDrawable != null)
                            RefreshInstallImg();
                        break;
                }
            }
        }
    };

    private void RefreshRememberImg() {
        rememberImg.setBackground(isRemember ? remembePwdDrawable : unRemembePwdDrawable);
    }

    private void RefreshInstallImg() {
        installImg.setBackground(installClick ? remembePwdDrawable : unRemembePwdDrawable);
    }

    private void SaveUserInfo() {
        SharedPreferences.Editor editor = sp.edit();
        // Stores the trimmed text of both fields.
        editor.putString(WidgetLoginLayout.Edit_UserName, login_enter_name.getEnterTxt());
        editor.putString(WidgetLoginLayout.Edit_Password, login_enter_pwd.getEnterTxt());
        editor.commit();
    }

    private void SaveRememberStatus() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Edit_IsRemember, isRemember);
        editor.commit();
    }

    private OnClickListener cleanUserNameClick=new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears only the user-name field; the password is untouched.
            login_enter_name.setEnterTxt("");
        }
    };

    private OnClickListener showPwdClick=new OnClickListener() {
        @Override
        public void onClick(View v) {
            login_enter_pwd.ChangeShowPwdStatu();
        }
    };

    /**
     * Called after a successful login: when remembering is on it writes both fields, otherwise it
     * removes them, and in either case it writes the flag. commit writes synchronously, so the
     * values are on disk when this returns.
     */
    public void SaveAccount() {
        if (isRemember) {
            SaveUserInfo();
        } else {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(Edit_UserName);
            editor.remove(Edit_Password);
            editor.commit();
        }
        SaveRememberStatus();
    }

    public boolean isRemember() {
        return isRemember;
    }

    public String getUserName() {
        // getEnterTxt already trims, so the result is the trimmed name, or "" when blank.
        return TextUtils.isEmpty(login_enter_name.getEnterTxt()) ? "" : login_enter_name.getEnterTxt();
    }

    public String getUserPwd() {
        return TextUtils.isEmpty(login_enter_pwd.getEnterTxt()) ? "" : login_enter_pwd.getEnterTxt();
    }

    /**
     * Exposes the login button to callers that need the view itself.
     */
    public View LoginBtn(){
        return login_btn;
    }
}
