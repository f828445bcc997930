package com.cyvetra.trafficmonitoring20.signin;

import com.google.gson.annotations.SerializedName;

/**
 * One gift exchange from the consumption list, parsed by Gson from the keys time, productName,
 * amount and tscores.
 */
public class UseScoreItemEntity {

    @SerializedName("time")
    private long time;

    @SerializedName("productName")
    private String name;

    @SerializedName("amount")
    private int count;

    @SerializedName("tscores")
    private int allScores;

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getAllScores() {
        return allScores;
    }
}
