/*
 * Home screen that greets the user, shows their survey totals and the ongoing survey title, and
 * routes to the survey form or the survey map. On view creation it reads cached values from shared
 * preferences, fetches the current survey only while no copy is cached, always fetches the user's
 * survey statistics, and registers LiveData observers for each response. Each observer acts on a
 * value and then swaps the ViewModel's LiveData field for a fresh instance, so a value later put
 * on the new instance reaches no observer here. Location permission is checked on every start, and
 * location-enable results come back through the LocationUtils listener callback.
 */
package com.example.tpasurvey.view.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import com.example.tpasurvey.R;
import com.example.tpasurvey.databinding.FragmentHomeBinding;
import com.example.tpasurvey.model.currentSurveys.CurrentSurveys;
import com.example.tpasurvey.util.LocationResult;
import com.example.tpasurvey.util.LocationUtils;
import com.example.tpasurvey.util.SharedPrefUtil;
import com.example.tpasurvey.util.Util;
import com.example.tpasurvey.viewModel.ViewModel;
import com.google.gson.Gson;

/**
 * Implements OnLocationResultListener because LocationUtils is handed this fragment in
 * onCreateView and onActivityResult and reports through onLocationResult.
 */
public class HomeFragment extends Fragment implements LocationUtils.OnLocationResultListener {

