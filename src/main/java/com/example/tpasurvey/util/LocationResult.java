package com.example.tpasurvey.util;

/**
 * The user's answer to the request to turn the device's location on.
 */
public enum LocationResult {
    ENABLED,
    /**
     * Reported when neither GPS nor network location is on after the settings screen returns.
     */
    DISABLED
}
