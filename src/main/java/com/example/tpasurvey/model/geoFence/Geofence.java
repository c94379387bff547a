package com.example.tpasurvey.model.geoFence;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One polygon. Each point is a [latitude, longitude] pair.
 */
public class Geofence {

    /**
     * Elements are boxed Doubles, so a null inside a point's array comes through as null.
     */
    @SerializedName("geojson")
    @Expose
    private List<List<Double>> geojson;

    public List<List<Double>> getGeojson() {
        return geojson;
    }
}
