/*
 * Shows the signed-in user's name, email and phone from shared preferences, and lets the user edit
 * them in a full-height bottom sheet or log out after confirming. A save checks the fields in a
 * fixed order, then sends them with the stored token through the view model. It then attaches
 * LiveData handlers that write the accepted values back to preferences and the header. The fields
 * newUserName, newUserEmail and newPhoneNo carry the submitted values from the save click to the
 * success handler. progressBar and btnSave hold the views of the most recently opened sheet.
 */
package com.example.tpasurvey.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.example.tpasurvey.R;
import com.example.tpasurvey.databinding.FragmentProfileBinding;
import com.example.tpasurvey.util.SharedPrefUtil;
import com.example.tpasurvey.util.Util;
import com.example.tpasurvey.viewModel.ViewModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Map;

public class ProfileFragment extends Fragment {
    FragmentProfileBinding binding;
    private ViewModel viewModel;
    private BottomSheetDialog editProfileDialog;
    /**
     * Filled on each save click and read later by the success handler, so the stored values are
     * those of the latest save.
     */
    String newUserName, newUserEmail, newPhoneNo;
    /**
     * Reassigned each time the sheet opens, so the loading handler hides and enables the views of
     * the newest sheet.
     */
    ProgressBar progressBar;
    Button btnSave;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false);
        // ViewModelProviders.of(this) scopes the view model to this fragment's own store, so its
        // LiveData fields belong to this screen.
        viewModel = ViewModelProviders.of(this).get(ViewModel.class);

        binding.toolbar.setNavigationOnClickListener(view -> getActivity().onBackPressed());

        // The header shows what preferences hold when the view is created. The success handler
        // later sets these views directly instead of reading preferences again.
        binding.tvName.setText(SharedPrefUtil.getSetting(getContext(),"name"));
        binding.tvEmail.setText(SharedPrefUtil.getSetting(getContext(),"email"));
        binding.tvPhone.setText(SharedPrefUtil.getSetting(getContext(),"phone"));

        binding.editProfile.setOnClickListener(view -> showEditProfileDialog());

        // Logout runs only on Yes. No just cancels the alert and leaves the session as it is.
        binding.btnLogout.setOnClickListener(view -> new AlertDialog.Builder(requireContext())
                .setTitle("Alert")
                .setMessage("Do you want to logout?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Util.logout(getActivity(),getContext());
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show());

        return binding.getRoot();
    }

    // show edit profile dialog
    private void showEditProfileDialog(){
        // A new sheet is built on every tap, so its views, listeners and prefilled text start
        // fresh each time.
        editProfileDialog = new BottomSheetDialog(getContext());
        editProfileDialog.setContentView(R.layout.dialog_edit_profile);

        // Material hosts the sheet content in the design_bottom_sheet FrameLayout. Giving it the
        // full window height, expanding it and turning dragging off makes the sheet cover the
        // screen and stay there.
        FrameLayout bottomSheet = editProfileDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);

        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        behavior.setDraggable(false);  // disable drag
        int windowHeight = getWindowHeight();
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);

        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        LinearLayout btnCross;
        Button btnCancel;
        TextInputEditText etName, etEmail, etMobileNo;

        btnCross = editProfileDialog.findViewById(R.id.btn_cross);
        progressBar = editProfileDialog.findViewById(R.id.loading);
        btnSave = editProfileDialog.findViewById(R.id.btn_save);
        btnCancel = editProfileDialog.findViewById(R.id.btn_cancel);
        etName = editProfileDialog.findViewById(R.id.etName);
        etEmail = editProfileDialog.findViewById(R.id.etEmail);
        etMobileNo = editProfileDialog.findViewById(R.id.etMobileNo);

        // Prefilled from preferences, so an unchanged field is sent back with its stored value.
        etName.setText(SharedPrefUtil.getSetting(getContext(),"name"));
        etEmail.setText(SharedPrefUtil.getSetting(getContext(),"email"));
        etMobileNo.setText(SharedPrefUtil.getSetting(getContext(),"phone"));

        btnSave.setOnClickListener(view -> {
            newUserName = etName.getText().toString().trim();
            newUserEmail = etEmail.getText().toString().trim();
            newPhoneNo = etMobileNo.getText().toString().trim();

            // The checks run in order and stop at the first failure, focusing the failing field:
            // connectivity, name present, email present, email format, phone present, phone
            // length. Offline, only a toast and a log line happen, and nothing is sent.
            if (!Util.isOnline(getContext())) {
                Toast.makeText(getContext(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                Log.d("TAG", "No internet Connection");
            }
            else
            if (newUserName.isEmpty()) {
                Toast.makeText(getContext(), getString(R.string.name_is_required), Toast.LENGTH_SHORT).show();
                etName.requestFocus();
                return;
            }

            else if (newUserEmail.isEmpty()) {
                Toast.makeText(getContext(), getString(R.string.email_is_required), Toast.LENGTH_SHORT).show();
                etEmail.requestFocus();
                return;

            } else if (!Patterns.EMAIL_ADDRESS.matcher(newUserEmail).matches()) {
                Toast.makeText(getContext(), getString(R.string.please_provide_valid_email), Toast.LENGTH_SHORT).show();
                etEmail.requestFocus();
                return;
            }
            else if (newPhoneNo.isEmpty()) {
                Toast.makeText(getContext(), getString(R.string.mobile_is_required), Toast.LENGTH_SHORT).show();
                etMobileNo.requestFocus();
                return;
            }
            else if (newPhoneNo.length() != 11) {
                Toast.makeText(getContext(), getString(R.string.please_provide_valid_mobile_no), Toast.LENGTH_SHORT).show();
                etMobileNo.requestFocus();
                return;
            }
            else {
                // The keys match the preference keys used for the header, so the same three names
                // go to the request and to storage.
                Map<String, String> map = new HashMap<>();
                map.put("name", newUserName);
                map.put("email", newUserEmail);
                map.put("phone", newPhoneNo);

                // The request sends the stored auth token and the name, email and phone map.
                // Observers are attached after the call, and results arrive through LiveData.
                // The spinner shows only while a request is under way.
                progressBar.setVisibility(View.VISIBLE);
                viewModel.updateProfileResponse(SharedPrefUtil.getSetting(getContext(),"token"), map);
                observerEditProfileViewModel();
            }
        });

        btnCross.setOnClickListener(view -> editProfileDialog.cancel());
        btnCancel.setOnClickListener(view -> editProfileDialog.cancel());
        editProfileDialog.show();
    }

    /**
     * Handlers are bound to the view lifecycle owner, so none runs after the fragment's view is
     * destroyed. Each handler ignores null and, after acting, swaps its LiveData for a new empty
     * one.
     */
    private void observerEditProfileViewModel() {
        // Earlier saves left their handlers on these two (on the result when the request failed or
        // is still under way, on the expiry flag always): drop them, so each answer is handled once.
        viewModel.updateProfileData.removeObservers(getViewLifecycleOwner());
        viewModel.isSessionExpire.removeObservers(getViewLifecycleOwner());
        viewModel.updateProfileData.observe(getViewLifecycleOwner(), updateProfileResponse -> {
            // On success the values are saved first, then shown, then the sheet closes. On failure
            // the sheet stays open with the server's message, so the user can correct the fields
            // and save again.
            if (updateProfileResponse.getSuccess()) {

                SharedPrefUtil.setSetting(getContext(), "name", newUserName);
                SharedPrefUtil.setSetting(getContext(), "email", newUserEmail);
                SharedPrefUtil.setSetting(getContext(), "phone", newPhoneNo);

                Toast.makeText(getContext(), "Profile update successfully done", Toast.LENGTH_SHORT).show();
                binding.tvName.setText(newUserName);
                binding.tvEmail.setText(newUserEmail);
                binding.tvPhone.setText(newPhoneNo);

                editProfileDialog.cancel();
            } else {
                Toast.makeText(getContext(), updateProfileResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // LiveData hands its latest value to each new observer. A fresh empty instance means
            // the handler attached on the next save is not given this answer again.
            viewModel.updateProfileData = new MutableLiveData<>();
        });

        viewModel.updateProfileError.observe(getViewLifecycleOwner(), isError -> {
            if (isError != null) {
                if (isError) {
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                // A true value shows a generic error toast. Any non-null value retires this
                // instance in the same way.
                viewModel.updateProfileError = new MutableLiveData<>();
            }
        });

        viewModel.loading.observe(getViewLifecycleOwner(), loading -> {
            if (loading != null) {
                // Only false acts here. The spinner was already made visible before the request,
                // so true needs no handling.
                if (!loading) {
                    // Re-enables save and hides the progress bar once loading reports false.
                    btnSave.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                }
                viewModel.loading = new MutableLiveData<>();
            }
        });
        viewModel.isSessionExpire.observe(getViewLifecycleOwner(), isExpire->{
            if (isExpire != null){
                // A true flag shows a toast and goes through Util.logout, the same path as the
                // logout button.
                if (isExpire){
                    Toast.makeText(getContext(), "Session expired. Please login again", Toast.LENGTH_SHORT).show();
                    Util.logout(getActivity(), getContext());
                }
                viewModel.isSessionExpire = new MutableLiveData<>();
            }
        });
    }

    // get screen window height
    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // heightPixels is the default display's height in pixels. For example, a 2000-pixel-tall
        // display gives 2000, which becomes the sheet's height.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
}
