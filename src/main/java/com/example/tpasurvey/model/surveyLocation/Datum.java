package com.example.tpasurvey.model.surveyLocation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One submitted response, reduced to where it was taken.
 */
public class Datum {

    @SerializedName("location")
    @Expose
    private Location location;

    /**
     * Null when the response has no "location" object.
     */
    public Location getLocation() {
        return location;
    }
}
