/*
 * Gson model with a success flag and a list of Datum. Keys missing from the JSON leave the list, a
 * Datum's location or a coordinate string null.
 */
package com.example.tpasurvey.model.surveyLocation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to GET responses/locations.
 */
public class SurveyLocationResponse {

    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public Boolean getSuccess() {
        return success;
    }

    public List<Datum> getData() {
        return data;
    }
}
