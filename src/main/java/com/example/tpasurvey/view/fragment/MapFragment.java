/*
 * Full-screen map that plots the survey locations returned for the stored token as markers and the
 * geofences as red polygons. onCreateView finds the child SupportMapFragment, starts both requests
 * and registers their observers; each successful response draws through its own getMapAsync
 * callback, and the camera is fitted to whichever set of points is drawn last. As on the home
 * screen, handlers replace their ViewModel LiveData field with a fresh instance after acting. The
 * bottom navigation is hidden while the fragment is started and shown again when it stops.
 */
package com.example.tpasurvey.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.example.tpasurvey.R;
import com.example.tpasurvey.databinding.FragmentMapBinding;
import com.example.tpasurvey.model.geoFence.Geofence;
import com.example.tpasurvey.model.surveyLocation.Datum;
import com.example.tpasurvey.util.SharedPrefUtil;
import com.example.tpasurvey.util.Util;
import com.example.tpasurvey.view.MainActivity;
import com.example.tpasurvey.viewModel.ViewModel;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {

    FragmentMapBinding binding;
    private ViewModel viewModel;
    SupportMapFragment supportMapFragment;
    /**
     * Assigned inside the geofence callback only when a geofence with points is drawn; fetchMap
     * uses its own googleMap argument instead.
     */
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_map, container, false);
        viewModel = ViewModelProviders.of(MapFragment.this).get(ViewModel.class);

        // Looked up in the child fragment manager, so the map fragment must be declared in this
        // fragment's layout under R.id.mapView.
        supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView);

        binding.toolbar.setNavigationOnClickListener(view -> getActivity().onBackPressed());


        // The location request and its observers come first because observerGeoFenceListViewModel
        // removes the session-expiry handler registered there and installs its own.
        viewModel.surveyLocationList(SharedPrefUtil.getSetting(getContext(), "token"));
        observerSurveyLocationListViewModel();

        viewModel.geofenceList(SharedPrefUtil.getSetting(getContext(), "token"));
        observerGeoFenceListViewModel();

        return binding.getRoot();
    }


    private void observerGeoFenceListViewModel() {
        // Only a successful response with non-null data draws anything. Drawing happens later, in
        // the map callback, after this handler has already reset geoFenceData.
        viewModel.geoFenceData.observe(getViewLifecycleOwner(), geoFence -> {
            if (geoFence.getSuccess()) {
                if (geoFence.getData() != null) {
                    Log.d("Arif", " >> GeoFence.java > " + geoFence.getData().getCreatedAt());

                    supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(@NonNull GoogleMap googleMap) {
                            try {
                                // One bounds builder gathers points from every geofence, so the
                                // camera frames all polygons together.
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                                if (geoFence.getData() != null && !geoFence.getData().getGeofences().isEmpty()) {
                                    Log.d("Arif", " >> geojson > " + geoFence.getData().getGeofences().size());
                                    for (Geofence geofence : geoFence.getData().getGeofences()) {
                                        // A geofence with no points is skipped; if none has
                                        // points, build() throws and the catch leaves the camera
                                        // where it was.
                                        if (!geofence.getGeojson().isEmpty()) {

                                            mMap = googleMap;

                                            List<LatLng> coordinates = new ArrayList<>();
                                            for (List<Double> point : geofence.getGeojson()) {
                                                // Each geojson point is read as index 0 for latitude
                                                // and index 1 for longitude; a point with fewer than
                                                // two values throws and stops the remaining drawing.
                                                coordinates.add(new LatLng(point.get(0), point.get(1)));
                                            }

                                            PolygonOptions polygonOptions = new PolygonOptions();

                                            for (LatLng point : coordinates) {
                                                polygonOptions.add(point);
                                                builder.include(point);
                                            }

                                            polygonOptions.strokeWidth(6);
                                            polygonOptions.strokeColor(getResources().getColor(R.color.red));
                                            polygonOptions.fillColor(getResources().getColor(R.color.red_transparent));
                                            mMap.addPolygon(polygonOptions);
                                        }
                                    }

                                    LatLngBounds bounds = builder.build();
                                    // moveCamera jumps without animation while fetchMap uses
                                    // animateCamera; the camera ends on whichever callback runs
                                    // last.
                                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                                }

                            } catch (Exception e) {
                                // Any failure is only printed; polygons added before it stay on
                                // the map.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            viewModel.geoFenceData = new MutableLiveData<>();
        });

        viewModel.geoFenceError.observe(getViewLifecycleOwner(), isError -> {
            if (isError != null) {
                if (isError) {
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                viewModel.geoFenceError = new MutableLiveData<>();
            }
        });

        // The location-list request observes the same flag first: its handler is dropped, so one
        // expiry logs out once.
        viewModel.isSessionExpire.removeObservers(getViewLifecycleOwner());
        viewModel.isSessionExpire.observe(getViewLifecycleOwner(), isSessionExpire -> {
            if (isSessionExpire != null) {
                if (isSessionExpire) {
                    Toast.makeText(getContext(), "Session expired. Please login again", Toast.LENGTH_SHORT).show();
                    Util.logout(getActivity(), getContext());
                }
                viewModel.isSessionExpire = new MutableLiveData<>();
            }
        });
    }

    private void observerSurveyLocationListViewModel() {
        // An empty list gets a toast rather than a map call, since building bounds from no points
        // would throw.
        viewModel.surveyLocationData.observe(getViewLifecycleOwner(), surveyLocationList -> {
            if (surveyLocationList.getSuccess()) {
                if (!surveyLocationList.getData().isEmpty()) {
                    fetchMap(surveyLocationList.getData());
                } else {
                    Toast.makeText(getContext(), "You have not participated in the survey yet", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            viewModel.surveyLocationData = new MutableLiveData<>();
        });

        viewModel.surveyLocationError.observe(getViewLifecycleOwner(), isError -> {
            if (isError != null) {
                if (isError) {
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                viewModel.surveyLocationError = new MutableLiveData<>();
            }
        });

        // The only loading observer in this fragment, since the geofence observers register none;
        // the spinner hides on the first false value on this instance.
        viewModel.loading.observe(getViewLifecycleOwner(), isLoading -> {
            if (isLoading != null) {
                if (!isLoading) {
                    binding.loading.setVisibility(View.GONE);
                }
                viewModel.loading = new MutableLiveData<>();
            }
        });

        // Removed again by observerGeoFenceListViewModel before it registers its own expiry
        // handler, so only that one stays.
        viewModel.isSessionExpire.observe(getViewLifecycleOwner(), isSessionExpire -> {
            if (isSessionExpire != null) {
                if (isSessionExpire) {
                    Toast.makeText(getContext(), "Session expired. Please login again", Toast.LENGTH_SHORT).show();
                    Util.logout(getActivity(), getContext());
                }
                viewModel.isSessionExpire = new MutableLiveData<>();
            }
        });
    }

    /**
     * Adds one marker per location and animates the camera to fit them all; the only caller passes
     * non-empty lists.
     */
    private void fetchMap(List<Datum> data) {
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull GoogleMap googleMap) {
                try {

                    List<LatLng> latLngList = new ArrayList<>();
                    for(Datum datum : data) {

                        // Coordinates arrive as strings parsed with Double.valueOf; an unparsable
                        // value throws NumberFormatException, caught below, and markers added
                        // before it remain.
                        LatLng position = new LatLng(Double.valueOf(datum.getLocation().getLatitude()), Double.valueOf(datum.getLocation().getLongitude()));
                        latLngList.add(position);

                        googleMap.addMarker(new MarkerOptions()
                        .position(position));
                    }

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (LatLng latLng : latLngList) {
                        builder.include(latLng);
                    }
                    LatLngBounds bounds = builder.build();

                    // A 100 px padding, as for the geofence, needs a map view larger than 200 px in
                    // both directions, otherwise newLatLngBounds throws and the camera does not
                    // move. With a single location, the bounds are just that point.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with onStop, which shows the bar again when this screen stops.
        MainActivity.hideBottomNav();
    }
    @Override
    public void onStop() {
        super.onStop();
        MainActivity.showBottomNav();
    }
}
