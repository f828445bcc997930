/*
 * Shows the user's point total and runs the daily check-in. A tap on the check-in button posts a
 * request through HttpController, and on success SignInControlListener asks
 * SignDailyScoreControlEntity for today's records. dailyScoreListener tallies those records, then
 * re-fetches both totals through SignInfoEntity and FreeScoreControlEntity. Each total's callback
 * stores its part and calls RefreshSignScore, which pushes the sum to the layout and to
 * MyApplication. The entities get their listeners in the constructor, but view, httpController and
 * myApplication are only set in onCreateView, so callbacks and clicks need the view to exist.
 */
package com.cyvetra.trafficmonitoring20.new_version.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;
import com.cyvetra.trafficmonitoring20.new_version.fragment_layout.SigninFragmentLayout;
import com.cyvetra.trafficmonitoring20.signin.FreeScoreControlEntity;
import com.cyvetra.trafficmonitoring20.signin.ShoppingActivity;
import com.cyvetra.trafficmonitoring20.signin.ShoppingRecordActivity;
import com.cyvetra.trafficmonitoring20.signin.SignDailyScoreControlEntity;
import com.cyvetra.trafficmonitoring20.signin.SignDailyScoreEntity;
import com.cyvetra.trafficmonitoring20.signin.SignInDetailActivity;
import com.cyvetra.trafficmonitoring20.signin.SignInRuleActivity;
import com.cyvetra.trafficmonitoring20.signin.SignInfoEntity;
import com.cyvetra.trafficmonitoring20.utils.HttpController;
import com.cyvetra.trafficmonitoring20.utils.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SigninFragment extends Fragment implements View.OnClickListener {

    private SigninFragmentLayout view;
    private HttpController httpController;
    private MyApplication myApplication;
    /**
     * Set when a check-in request is sent and cleared at the end of the next daily-score callback,
     * so only a user-started check-in fires the analytics event and the success popup.
     */
    private boolean isClickSignin;

    //请求结果监听
    private HttpController.onHttpResultListener SignInControlListener = new HttpController.onHttpResultListener() {
        @Override
        public void onHttpResult(int action, String resultjson) {
            // Maps the int action back to HttpAction by ordinal; any outcome other than Success is
            // ignored, so no daily-score callback follows and isClickSignin stays true.
            switch (HttpController.HttpAction.values()[action]) {
                case Success:
                    // Start and end get the same millisecond timestamp; the shared map is
                    // overwritten on every success.
                    dailyControlParams.put("start_date", System.currentTimeMillis() + "");
                    dailyControlParams.put("end_date", System.currentTimeMillis() + "");
                    signDailyScoreControlEntity.GetTodayScoreByHttp(getActivity(), dailyControlParams);
                    break;
            }
        }
    };

    //签到记录监听
    private SignDailyScoreControlEntity.GetDailyScoreListener dailyScoreListener = new SignDailyScoreControlEntity.GetDailyScoreListener() {
        @Override
        public void GetDailyScore(List<SignDailyScoreEntity> dailyScoreArray) {
            // A null list skips all tallying, leaving hasSign and the counters at their previous
            // values, though isClickSignin is still cleared below.
            if (dailyScoreArray != null) {
                // hasSign starts true and is cleared by any record whose ckTime is -1; the
                // counters restart from zero on each callback.
                hasSign = true;
                dailyScore = 0;
                successCount = 0;
                errorCount = 0;
                for (int i = 0; i < dailyScoreArray.size(); i++) {
                    if (dailyScoreArray.get(i).getCkTime() == -1) {
                        hasSign = false;
                    }
                    // A positive ckTime counts as a success and adds ckScore, while any other
                    // value counts as an error; olScore is added separately when olTime is
                    // positive. Example: (ckTime 5, ckScore 10, olTime 0) and (ckTime -1, olTime
                    // 3, olScore 2) give dailyScore 12, successCount 1, errorCount 1 and hasSign
                    // false.
                    if (dailyScoreArray.get(i).getCkTime() > 0) {
                        dailyScore += dailyScoreArray.get(i).getCkScore();
                        successCount++;
                    } else {
                        errorCount++;
                    }
                    if (dailyScoreArray.get(i).getOlTime() > 0) {
                        dailyScore += dailyScoreArray.get(i).getOlScore();
                    }
                }
                //刷新签到得分
                GetScoreByHttp();
                //如果是点击签到操作才会显示弹框
                if (isClickSignin) {
                    TCAgent.onEvent(getActivity(), getString(R.string.event_signin));
                    view.RefreshSigninSuccessPop(dailyScore, successCount, errorCount);
                }
            }
            isClickSignin = false;
        }

        @Override
        public void LoginOut() {
        }
    };
    private SignInfoEntity signInfoEntity;
    /**
     * allScore and freeScore arrive in separate callbacks in either order, and each one refreshes,
     * so the total shown in between may mix a fresh value with an old one.
     */
    private int allScore;
    private SignInfoEntity.GetSignInfoAllScoreListener signInfoAllScoreListener = new SignInfoEntity.GetSignInfoAllScoreListener() {
        @Override
        public void GetSignInfoAllScore(int signinInfoAllScore) {
            allScore = signinInfoAllScore;
            RefreshSignScore();
        }

        @Override
        public void LoginOut() {
        }
    };
    private FreeScoreControlEntity freeScoreControlEntity;
    private int freeScore;
    private FreeScoreControlEntity.GetFreeScoreListener freeScoreListener = new FreeScoreControlEntity.GetFreeScoreListener() {
        @Override
        public void GetFreeScore(int buyFreeScore) {
            freeScore = buyFreeScore;
            RefreshSignScore();
        }

        @Override
        public void LoginOut() {
        }
    };
    /**
     * Stays empty and is shared by every request here that sends no parameters.
     */
    private Map<String, String> nullParams = new HashMap<>();
    private Map<String, String> dailyControlParams = new HashMap<>();
    private Boolean hasSign = false;
    private SignDailyScoreControlEntity signDailyScoreControlEntity;
    private int dailyScore;
    private int successCount;
    private int errorCount;

    /**
     * Entities are wired before any view exists; their callbacks use view and myApplication, which
     * only onCreateView assigns.
     */
    public SigninFragment() {
        signDailyScoreControlEntity = new SignDailyScoreControlEntity();
        signDailyScoreControlEntity.setDailyScoreListener(dailyScoreListener);
        signInfoEntity = new SignInfoEntity();
        freeScoreControlEntity = new FreeScoreControlEntity();
        signInfoEntity.setSignInfoAllScoreListener(signInfoAllScoreListener);
        freeScoreControlEntity.setFreeScoreListener(freeScoreListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = new SigninFragmentLayout(getActivity());
        view.setFunctionClickListener(this);
        httpController = new HttpController(getActivity(), SignInControlListener);
        myApplication = (MyApplication) getActivity().getApplication();
        return view;
    }

    /** Also on every resume, hidden or not: the shop tab's exchanges check the points it stores. */
    @Override
    public void onResume() {
        super.onResume();
        GetScoreByHttp();
    }

    /**
     * Showing a hidden fragment does not call onResume, so the score is re-fetched here when the
     * fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            GetScoreByHttp();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signin_btn_layout:
                // hasSign is only set by a daily-score callback, which follows a successful
                // check-in, so the first tap in a new fragment always sends a request.
                if (hasSign) {
                    ToastUtil.Show(getActivity(), "今日已经签到成功，请勿重复签到");
                } else {
                    SignInByHttp();
                }
                break;
            case R.id.signin_shopping_layout:
                startActivity(new Intent(getActivity(), ShoppingActivity.class));
                break;
            case R.id.shopping_record_layout:
                startActivity(new Intent(getActivity(), ShoppingRecordActivity.class));
                break;
            case R.id.signin_detail_layout:
                startActivity(new Intent(getActivity(), SignInDetailActivity.class));
                break;
            case R.id.signin_rule_layout:
                startActivity(new Intent(getActivity(), SignInRuleActivity.class));
                break;
        }
    }

    /**
     * Example: allScore 120 and freeScore 30 show and store 150.
     */
    private void RefreshSignScore() {
        view.RefreshScoreValue(allScore + freeScore);
        myApplication.setUserScore(allScore + freeScore);
    }

    private void SignInByHttp() {
        httpController.doRequest(nullParams, "https://cloud.example/eg/jr1_api/gw_check_in_new");
        isClickSignin = true;
    }

    //刷新签到得分
    private void GetScoreByHttp() {
        signInfoEntity.GetSignInfoByHttp(getActivity(), nullParams);
        freeScoreControlEntity.GetFreeScoreByHttp(getActivity(), nullParams);
    }

    /**
     * Forwards to the layout, so it works only after onCreateView has created view.
     */
    public void SetTitleLeftClick(View.OnClickListener leftClick) {
        view.SetTitleLeftClick(leftClick);
    }
}
