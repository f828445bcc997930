/*
 * Shows the signed-in user's profile and handles sign-out. onCreate stores the application object
 * and fills four labeled rows from its login info. onStart attaches the click handler to the
 * sign-out button. That handler clears the session state held by the application, broadcasts the
 * loginout action and closes the screen.
 */
package com.cyvetra.trafficmonitoring20.person_center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.widget.PersonalCustomButton;

public class PersonActivity extends Activity implements OnClickListener {
	
	private PersonItemLayout nameLayout;
	private PersonItemLayout mailLayout;
	private PersonItemLayout telLayout;
	private PersonItemLayout companyLayout;
	private PersonalCustomButton loginoutBtn;
	
	private MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.person_act_layout);
		
		// Must be assigned before initView, which reads the login info through it.
		myApplication = (MyApplication)getApplication();
		
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		loginoutBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginout_btn:
			// Session data is cleared before the broadcast is sent, so whatever handles the
			// loginout action runs after the application state is already empty.
			myApplication.setCookieStr("", false);
			myApplication.setSelectDevice(null);
			myApplication.setDeviceArray(null);
			myApplication.CleanLoginInfo();
			myApplication.setLoginInfoEntity(null);
			sendBroadcast(new Intent("loginout"));
			this.finish();
			
			break;
		default:
			break;
		}
	}
	
	private void initView(){
		nameLayout = (PersonItemLayout)findViewById(R.id.person_item_name_layout);
		mailLayout = (PersonItemLayout)findViewById(R.id.person_item_mail_layout);
		telLayout = (PersonItemLayout)findViewById(R.id.person_item_tel_layout);
		companyLayout = (PersonItemLayout)findViewById(R.id.person_item_company_layout);
		
		loginoutBtn = (PersonalCustomButton)findViewById(R.id.loginout_btn);
		
		// Assumes a login info entity is present; with none, each of these calls throws a
		// NullPointerException.
		nameLayout.SetValue(myApplication.getLoginInfoEntity().getUsername());
		mailLayout.SetValue(myApplication.getLoginInfoEntity().getEmail());
		telLayout.SetValue(myApplication.getLoginInfoEntity().getCellphone());
		companyLayout.SetValue(myApplication.getLoginInfoEntity().getCompanyName());
	}

}