    FragmentHomeBinding binding;
    private ViewModel viewModel;
    CurrentSurveys surveys = new CurrentSurveys();
    /**
     * Set the first time an expiry is handled; both observer groups listen for session expiry on
     * the same LiveData instance, and this flag keeps one expiry from showing two toasts and
     * logging out twice.
     */
    private boolean isTokenExpire = false;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1001;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);
        // Scoped to this fragment, so the ViewModel and its LiveData fields live with the
        // fragment, not with the activity.
        viewModel = ViewModelProviders.of(HomeFragment.this).get(ViewModel.class);

        binding.etName.setText("Hi "+ SharedPrefUtil.getSetting(getContext(), "name"));
        binding.ongoingSurveyTitle.setText(SharedPrefUtil.getSetting(getContext(), "ongoingSurveyTitle"));

        // Hidden only by the loading observer in observerUserSurveyStatViewModel, once a false
        // value arrives.
        binding.loading.setVisibility(View.VISIBLE);
        // The flag turns true once a current survey is cached, so after the first success this
        // request and its observers are skipped and the title comes from preferences alone.
        if (!SharedPrefUtil.getBooleanSetting(getContext(), "isCurrentSurveys", false)){
            Log.d("Arif", "isCurrentSurveys call");
            viewModel.getCurrentSurveysResponse(SharedPrefUtil.getSetting(getContext(), "token"));
            observerCurrentSurveysViewModel();
        }
        // Statistics have no cache and are requested on every view creation.
        viewModel.getUserSurveyStat(SharedPrefUtil.getSetting(getContext(), "token"));
        observerUserSurveyStatViewModel();


        binding.btnOngoingSurvey.setOnClickListener(view -> {
            // Rebuilds the survey cached by observerCurrentSurveysViewModel; when the stored
            // string is null or empty Gson returns null and a toast is shown instead of
            // navigating.
            surveys = new Gson().fromJson(SharedPrefUtil.getSetting(getContext(), "currentSurvey"), CurrentSurveys.class);
            if (surveys != null){
                Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.navigation_add_new_survey);
            }
            else {
                Toast.makeText(getContext(), "দুঃখিত, নতুন সার্ভে ফর্ম খুঁজে পাওয়া যায় নাই", Toast.LENGTH_SHORT).show();
            }
        });

        binding.btnOSurveyMap.setOnClickListener(view -> {
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.navigation_survey_map);
        });


        // The outcome of enabling location comes back through onActivityResult and then
        // onLocationResult.
        LocationUtils.enableLocation(HomeFragment.this);

        return binding.getRoot();
    }

    /**
     * Requests both location permissions only when neither is granted, so holding just fine or
     * just coarse location counts as enough.
     */
    private void checkPermissions() {
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permissions, LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Each handler replaces its ViewModel field with a new MutableLiveData after acting, which
     * leaves this observer attached to the old instance and nothing observing the new one.
     */
    private void observerUserSurveyStatViewModel() {
        viewModel.userSurveyStatData.observe(getViewLifecycleOwner(), userSurveyStat -> {
            if (userSurveyStat.getSuccess()) {
                binding.tvTotalSurvey.setText(String.valueOf(userSurveyStat.getData().getTotal()));
                binding.tvValidSurvey.setText(String.valueOf(userSurveyStat.getData().getValid()));
            } else {
                Toast.makeText(getContext(), "Response unsuccessful", Toast.LENGTH_SHORT).show();
            }
            viewModel.userSurveyStatData = new MutableLiveData<>();
        });

        viewModel.userSurveyStatError.observe(getViewLifecycleOwner(), isError -> {
            // A null value is ignored and the field kept; only a non-null flag, true or false,
            // consumes it.
            if (isError != null) {
                if (isError) {
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                viewModel.userSurveyStatError = new MutableLiveData<>();
            }
        });

        viewModel.loading.observe(getViewLifecycleOwner(), isLoading -> {
            if (isLoading != null) {
                // Only false hides the spinner; a true value still resets the field, so a later
                // false set on the new instance is not seen by this observer.
                if (!isLoading) {
                    binding.loading.setVisibility(View.GONE);
                }
                viewModel.loading = new MutableLiveData<>();
            }
        });

        viewModel.isSessionExpire.observe(getViewLifecycleOwner(), isSessionExpire -> {
            if (isSessionExpire != null) {
                if (isSessionExpire) {
                    if (!isTokenExpire) {
                        Toast.makeText(getContext(), "Session expired. Please login again", Toast.LENGTH_SHORT).show();
                        isTokenExpire = true;
                        Util.logout(getActivity(), getContext());
                    }
                }
                viewModel.isSessionExpire = new MutableLiveData<>();
            }
        });
    }

    /**
     * Caches a successful response in preferences: the JSON that the ongoing-survey button parses,
     * the flag that stops refetching in later onCreateView calls, and the title shown on screen.
     */
    private void observerCurrentSurveysViewModel() {
        viewModel.currentSurveysMutableLiveData.observe(getViewLifecycleOwner(), currentSurveys -> {
            if (currentSurveys.getSuccess()) {
                // Serialised whole with Gson so the button handler can rebuild the same
                // CurrentSurveys object with fromJson.
                String currentSurveysJson = new Gson().toJson(currentSurveys);
                Log.d("arif currentSurveys", String.valueOf(currentSurveysJson.length()));
                SharedPrefUtil.setSetting(getContext(), "currentSurvey", currentSurveysJson);
                SharedPrefUtil.setSetting(getContext(), "isCurrentSurveys", true);
                SharedPrefUtil.setSetting(getContext(), "ongoingSurveyTitle", currentSurveys.getData().getTitle());
                binding.ongoingSurveyTitle.setText(currentSurveys.getData().getTitle());
            } else {
                Toast.makeText(getContext(), "Response unsuccessful", Toast.LENGTH_SHORT).show();
            }
            viewModel.currentSurveysMutableLiveData = new MutableLiveData<>();
        });

        viewModel.currentSurveysError.observe(getViewLifecycleOwner(), isError -> {
            if (isError != null) {
                if (isError) {
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                viewModel.currentSurveysError = new MutableLiveData<>();
            }
        });

        // Only resets the field; hiding the spinner is left to the statistics observer, registered
        // later on the same instance.
        viewModel.loading.observe(getViewLifecycleOwner(), isLoading -> {
            if (isLoading != null) {
                viewModel.loading = new MutableLiveData<>();
            }
        });

        // Same handler as in observerUserSurveyStatViewModel; isTokenExpire stops whichever runs
        // second from repeating the toast and logout.
        viewModel.isSessionExpire.observe(getViewLifecycleOwner(), isSessionExpire -> {
            if (isSessionExpire != null) {
                if (isSessionExpire) {
                    if (!isTokenExpire) {
                        Toast.makeText(getContext(), "Session expired. Please login again", Toast.LENGTH_SHORT).show();
                        isTokenExpire = true;
                        Util.logout(getActivity(), getContext());
                    }
                }
                viewModel.isSessionExpire = new MutableLiveData<>();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // Reads grantResults[1] whenever the array is not empty, so it expects both requested
            // permissions to be present; as in checkPermissions, either one counts as success.
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                Log.d("arif", "Location permissions done");
            } else {
                showPermissionDeniedDialog();
            }
        }
    }

    /**
     * Not cancelable, so the only way out is the button, which opens this app's system settings
     * page where location permission can be granted.
     */
    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(requireContext())
                .setTitle("সতর্কতা")
                .setMessage("সার্ভে করতে আপনাকে অবশ্যই লোকেশন পারমিশন চালু করতে হবে")
                .setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result, not only location ones, to LocationUtils with this
        // fragment as the listener argument.
        LocationUtils.onActivityResult(requestCode, resultCode, data, this);
    }

    private void showToast(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // Only ENABLED and DISABLED produce a toast.
        switch (locationResult) {
            case ENABLED:
                Toast.makeText(requireContext(), "Location Enabled", Toast.LENGTH_SHORT).show();
                break;
            case DISABLED:
                Toast.makeText(requireContext(), "Location Disabled", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checking here rather than in onCreateView repeats the permission request each time the
        // fragment starts after a denial.
        checkPermissions();
        Log.d("Arif", "Onstart call");
    }
}
