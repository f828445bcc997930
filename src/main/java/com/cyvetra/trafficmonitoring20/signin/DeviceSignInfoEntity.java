/*
 * Holds a device's total score, which Gson reads from the JSON key runningScore into allScore.
 */
package com.cyvetra.trafficmonitoring20.signin;

import com.google.gson.annotations.SerializedName;

public class DeviceSignInfoEntity {
	
	@SerializedName("runningScore")
	private int allScore;

	public int getAllScore() {
		return allScore;
	}

	public void setAllScore(int allScore) {
		this.allScore = allScore;
	}
}
