/*
 * Gson model of the statistics reply. total and valid are boxed Integers in Data, so a missing key
 * leaves null rather than zero.
 */
package com.example.tpasurvey.model.userSurveyStat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to GET surveys/statistics.
 */
public class UserSurveyStat {

    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("data")
    @Expose
    private Data data;

    public Boolean getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }
}
