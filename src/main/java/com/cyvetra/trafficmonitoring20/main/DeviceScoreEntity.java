/*
 * Gson target for the score summary response. @SerializedName maps the JSON keys star, run_time,
 * details, score and status onto differently named fields. Missing keys leave the ints at 0 and
 * the list null, which is why DeviceScoreLayout.SetChartData checks the list for null and replaces
 * a score of 0.
 */
package com.cyvetra.trafficmonitoring20.main;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceScoreEntity {

    @SerializedName("star")
    private int rating;
    @SerializedName("run_time")
    private int onlineHours;
    @SerializedName("details")
    private List<RadarItemEntity> radarItemArray;
    @SerializedName("score")
    private int score;
    @SerializedName("status")
    private int deviceStatu;

    public int getOnlineHours() {
        return onlineHours;
    }

    public void setOnlineHours(int onlineHours) {
        this.onlineHours = onlineHours;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public List<RadarItemEntity> getRadarItemArray() {
        return radarItemArray;
    }

    public void setRadarItemArray(List<RadarItemEntity> radarItemArray) {
        this.radarItemArray = radarItemArray;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getDeviceStatu() {
        return deviceStatu;
    }

    public void setDeviceStatu(int deviceStatu) {
        this.deviceStatu = deviceStatu;
    }
}
