package com.example.tpasurvey.model.currentSurveys;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to GET surveys/current. The whole object is cached as JSON in shared preferences
 * (Gson toJson) and read back with fromJson, so the annotated fields must round-trip.
 */
public class CurrentSurveys {

    @SerializedName("success")
    @Expose
    private Boolean success;

    /**
     * Gson leaves this null when the reply has no "data" key. That null would also be cached and
     * read back.
     */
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
