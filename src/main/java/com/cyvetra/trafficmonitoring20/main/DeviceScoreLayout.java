/*
 * Shows a device's network quality as a radar chart with a score in its center that counts up to a
 * target, plus up to six axis labels and a rating word. Callers first call StartRefreshAnim to
 * reset and show a spinner, then SetChartData with a DeviceStatuEntity to start the count. Each
 * ScoreAnimRun tick raises the shown value by one and reschedules itself through RefreshScoreAnim.
 * When the value reaches score, StopRefreshAnim hides the spinner and, because a result is held,
 * shows the rating and enables sharing. Ticks run on the Handler's thread and are removed when the
 * view detaches.
 */
package com.cyvetra.trafficmonitoring20.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.cyvetra.trafficmonitoring20.R;

public class DeviceScoreLayout extends LinearLayout {
    private RadarLayout radarLayout;
    private TextView radarCenterText;
    private ImageView radarRefreshImg;
    private SpinKitView refreshSpink;
    private TextView deviceStatuTxt;
    private TextView deviceResultTxt;
    private TextView deviceinfoLab1Txt;
    private TextView deviceinfoLab2Txt;
    private TextView deviceinfoLab3Txt;
    private TextView deviceinfoLab4Txt;
    private TextView deviceinfoLab5Txt;
    private TextView deviceinfoLab6Txt;

    private boolean canShare;

    /**
     * Time scale in milliseconds for the whole count-up; it enters only the delay formula in
     * RefreshScoreAnim.
     */
    private long AnimTime = 9000;
    private long scoreAnimStart;
    private int score;
    private int animValue;
    private long delayedAll;
    private Handler handler = new Handler();
    private Runnable ScoreAnimRun = new Runnable() {
        @Override
        public void run() {
            // Each tick advances by exactly one. A tick still pending after StartRefreshAnim finds
            // animValue 0 and score 0, so it does nothing.
            if(animValue < score) {
                animValue++;
                radarCenterText.setText(animValue + "");
                RefreshScoreAnim();
            }
        }
    };

    private DeviceStatuEntity resultEntity;
    private boolean isRefreshAnim;

    public DeviceScoreLayout(Context context) {
        super(context);
        initView();
    }

