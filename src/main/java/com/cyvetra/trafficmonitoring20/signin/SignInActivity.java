/*
 * Shows the sign-in page, with the user's total score and a button that posts a sign-in request
 * only when the latest daily score entries show no missed sign-in. onCreate builds the HTTP
 * controller and the three query entities, onStart attaches their listeners and the click
 * handlers, and onResume sends the total-score and daily-score queries. A successful sign-in reply
 * reissues the daily query, whose listener recounts the entries, re-queries the totals and opens
 * the success popup. The sign-in and gifted score replies each fill one half of the total, and
 * each calls RefreshSignScore, so the shown sum reflects whichever reply arrived last.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到页
 */
public class SignInActivity extends Activity implements View.OnClickListener {

    /**
     * The same string goes to TCAgent.onPageStart in onCreate and onPageEnd in onDestroy, so the
     * two calls pair up for this page.
     */
    private String pageName = "签到";
    private MyApplication myApplication;
    private SignInfoEntity signInfoEntity;
    private FreeScoreControlEntity freeScoreControlEntity;
    private SignDailyScoreControlEntity signDailyScoreControlEntity;
    private HttpController httpController;

    /**
     * Written by signInfoAllScoreListener and added to freeScore in RefreshSignScore; both start
     * at 0, so the first reply to arrive is shown alone until the other lands.
     */
    private int allScore;//签到总积分
    private int freeScore;//赠送总积分
    private int dailyScore;//本月签到总积分
    /**
     * successCount and errorCount are reset and recounted on every daily reply, then passed to the
     * success popup.
     */
    private int successCount;//本月签到成功次数
    private int errorCount;//本月签到失败次数
    /**
     * True only between a successful sign-in reply and the next daily reply, so the daily query
     * sent from onResume never opens the popup.
     */
    private boolean isClickSignin;//是否是点击签到

    /**
     * Empty map shared by the sign-in request and both total-score queries; nothing in this class
     * adds entries to it.
     */
    private Map<String, String> nullParams;
    /**
     * Reused for every daily query; each put overwrites the same two keys.
     */
    private Map<String, String> dailyControlParams;//查询本月签到总积分参数

    private SigninSuccessPop signinSuccessPop;//签到成功弹出框

    /**
     * Stays false until the first daily reply arrives, so a click before then sends a sign-in
     * request.
     */
    private boolean hasSign;//是否已经签到

