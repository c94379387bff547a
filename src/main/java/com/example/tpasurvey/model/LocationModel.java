package com.example.tpasurvey.model;

/**
 * The device's last known position, as taken from a location update.
 */
public class LocationModel {

    /**
     * Stored as given by the update. No range check is made on either value.
     */
    private double latitude;
    private double longitude;

    public LocationModel(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
