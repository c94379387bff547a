/*
 * Gson model of the geofence reply: a success flag and a Data with the creation time and polygons.
 * Both stay null when absent from the JSON.
 */
package com.example.tpasurvey.model.geoFence;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to GET users/geofence.
 */
public class GeoFenceResponse {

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
