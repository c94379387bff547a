/*
 * Tests the survey map reached from home. ShadowSupportMapFragment records the markers and
 * polygons the map receives, and the tests read those lists once replies have arrived. One test
 * expects one marker per submitted response plus a four-point polygon. The other expects a toast,
 * the polygon and no markers.
 */
package com.example.tpasurvey;

import static org.junit.Assert.assertEquals;

import com.example.tpasurvey.stubs.ShadowSupportMapFragment;
import com.example.tpasurvey.view.MainActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTestBase {

    /**
     * Uses HomeTest.openMain, so home has its data before the map button is clicked. It doesn't
     * wait for the map destination; callers wait on the recorded shapes instead.
     */
    private static MainActivity openMap() {
        MainActivity main = HomeTest.openMain();
        main.findViewById(R.id.btnOSurveyMap).performClick();
        return main;
    }

    @Test
    public void marksResponsesAndDrawsGeofence() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "Map User", "map@example.com");
        submitResponse(RuntimeEnvironment.getApplication(), "P-1", 23.81, 90.31);
        submitResponse(RuntimeEnvironment.getApplication(), "P-2", 23.92, 90.22);

        openMap();
        // Both counts are awaited together, so neither list is read while it is still incomplete.
        waitUntil(() -> ShadowSupportMapFragment.markers().size() == 2 && ShadowSupportMapFragment.polygons().size() == 1);

        List<MarkerOptions> markers = ShadowSupportMapFragment.markers();
        // Markers follow submission order: P-1 at (23.81, 90.31) first, then P-2 at (23.92,
        // 90.22).
        assertEquals(new LatLng(23.81, 90.31), markers.get(0).getPosition());
        assertEquals(new LatLng(23.92, 90.22), markers.get(1).getPosition());
        PolygonOptions fence = ShadowSupportMapFragment.polygons().get(0);
        assertEquals(4, fence.getPoints().size());
        assertEquals(new LatLng(23.8740, 90.2650), fence.getPoints().get(0));
    }

    @Test
    public void withoutResponsesSaysNotParticipated() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "New Mapper", "mapper@example.com");
        openMap();
        assertEquals("You have not participated in the survey yet", awaitToast());
        // The polygon is awaited even with no responses. Once it exists, no marker may have been
        // added.
        waitUntil(() -> ShadowSupportMapFragment.polygons().size() == 1);
        assertEquals(0, ShadowSupportMapFragment.markers().size());
    }
}
