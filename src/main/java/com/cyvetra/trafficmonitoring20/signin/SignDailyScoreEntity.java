/*
 * Gson model of one score-detail entry, with two long times read from "ck_time" and "ol_time" and
 * two int scores from "ck_score" and "ol_score". Keys missing from the JSON leave their fields at
 * zero, because Gson skips absent keys and the primitives keep their defaults.
 */
package com.cyvetra.trafficmonitoring20.signin;

import com.google.gson.annotations.SerializedName;

public class SignDailyScoreEntity {

    @SerializedName("ck_time")
    private long ckTime;

    @SerializedName("ol_time")
    private long olTime;

    @SerializedName("ck_score")
    private int ckScore;

    @SerializedName("ol_score")
    private int olScore;

    public long getCkTime() {
        return ckTime;
    }

    public void setCkTime(long ckTime) {
        this.ckTime = ckTime;
    }

    public long getOlTime() {
        return olTime;
    }

    public void setOlTime(long olTime) {
        this.olTime = olTime;
    }

    public int getCkScore() {
        return ckScore;
    }

    public void setCkScore(int ckScore) {
        this.ckScore = ckScore;
    }

    public int getOlScore() {
        return olScore;
    }

    public void setOlScore(int olScore) {
        this.olScore = olScore;
    }
}