    public DeviceScoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.devicescore_layout,this);
        radarLayout = (RadarLayout)findViewById(R.id.deviceinfo_radar_layout);
        radarCenterText = radarLayout.getScoreTextView();
        radarRefreshImg = (ImageView)findViewById(R.id.device_score_refresh_img);
        deviceStatuTxt = (TextView)findViewById(R.id.device_score_statu_txt);
        deviceResultTxt = (TextView)findViewById(R.id.device_score_result_txt);
        deviceinfoLab1Txt = (TextView)findViewById(R.id.deviceinfo_lab1_txt);
        deviceinfoLab2Txt = (TextView)findViewById(R.id.deviceinfo_lab2_txt);
        deviceinfoLab3Txt = (TextView)findViewById(R.id.deviceinfo_lab3_txt);
        deviceinfoLab4Txt = (TextView)findViewById(R.id.deviceinfo_lab4_txt);
        deviceinfoLab5Txt = (TextView)findViewById(R.id.deviceinfo_lab5_txt);
        deviceinfoLab6Txt = (TextView)findViewById(R.id.deviceinfo_lab6_txt);

        refreshSpink = (SpinKitView)findViewById(R.id.deivce_score_refresh_spink);
    }

    public void SetRefreshClickListener(OnClickListener listener){
        radarRefreshImg.setOnClickListener(listener);
    }

    /**
     * Sets the labels and the target score only, using 80 when the score is 0. It neither starts
     * the count-up nor changes the radar values.
     */
    public void SetChartData(DeviceScoreEntity scoreEntity){
        if(scoreEntity.getRadarItemArray() != null && scoreEntity.getRadarItemArray().size() > 0){
            for(int i = 0;i < scoreEntity.getRadarItemArray().size();i++){
                SetLabValue(i,scoreEntity.getRadarItemArray().get(i).getItemName());
            }
        }
        score =  scoreEntity.getScore() == 0 ? 80 : scoreEntity.getScore();
    }

    /**
     * Stops the radar's own animation and labels the axes. It keeps the entity so StopRefreshAnim
     * can show its rating, starts the count from the current animValue, then pushes the values to
     * the radar.
     */
    public void SetChartData(DeviceStatuEntity statuEntity){
        radarLayout.StopRadarAnim();
        if(statuEntity.getRadarItemArray() != null && statuEntity.getRadarItemArray().size() > 0){
            for(int i = 0;i < statuEntity.getRadarItemArray().size();i++){
                SetLabValue(i,statuEntity.getRadarItemArray().get(i).getItemName());
            }
        }
        resultEntity = statuEntity;
        // A total score of 0 or less ends the count at once, since animValue 0 >= score, so the
        // rating shows immediately.
        score = statuEntity.getTotalScore();
        scoreAnimStart = System.currentTimeMillis();

        RefreshScoreAnim();
        radarLayout.RefreshRadarValue(statuEntity);
    }

    /**
     * Indexes 0 to 5 map to the six label views, and further items are ignored. Labels past the
     * list's size keep their earlier text and visibility.
     */
    private void SetLabValue(int labIndex,String labValue){
        switch (labIndex){
            case 0:
                deviceinfoLab1Txt.setText(labValue);
                deviceinfoLab1Txt.setVisibility(View.VISIBLE);
                break;
            case 1:
                deviceinfoLab2Txt.setText(labValue);
                deviceinfoLab2Txt.setVisibility(View.VISIBLE);
                break;
            case 2:
                deviceinfoLab3Txt.setText(labValue);
                deviceinfoLab3Txt.setVisibility(View.VISIBLE);
                break;
            case 3:
                deviceinfoLab4Txt.setText(labValue);
                deviceinfoLab4Txt.setVisibility(View.VISIBLE);
                break;
            case 4:
                deviceinfoLab5Txt.setText(labValue);
                deviceinfoLab5Txt.setVisibility(View.VISIBLE);
                break;
            case 5:
                deviceinfoLab6Txt.setText(labValue);
                deviceinfoLab6Txt.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Clears the held result and the counters, so the next stop shows no stale rating. Callers
     * must follow with SetChartData to restart the count.
     */
    public void StartRefreshAnim(){
        animValue = 0;
        delayedAll = 0;
        radarLayout.CleanValue();

        resultEntity = null;
        score = 0;

        radarRefreshImg.setVisibility(GONE);
        refreshSpink.setVisibility(VISIBLE);
        isRefreshAnim = true;
    }

    public boolean IsRefreshAnim(){
        return isRefreshAnim;
    }

    public void StopRefreshAnim(){
        refreshSpink.setVisibility(GONE);
        radarRefreshImg.setVisibility(VISIBLE);
        radarLayout.CleanLoadingAnim();
        isRefreshAnim = false;
        // With no held result, only the spinner is swapped back and canShare keeps its value.
        if(resultEntity != null){
            deviceStatuTxt.setText("您的网络质量为");
            deviceStatuTxt.setTextColor(Color.parseColor("#4771e0"));
            // A level of 0 or less hides the rating word. Levels above 4 show it with whatever
            // text it had before, because SetResultLVValue has no case for them.
            deviceResultTxt.setVisibility(resultEntity.getValueLV() <= 0 ? GONE : VISIBLE);
            SetResultLVValue(resultEntity.getValueLV());
            canShare = true;
        }
    }

    public boolean isCanShare() {
        return canShare;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public TextView getDeviceStatuTxt() {
        return deviceStatuTxt;
    }

    public TextView getDeviceResultTxt() {
        return deviceResultTxt;
    }

    private void RefreshScoreAnim(){
        if(animValue >= score){
            StopRefreshAnim();
        }else {
            // The delay grows linearly with animValue, so counting slows toward the target:
            // (2*AnimTime / (score-1)^2) * animValue, using integer division. With score 31 the
            // unit is 18000/900 = 20 ms, so the step after 10 waits 200 ms and the step after 30
            // waits 600 ms. The total is 20*465 = 9300 ms, close to AnimTime. The first delay is
            // 0, and max(1, ...) keeps the divisor positive at score 1. Above score 135 the unit
            // truncates to 0 and the count runs with no delay.
            long delayedTime = (2 * AnimTime / Math.max(1, (score - 1) * (score - 1))) * animValue;
            delayedAll += delayedTime;
            handler.postDelayed(ScoreAnimRun,delayedTime);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing pending ticks stops the runnable from updating the views of a detached layout.
        handler.removeCallbacks(ScoreAnimRun);
    }

    private void SetResultLVValue(int resultLV){
        // Levels 1 to 4 map to four rating words, from best to worst, each with its own color.
        switch (resultLV){
            case 1:
                deviceResultTxt.setText("优");
                deviceResultTxt.setTextColor(Color.parseColor("#49ce20"));
                break;
            case 2:
                deviceResultTxt.setText("良");
                deviceResultTxt.setTextColor(Color.parseColor("#96dd31"));
                break;
            case 3:
                deviceResultTxt.setText("中");
                deviceResultTxt.setTextColor(Color.parseColor("#d7d543"));
                break;
            case 4:
                deviceResultTxt.setText("差");
                deviceResultTxt.setTextColor(Color.parseColor("#ff6600"));
                break;
        }
    }
}
