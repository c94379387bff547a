package com.example.tpasurvey.stubs;

import android.app.Activity;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A plain stand-in for the device's fused location provider (Google Play services), for Robolectric
 * runs, where the real client fails with status 17 and never delivers a location. Registered in
 * robolectric.properties. The client it hands out listens to Android's LocationManager (GPS
 * provider), so a location a run sets there, e.g. with
 * {@code shadowOf(locationManager).simulateLocation(new Location(LocationManager.GPS_PROVIDER))},
 * reaches the app's LocationCallback as a LocationResult, on the looper the app asked for (the
 * calling thread's if null). The request's interval is not applied: every location is delivered.
 * Only requestLocationUpdates(LocationRequest, LocationCallback, Looper) and
 * removeLocationUpdates(LocationCallback) are there; any other call throws.
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Map<LocationCallback, LocationListener> listeners = new HashMap<>();

        return (FusedLocationProviderClient) Proxy.newProxyInstance(
                FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class},
                (proxy, method, args) -> {
                    String call = method.getName() + (args == null ? 0 : args.length);
                    if (call.equals("requestLocationUpdates3") && args[1] instanceof LocationCallback) {
                        LocationCallback callback = (LocationCallback) args[1];
                        Looper looper = args[2] != null ? (Looper) args[2] : Looper.myLooper();
                        // LocationManager calls the listener on this looper.
                        LocationListener listener = location ->
                                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                        // As with the real client, asking again with the same callback replaces the request.
                        LocationListener old = listeners.put(callback, listener);
                        if (old != null) {
                            locationManager.removeUpdates(old);
                        }
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, listener, looper);
                        // Unlike the real client, whose task completes only once Play services
                        // accepts the request, this task is already complete when it is returned.
                        return Tasks.forResult(null);
                    }
                    if (call.equals("removeLocationUpdates1") && args[0] instanceof LocationCallback) {
                        LocationListener listener = listeners.remove(args[0]);
                        if (listener != null) {
                            locationManager.removeUpdates(listener);
                        }
                        return Tasks.forResult(null);
                    }
                    switch (call) {
                        case "equals1": return proxy == args[0];
                        case "hashCode0": return System.identityHashCode(proxy);
                        case "toString0": return "FusedLocationProviderClient stand-in";
                    }
                    throw new UnsupportedOperationException("location stand-in: " + method);
                });
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return getFusedLocationProviderClient((Context) activity);
    }
}
