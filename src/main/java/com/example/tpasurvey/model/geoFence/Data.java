package com.example.tpasurvey.model.geoFence;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's geofence record: when it was created and its polygons.
 */
public class Data {

    /**
     * Kept as the raw string from the reply. No date parsing happens here.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    @SerializedName("geofences")
    @Expose
    private List<Geofence> geofences;

    public String getCreatedAt() {
        return createdAt;
    }

    public List<Geofence> getGeofences() {
        return geofences;
    }
}
