package com.example.tpasurvey.model.surveyLocation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Coordinates as sent by the survey form: decimal strings, parsed with Double.valueOf.
 */
public class Location {

    /**
     * These are strings, not numbers. Double.valueOf throws NumberFormatException on empty or
     * malformed text, and NullPointerException on null.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;

    @SerializedName("longitude")
    @Expose
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
