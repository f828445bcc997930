/*
 * Holds one row of the score history: its time, device name, event label, score change, and the
 * running total that RefreshSigninDetailArray assigns.
 */
package com.cyvetra.trafficmonitoring20.signin;

import android.text.TextUtils;

public class SigninDetailEntity {

    private long date;//积分记录时间
    private String deviceName;//Cubemanager名称
    private String act;//识别是签到还是活动之类的
    private int score;//积分
    /**
     * For newer rows this is the balance after this row's change, derived by subtracting from the
     * row above.
     */
    private int totalScore;//对应时间的积分更新

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDeviceName() {
        // A null or empty name is shown as "*", as happens for activity and redemption rows, which
        // never set one.
        return TextUtils.isEmpty(deviceName) ? "*" : deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

}
