/*
 * Shows the sign-in page: it inflates the sign-in layout, displays the current score and shows a
 * success popup over the main layout after a sign-in. The host screen passes one click listener
 * for the five action areas and can hide the title bar or set its left-button action.
 */
package com.cyvetra.trafficmonitoring20.new_version.fragment_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.signin.SigninSuccessPop;
import com.cyvetra.trafficmonitoring20.widget.TitleLayout;

/** 签到界面
 */

public class SigninFragmentLayout extends RelativeLayout {
    private TitleLayout titleLayout;
    private TextView scoreText;   //积分值
    /**
     * Looks the views up on each call, so it only works after the constructor has inflated the
     * layout; one listener serves all five areas, told apart by view id.
     */
    public void setFunctionClickListener(OnClickListener functionClickListener) {
        findViewById(R.id.signin_btn_layout).setOnClickListener(functionClickListener);
        findViewById(R.id.signin_shopping_layout).setOnClickListener(functionClickListener);
        findViewById(R.id.shopping_record_layout).setOnClickListener(functionClickListener);
        findViewById(R.id.signin_detail_layout).setOnClickListener(functionClickListener);
        findViewById(R.id.signin_rule_layout).setOnClickListener(functionClickListener);
    }

    private LinearLayout mainLayout;
    private SigninSuccessPop signinSuccessPop;   //签到成功后，积分，送话费值提示

    public SigninFragmentLayout(Context context) {
        super(context);
        initView();
    }

    public SigninFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        inflate(getContext(),R.layout.signin_act_layout,this);
        titleLayout = (TitleLayout)findViewById(R.id.title);
        scoreText = (TextView)findViewById(R.id.signin_score_text);
        mainLayout = (LinearLayout)findViewById(R.id.singin_main_layout);
        signinSuccessPop = new SigninSuccessPop(getContext());
    }

    public void ShowTitle(boolean isShow){
        titleLayout.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void RefreshScoreValue(int currentValue){
        scoreText.setText(""+currentValue);
    }

    /**
     * The popup is anchored on the main layout and receives the day's score together with the
     * success and error counts as given.
     */
    public void RefreshSigninSuccessPop(int dailyScore,int successCount,int errorCount){
        signinSuccessPop.ShowSigninSuccessPop(mainLayout,dailyScore,successCount,errorCount);
    }

    public void SetTitleLeftClick(View.OnClickListener leftClick){
        titleLayout.SetLeftFunctionClick(leftClick);
    }
}
