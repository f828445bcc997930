/*
 * Gson data holder for the free-score response, mapping the JSON keys "score" and "uScore" onto
 * two int fields read through getters.
 */
package com.cyvetra.trafficmonitoring20.signin;

import com.google.gson.annotations.SerializedName;

public class FreeScoreEntity {

    @SerializedName("score")
    private int score;

    @SerializedName("uScore")
    private int useScore;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getUseScore() {
        return useScore;
    }

    public void setUseScore(int useScore) {
        this.useScore = useScore;
    }
}
