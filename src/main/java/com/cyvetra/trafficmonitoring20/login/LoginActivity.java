/*
 * Login screen. A login tap is refused until the install agreement is ticked; otherwise it sends
 * the user name, MD5 password and "CT" to LoginInfoEntity.DoLogin. On success, loginInfoListener
 * registers the push client id with the server, saves the account choice and stores session data
 * in MyApplication, then requests update info. Only updateInfoListener ends the screen: it records
 * whether a newer version exists, then either goes back after broadcasting "loginRefresh" (when
 * started with doBack) or opens NewMainFragmentActivity and finishes.
 */
package com.cyvetra.trafficmonitoring20.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.entity.DeviceInfoEntity;
import com.cyvetra.trafficmonitoring20.entity.LocalLoginEntity;
import com.cyvetra.trafficmonitoring20.entity.LoginInfoEntity;
import com.cyvetra.trafficmonitoring20.entity.UpdateAppEntity;
import com.cyvetra.trafficmonitoring20.frogetpwd.FrogetPwdActivity;
import com.cyvetra.trafficmonitoring20.new_version.NewMainFragmentActivity;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.StringUtil;
import com.cyvetra.trafficmonitoring20.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends Activity implements View.OnClickListener {

    private WidgetLoginLayout loginLayout;
    private LoginInfoEntity loginInfoEntity;
    private MyApplication myApplication;
    private UpdateAppEntity updateAppEntity;
    private boolean isBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApplication = ((MyApplication) this.getApplication());

        // Chooses how the screen ends after login: true returns to the caller, false opens the
        // main activity.
        isBack = getIntent().getBooleanExtra("doBack", false);

        setContentView(R.layout.login_act_layout);

        // The listener field is set at construction, before onCreate runs, so it is non-null when
        // handed over here.
        loginInfoEntity = new LoginInfoEntity(loginInfoListener);

        loginLayout = (WidgetLoginLayout) findViewById(R.id.login_layout);

        updateAppEntity = new UpdateAppEntity();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are attached on every start, not in onCreate.
        loginLayout.setChildViewClickListener(loginChildViewClick);
        updateAppEntity.setListener(updateInfoListener);
        loginLayout.SetClickListener(this);
    }


    private WidgetLoginLayout.onLoginChildViewClickListener loginChildViewClick = new WidgetLoginLayout.onLoginChildViewClickListener() {
        @Override
        public void onLoginClick() {

            // The agreement toggle starts ticked in WidgetLoginLayout, so this only blocks after
            // the user unticks it.
            if (!loginLayout.IsAgreeInstall()){
                Toast.makeText(LoginActivity.this, "请同意安装协议", Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("userName", loginLayout.getUserName());
            // Only the MD5 of the password is sent; the raw text stays in the form.
            params.put("pwd", StringUtil.PwdToMD5(loginLayout.getUserPwd()));
            params.put("ptype", "CT");
            loginInfoEntity.DoLogin(LoginActivity.this, params);
        }

        @Override
        public void onFrogotClick() {
            LoginActivity.this.startActivity(new Intent(LoginActivity.this, FrogetPwdActivity.class));
        }
    };


    private LoginInfoEntity.GetLoginInfoListener loginInfoListener = new LoginInfoEntity.GetLoginInfoListener() {
        @Override
        public void GetLoginInfo(LoginInfoEntity entity) {
            // A null entity produces no action here, so the user stays on the form.
            if (entity != null) {
                // Fire-and-forget: the result of the client-id request is ignored and does not
                // hold up the rest of the login.
                SaveClientID();
                loginLayout.SaveAccount();

                if (loginLayout.isRemember()) {
                    // The remembered entity keeps the raw password from the field, not the MD5
                    // value sent to the server.
                    myApplication.SaveLoginInfo(new LocalLoginEntity(loginLayout.getUserName(), loginLayout.getUserPwd(), true));
                } else {
                    myApplication.CleanLoginInfo();
                }
                myApplication.setDeviceArray(entity.getDeviceInfArray());
                myApplication.setLoginInfoEntity(entity);
                myApplication.setLoginNameForChange(loginLayout.getUserName());
                myApplication.setPwdForMatch(loginLayout.getUserPwd());
                // Navigation happens only when the update callback fires, so the screen stays open
                // until the update request reports back.
                updateAppEntity.GetUpdateAppInfoByHttp(LoginActivity.this);
            }
        }
    };

    private UpdateAppEntity.UpdateInfoListener updateInfoListener = new UpdateAppEntity.UpdateInfoListener() {
        @Override
        public void GetUpdateInfo(UpdateAppEntity entity) {
            // Reset first so that a failed lookup or a null entity leaves no earlier true value
            // behind.
            myApplication.setHasNewVersion(false);
            try {
                PackageManager pm = LoginActivity.this.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(LoginActivity.this.getPackageName(), 0);

                if (entity != null) {
                    // The server version and the installed versionName are compared by
                    // Utils.AppUpdate, and the entity is kept only when it returns true.
                    if (Utils.AppUpdate(entity.getVersion(), pi.versionName)) {
                        myApplication.setUpdateAppEntity(entity);
                        myApplication.setHasNewVersion(true);
                    }
                }
            } catch (Exception e) {
            }

            // Reached even when the version lookup threw, because the catch above swallows the
            // exception.
            if (isBack) {
                LoginActivity.this.sendBroadcast(new Intent("loginRefresh"));
                LoginActivity.this.onBackPressed();
            } else {
                Intent intent = new Intent(LoginActivity.this, NewMainFragmentActivity.class);
                // CLEAR_TOP removes activities above an existing main-activity instance instead of
                // stacking a new one on them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LoginActivity.this.startActivity(intent);
                LoginActivity.this.finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the agreement text is routed here, through WidgetLoginLayout.SetClickListener.
            case R.id.login_install_text:
                startActivity(new Intent(this,InstallProtocolsActivity.class));
                break;
        }
    }

    private void SaveClientID(){
        String cid=myApplication.getGetuiClientID();
        Map<String,String> params=new HashMap<String,String>();
        // Sends whatever id MyApplication currently holds for the push client under "cid".
        params.put("cid",cid);
        new HttpController(this, new HttpController.onHttpResultListener() {
            @Override
            public void onHttpResult(int action, String value) {

            }
        }).doRequest(params, "https://td2cloud.example/eg_api/jr1_api/save_user_app_id");
    }

    /**
     * Returns the last device whose serial matches, or null when the list is empty or nothing
     * matches.
     */
    private DeviceInfoEntity HasSelectDevice(List<DeviceInfoEntity> deviceArray, String sn) {
        DeviceInfoEntity selectDevice = null;
        for (DeviceInfoEntity deviceEntity : deviceArray) {
            if (deviceEntity.getSn().equals(sn)) {
                selectDevice = deviceEntity;
            }
        }

        return selectDevice;
    }

}