    private TextView scoreText;//总积分
    private LinearLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin_act_layout);
        TCAgent.onPageStart(this, pageName);

        myApplication = (MyApplication) getApplication();
        // SignInControlListener is a field initializer, which runs at construction before
        // onCreate, so the reference passed here is already set.
        httpController = new HttpController(this, SignInControlListener);
        nullParams = new HashMap<>();//用于查询总积分的参数
        dailyControlParams = new HashMap<>();//查询本月签到信息的参数
        allScore = 0;
        freeScore = 0;
        isClickSignin = false;
        signinSuccessPop = new SigninSuccessPop(this);
        signInfoEntity = new SignInfoEntity();
        freeScoreControlEntity = new FreeScoreControlEntity();
        signDailyScoreControlEntity = new SignDailyScoreControlEntity();

        initView();
    }

    private HttpController.onHttpResultListener SignInControlListener = new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int action, String value) {

            // The action int is used as an index into HttpAction.values(); only Success is handled
            // and every other action is ignored.
            switch (HttpController.HttpAction.values()[action]) {
                case Success://签到成功 返回继续获取本月签到信息

                    // Both bounds are set to the same current time in milliseconds. The result
                    // arrives in dailyScoreListener, which opens the success popup because
                    // isClickSignin is set here, once the sign-in has succeeded.
                    isClickSignin = true;
                    dailyControlParams.put("start_date", "" + System.currentTimeMillis());
                    dailyControlParams.put("end_date", "" + System.currentTimeMillis());
                    signDailyScoreControlEntity.GetTodayScoreByHttp(SignInActivity.this, dailyControlParams);

                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are attached here, before onResume sends the queries, and re-attached on every
        // onStart.
        signInfoEntity.setSignInfoAllScoreListener(signInfoAllScoreListener);
        freeScoreControlEntity.setFreeScoreListener(freeScoreListener);
        findViewById(R.id.signin_btn_layout).setOnClickListener(this);
        findViewById(R.id.signin_shopping_layout).setOnClickListener(this);
        findViewById(R.id.shopping_record_layout).setOnClickListener(this);
        findViewById(R.id.signin_detail_layout).setOnClickListener(this);
        findViewById(R.id.signin_rule_layout).setOnClickListener(this);
        signDailyScoreControlEntity.setDailyScoreListener(dailyScoreListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs each time the page comes back to the front, for example after returning
        // from ShoppingActivity, so the totals and the signed-in state are queried again each
        // time.
        GetScoreByHttp();

        dailyControlParams.put("start_date", "" + System.currentTimeMillis());
        dailyControlParams.put("end_date", "" + System.currentTimeMillis());
        signDailyScoreControlEntity.GetTodayScoreByHttp(SignInActivity.this, dailyControlParams);
    }

    //查询签到记录和赠送记录的积分
    private void GetScoreByHttp() {
        // Both queries reply independently and each ends in RefreshSignScore.
        signInfoEntity.GetSignInfoByHttp(this, nullParams);
        freeScoreControlEntity.GetFreeScoreByHttp(this, nullParams);
    }

    //签到积分监听
    private SignInfoEntity.GetSignInfoAllScoreListener signInfoAllScoreListener = new SignInfoEntity.
            GetSignInfoAllScoreListener() {
        @Override
        public void GetSignInfoAllScore(int allScore) {
            // Written through SignInActivity.this because the parameter has the same name as the
            // field.
            SignInActivity.this.allScore = allScore;//签到总积分
            RefreshSignScore();
        }

        @Override
        public void LoginOut() {

        }
    };

    //赠送积分监听
    private FreeScoreControlEntity.GetFreeScoreListener freeScoreListener = new FreeScoreControlEntity.GetFreeScoreListener() {

        @Override
        public void GetFreeScore(int freescore) {
            SignInActivity.this.freeScore = freescore;//赠送总积分
            RefreshSignScore();
        }

        @Override
        public void LoginOut() {

        }
    };

    //本月签到信息积分监听
    private SignDailyScoreControlEntity.GetDailyScoreListener dailyScoreListener = new SignDailyScoreControlEntity.GetDailyScoreListener() {
        @Override
        public void GetDailyScore(List<SignDailyScoreEntity> signDailyScoreArray) {
            // On a null list all counts and hasSign keep their old values, though isClickSignin is
            // still cleared below.
            if (signDailyScoreArray != null) {

                // Starts true, and any entry with ckTime -1 turns it false; for example, ckTimes
                // [1000, -1] give hasSign false, successCount 1, errorCount 1.
                hasSign = true;//默认今日已经签到成功

                dailyScore = 0;
                successCount = 0;
                errorCount = 0;
                for (int i = 0; i < signDailyScoreArray.size(); i++) {
                    if (signDailyScoreArray.get(i).getCkTime() == -1)//未签到成功 说明今日还未签到
                        hasSign = false;

                    // Any ckTime of 0 or below, -1 included, counts as an error, and the online
                    // score is added separately; for example, ckTime 500 and ckScore 5 with olTime
                    // 20 and olScore 3 give dailyScore 8 and successCount 1.
                    if (signDailyScoreArray.get(i).getCkTime() > 0) {//签到时间大于0 说明签到成功
                        dailyScore += signDailyScoreArray.get(i).getCkScore();
                        successCount++;
                    } else
                        errorCount++;

                    //有在线时间时加上在线积分
                    if (signDailyScoreArray.get(i).getOlTime() > 0)
                        dailyScore += signDailyScoreArray.get(i).getOlScore();
                }

                //更新总积分
                GetScoreByHttp();

                //点击签到后才显示签到成功界面
                if (isClickSignin)
                    //弹出签到 成功界面
                {
                    //自定义事件：记录签到的次数
                    TCAgent.onEvent(SignInActivity.this, getString(R.string.event_signin));

                    // The popup gets the counts just recomputed from this reply and is anchored on
                    // mainLayout; the custom event is recorded once per shown popup.
                    signinSuccessPop.ShowSigninSuccessPop(mainLayout, dailyScore, successCount, errorCount);
                }

            }

            // Cleared after every reply, a null list included, so that only the query following a
            // sign-in can open the popup.
            isClickSignin = false;
        }

        @Override
        public void LoginOut() {

        }
    };

    //按钮监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When hasSign is true a toast is shown instead of a request; otherwise SignInByHttp
            // starts the chain that ends in the popup.
            case R.id.signin_btn_layout://签到信息
                //判断是否已经签到了
                if (hasSign)
                    ToastUtil.Show(SignInActivity.this, "今日已经签到成功，请勿重复签到");
                else//发起签到请求
                    SignInByHttp();

                break;

            case R.id.signin_shopping_layout://积分商城
                startActivity(new Intent(this, ShoppingActivity.class));
                break;

            case R.id.shopping_record_layout://兑换记录
                startActivity(new Intent(this, ShoppingRecordActivity.class));
                break;

            case R.id.signin_detail_layout://积分明细
                startActivity(new Intent(this, SignInDetailActivity.class));
                break;

            case R.id.signin_rule_layout://积分规则
                startActivity(new Intent(this, SignInRuleActivity.class));
                break;
        }
    }

    private void initView() {
        scoreText = (TextView) findViewById(R.id.signin_score_text);

        // Used only as the anchor view for the success popup.
        mainLayout = (LinearLayout) findViewById(R.id.singin_main_layout);
    }

    //签到
    private void SignInByHttp() {
        // The reply is handled by SignInControlListener.
        httpController.doRequest(nullParams, "https://cloud.example/api_eg/jr1_api/gw_check_in_new");
        //签到 然后会在监听里面继续请求积分
    }

    //总积分刷新
    private void RefreshSignScore() {
        // The sum is both displayed and stored in MyApplication, where SignInDetailActivity reads
        // it as the newest running total.
        scoreText.setText("" + (allScore + freeScore));
        myApplication.setUserScore(allScore + freeScore);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(this, pageName);
    }
}
