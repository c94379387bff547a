package com.example.tpasurvey.stubs;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzaj;
import com.google.android.gms.internal.maps.zzao;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * A plain stand-in for the map renderer (Google Play services) behind SupportMapFragment, for
 * Robolectric runs, where the real getMapAsync never calls back. Registered in
 * robolectric.properties. getMapAsync hands the callback, posted on the main looper as a real map
 * does, a real GoogleMap over a delegate that draws nothing and records what the app adds: read it
 * with {@link #markers()} and {@link #polygons()}; each test starts with none. Camera updates are
 * accepted and ignored. The rest of the fragment is the real one, which shows its "needs Google
 * Play services" text.
 */
@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment {

    private static final List<MarkerOptions> MARKERS = new ArrayList<>();
    private static final List<PolygonOptions> POLYGONS = new ArrayList<>();
    /** The application of the test the records belong to: each test has a new one. */
    private static Object recordsOf;

    private GoogleMap map;

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        // Unlike the real fragment, which throws IllegalStateException when getMapAsync is called
        // off the main thread, this accepts any thread.
        if (map == null) {
            // A real map sets up CameraUpdateFactory before it is ready; here its updates are just tokens.
            CameraUpdateFactory.zza(stub(ICameraUpdateFactoryDelegate.class, (name, args) -> ObjectWrapper.wrap(name)));
            map = new GoogleMap(stub(IGoogleMapDelegate.class, (name, args) -> {
                switch (name) {
                    case "addMarker":
                        forThisTest();
                        MARKERS.add((MarkerOptions) args[0]);
                        // This marker answers every call with null, 0 or false, so its position or
                        // title reads back empty, unlike a real marker.
                        return stub(zzaj.class, (n, a) -> null);
                    case "addPolygon":
                        forThisTest();
                        POLYGONS.add((PolygonOptions) args[0]);
                        return stub(zzao.class, (n, a) -> null);
                    default:
                        return null;
                }
            }));
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** The markers added to any map in this test so far, in order. */
    public static List<MarkerOptions> markers() {
        forThisTest();
        return new ArrayList<>(MARKERS);
    }

    /** The polygons added to any map in this test so far, in order. */
    public static List<PolygonOptions> polygons() {
        forThisTest();
        return new ArrayList<>(POLYGONS);
    }

    /** Forgets what was drawn so far. */
    public static void reset() {
        MARKERS.clear();
        POLYGONS.clear();
    }

    private static void forThisTest() {
        if (recordsOf != RuntimeEnvironment.getApplication()) {
            recordsOf = RuntimeEnvironment.getApplication();
            reset();
        }
    }

    /** An implementation of an interface whose calls go to answer; null stands for 0 or false. */
    private static <T> T stub(Class<T> type, BiFunction<String, Object[], Object> answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName() + (args == null ? 0 : args.length)) {
                case "equals1": return proxy == args[0];
                case "hashCode0": return System.identityHashCode(proxy);
                case "toString0": return type.getSimpleName() + " stand-in";
            }
            Object result = answer.apply(method.getName(), args);
            Class<?> returns = method.getReturnType();
            if (result == null && returns.isPrimitive() && returns != void.class) {
                return Array.get(Array.newInstance(returns, 1), 0);
            }
            return result;
        }));
    }
}
