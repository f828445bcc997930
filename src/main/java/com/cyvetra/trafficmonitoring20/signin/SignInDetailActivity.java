/*
 * Builds a newest-first score history from three queries: daily sign-in and online entries over a
 * window that ends now, activity gifts, and gift redemptions. Each listener turns its reply into
 * SigninDetailEntity rows in the shared signinDetailArray, sets its flag and calls
 * RefreshSigninDetailArray. That method does nothing until all three flags are set, so the replies
 * may arrive in any order. It then sorts the rows, back-fills running totals starting from the
 * current score held in MyApplication, and swaps the loading view for the list.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetra.trafficmonitoring20.MyApplication;
import com.cyvetra.trafficmonitoring20.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分明细页
 */
public class SignInDetailActivity extends Activity {

    private MyApplication myApplication;

    private ListView signinfo_listview;
    private SigninDetailAdapter signinDetailAdapter;
    private List<SigninDetailEntity> signinDetailArray;

    private RelativeLayout loadingLayout;//加载中layout

    private DailyScoreItemEntity dailyScoreItemEntity;//每日签到积分
    private ActivityScoreItemEntity activityScoreItemEntity;//活动积分
    private UseScoreItemControlEntity useScoreItemControlEntity;//兑换礼品积分

    /**
     * All three flags start false in onCreate; a listener sets its flag even when its list is
     * null, so one empty reply does not hold back the table.
     */
    private boolean getDaily;//是否已经获取到每日签到积分
    private boolean getAct;//是否已经获取到活动积分
    private boolean getUse;//是否已经获取到兑换积分

    /**
     * Empty parameters for the activity and redemption queries.
     */
    private Map<String, String> nullParams;

    private SigninDetailItemLayout tableTopLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin_detail_act_layout);

        myApplication = (MyApplication) getApplication();
        nullParams = new HashMap<>();

        getDaily = false;
        getAct = false;
        getUse = false;

        signinDetailArray = new ArrayList<>();
        signinDetailAdapter = new SigninDetailAdapter(this);
        dailyScoreItemEntity = new DailyScoreItemEntity();
        activityScoreItemEntity = new ActivityScoreItemEntity();
        useScoreItemControlEntity = new UseScoreItemControlEntity();

        initView();
        GetDailyScoreByHttp();
        GetActivityScoreByHttp();
        GetUseScoreByHttp();

    }

    @Override
    protected void onStart() {
        super.onStart();
        dailyScoreItemEntity.setDailyScoreArrayListener(getDailyScoreArrayListener);
        activityScoreItemEntity.setActivityScoreArrayListener(activityScoreArrayListener);
        useScoreItemControlEntity.setUseScoreArrayListener(useScoreArrayListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        ((TextView) findViewById(R.id.signin_detail_user_txt)).setText(myApplication.getLoginInfoEntity().getUsername());

        ((TextView) findViewById(R.id.signin_totalscore_txt)).setText("剩余积分" + myApplication.getUserScore());

        // The header row reuses the same item layout as the list rows, filled with column titles
        // in place of values.
        tableTopLayout = (SigninDetailItemLayout) findViewById(R.id.signin_detail_tabletop_layout);
        tableTopLayout.SetDate("日期");
        tableTopLayout.SetDeviceName("设备名称");
        tableTopLayout.SetAct("事件");
        tableTopLayout.SetScore("积分变动");
        tableTopLayout.SetTotalScore("总积分");

        signinfo_listview = (ListView) findViewById(R.id.signinfo_listview);
        signinfo_listview.setAdapter(signinDetailAdapter);

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
    }

    //每日签到积分监听
    private DailyScoreItemEntity.GetDailyScoreArrayListener getDailyScoreArrayListener = new DailyScoreItemEntity.GetDailyScoreArrayListener() {
        @Override
        public void GetDailyScoreArray(List<DailyScoreItemEntity> dailyScoreItemArray) {
            // Each daily entry yields two rows, one for check-in and one for online. A negative
            // time means the action was not done, and the row then takes the entry's date with
            // score 0; for example, checkinTime -1 with date D gives row (D, 0, 未签到). Otherwise
            // the row is dated at that action's time and carries its score.
            if (dailyScoreItemArray != null) {
                for (int i = 0; i < dailyScoreItemArray.size(); i++) {
                    SigninDetailEntity checkinDetailEntity = new SigninDetailEntity();
                    SigninDetailEntity onlineDetailEntity = new SigninDetailEntity();

                    if (dailyScoreItemArray.get(i).getCheckinTime() < 0) {
                        checkinDetailEntity.setDate(dailyScoreItemArray.get(i).getDate());
                        checkinDetailEntity.setScore(0);
                        checkinDetailEntity.setAct("未签到");
                    } else {
                        checkinDetailEntity.setDate(dailyScoreItemArray.get(i).getCheckinTime());
                        checkinDetailEntity.setScore(dailyScoreItemArray.get(i).getCheckScore());
                        checkinDetailEntity.setAct("签到");
                    }
                    // The device name is looked up from the entry's name through MyApplication,
                    // the same way for both rows.
                    checkinDetailEntity.setDeviceName(myApplication.GetDeviceNameBySN(dailyScoreItemArray.get(i).getName()));

                    if (dailyScoreItemArray.get(i).getOnlineTime() < 0) {
                        onlineDetailEntity.setDate(dailyScoreItemArray.get(i).getDate());
                        onlineDetailEntity.setScore(0);
                        onlineDetailEntity.setAct("未在线");
                    } else {
                        onlineDetailEntity.setDate(dailyScoreItemArray.get(i).getOnlineTime());
                        onlineDetailEntity.setScore(dailyScoreItemArray.get(i).getOnlineScore());
                        onlineDetailEntity.setAct("在线");
                    }
                    onlineDetailEntity.setDeviceName(myApplication.GetDeviceNameBySN(dailyScoreItemArray.get(i).getName()));
                    signinDetailArray.add(checkinDetailEntity);
                    signinDetailArray.add(onlineDetailEntity);
                }


            }

            getDaily = true;
            RefreshSigninDetailArray();
        }

        @Override
        public void LoginOut() {

        }
    };

    //活动积分
    private ActivityScoreItemEntity.GetActivityScoreArrayListener activityScoreArrayListener = new ActivityScoreItemEntity.GetActivityScoreArrayListener() {
        @Override
        public void GetActivityScoreArray(List<ActivityScoreItemEntity> activityItemArray) {
            if (activityItemArray != null) {
                for (int i = 0; i < activityItemArray.size(); i++) {
                    SigninDetailEntity signinDetailEntity = new SigninDetailEntity();
                    // Activity rows set no device name, so getDeviceName shows "*" for them.
                    signinDetailEntity.setDate(activityItemArray.get(i).getDate());
                    signinDetailEntity.setAct("活动赠送");
                    signinDetailEntity.setScore(activityItemArray.get(i).getActivityScore());

                    signinDetailArray.add(signinDetailEntity);
                }
            }

            getAct = true;
            RefreshSigninDetailArray();
        }

        @Override
        public void LoginOut() {

        }
    };

    //兑换积分
    private UseScoreItemControlEntity.GetUseScoreArrayListener useScoreArrayListener = new UseScoreItemControlEntity.GetUseScoreArrayListener() {
        @Override
        public void GetUseScoreArray(List<UseScoreItemEntity> UseScoreItemEntityArray) {
            if (UseScoreItemEntityArray != null) {
                for (int i = 0; i < UseScoreItemEntityArray.size(); i++) {
                    SigninDetailEntity signinDetailEntity = new SigninDetailEntity();
                    signinDetailEntity.setDate(UseScoreItemEntityArray.get(i).getTime());
                    signinDetailEntity.setAct("礼品兑换");
                    // Redemption totals are negated so that they read as deductions; getAllScores
                    // 50 becomes a score of -50.
                    signinDetailEntity.setScore(0 - UseScoreItemEntityArray.get(i).getAllScores());

                    signinDetailArray.add(signinDetailEntity);
                }

            }

            getUse = true;
            RefreshSigninDetailArray();
        }

        @Override
        public void LoginOut() {

        }
    };

    private void GetDailyScoreByHttp() {
        Map<String, String> dailyScoreParams = new HashMap<>();
        // The start bound is 2592000000 milliseconds before now and the end bound is now, both
        // sent as decimal strings.
        dailyScoreParams.put("start_date", "" + (System.currentTimeMillis() - 2592000000L));
        dailyScoreParams.put("end_date", "" + System.currentTimeMillis());
        dailyScoreItemEntity.GetDailyScoreArrayByHttp(this, dailyScoreParams);
    }

    private void GetActivityScoreByHttp() {
        activityScoreItemEntity.GetActivityScoreArrayByHttp(this, nullParams);
    }

    private void GetUseScoreByHttp() {
        useScoreItemControlEntity.GetUseScoreArrayByHttp(this, nullParams);
    }


    /**
     * Runs once per reply but passes its check only after the last of the three replies has
     * arrived.
     */
    private void RefreshSigninDetailArray() {
        //三个请求都成功才能开始刷新列表
        if (getDaily && getAct && getUse) {
            // Sorts in place with the newest date first.
            Comparator comparator = new SigninDetailComparator();
            Collections.sort(signinDetailArray, comparator);

            // The first row's total is the current score, and each older row's total is the newer
            // row's total minus that newer row's score. With a current score of 100 and scores
            // [+5, -50, +3], the totals are 100, 95 and 145.
            for (int i = 0; i < signinDetailArray.size(); i++) {
                if (i == 0)
                    signinDetailArray.get(i).setTotalScore(myApplication.getUserScore());//默认最上面一条的总积分为当前总积分
                else
                    signinDetailArray.get(i).setTotalScore(signinDetailArray.get(i - 1).getTotalScore() - signinDetailArray.get(i - 1).getScore());
            }

            // The adapter receives this same list object rather than a copy.
            signinDetailAdapter.setSigninDetailArray(signinDetailArray);
            signinDetailAdapter.notifyDataSetChanged();

            loadingLayout.setVisibility(View.GONE);
            signinfo_listview.setVisibility(View.VISIBLE);

        }
    }
}
