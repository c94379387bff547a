/*
 * Lists the user's incomplete surveys, fetched with the stored token, and lets the user complete
 * one by tapping it. A new survey can be started only when a survey form is stored in preferences.
 * onCreateView sends the list request and then attaches its observers. A tap calls completeSurvey,
 * and on success the list is requested again and its observers are attached anew. Each handler
 * replaces the LiveData it consumed with an empty one, so a later observe call receives only the
 * next answer.
 */
package com.example.tpasurvey.view.fragment.survey;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.tpasurvey.R;
import com.example.tpasurvey.adapter.ShowIncompleteSurveyListAdapter;
import com.example.tpasurvey.databinding.FragmentSurveyBinding;
import com.example.tpasurvey.model.currentSurveys.CurrentSurveys;
import com.example.tpasurvey.util.SharedPrefUtil;
import com.example.tpasurvey.util.Util;
import com.example.tpasurvey.viewModel.ViewModel;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SurveyFragment extends Fragment {
    FragmentSurveyBinding binding;
    private ViewModel viewModel;
    ShowIncompleteSurveyListAdapter adapter;
    /**
     * Starts empty and is replaced by the parsed stored form on each tap of the add button.
     */
    CurrentSurveys surveys = new CurrentSurveys();

    public SurveyFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_survey, container, false);
        viewModel = ViewModelProviders.of(this).get(ViewModel.class);

        binding.toolbar.setNavigationOnClickListener(view -> getActivity().onBackPressed());

        binding.btnAddSurvey.setOnClickListener(view -> {
            // Gson returns null when given a null string, so a null result here means no form was
            // stored, and a toast is shown instead of navigating.
            surveys = new Gson().fromJson(SharedPrefUtil.getSetting(getContext(), "currentSurvey"),CurrentSurveys.class);

            if (surveys !=null)
                Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.navigation_add_new_survey);
            else Toast.makeText(getContext(), "দুঃখিত, নতুন সার্ভে ফর্ম খুঁজে পাওয়া যায় নাই", Toast.LENGTH_SHORT).show();
        });

        // The list starts empty and is filled by the first successful response.
        adapter = new ShowIncompleteSurveyListAdapter(new ArrayList<>(), getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        binding.rvList.setLayoutManager(manager);
        binding.rvList.setAdapter(adapter);

        // The spinner stays up until the loading handler sees false.
        binding.loading.setVisibility(View.VISIBLE);
        viewModel.getIncompleteSurveyResponses(SharedPrefUtil.getSetting(getContext(), "token"));
        observerIncompleteSurveyResponsesViewModel();

        // Each tap shows the spinner and completes that survey by its response id. The position is
        // not used.
        adapter.setOnClickIncompleteSurveyList((responseId, position) -> {
            binding.loading.setVisibility(View.VISIBLE);
            Log.d("robin", "Survey ID : "+responseId);
            viewModel.completeSurvey(SharedPrefUtil.getSetting(getContext(), "token"), responseId);
            observerCompleteSurveyResponsesViewModel();
        });

        return binding.getRoot();
    }

    // get incomplete survey lists
    private void observerIncompleteSurveyResponsesViewModel() {
        viewModel.incompleteSurveyMutableLiveData.observe(getViewLifecycleOwner(), incompleteSurveys -> {
            // A success with data replaces the whole list. A success with null data leaves the
            // current rows. A failure leaves them too and shows a toast.
            if (incompleteSurveys.getSuccess()) {
                if (incompleteSurveys.getData() !=null){
                    adapter.clearAll();
                    adapter.updateIncompleteSurveyList(incompleteSurveys.getData());
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(getContext(), "Response unsuccessful", Toast.LENGTH_SHORT).show();
            }
            // The new instance is the one the next observe call attaches to, so after a completion
            // the list handler waits for the reloaded list instead of getting this one again.
            viewModel.incompleteSurveyMutableLiveData = new MutableLiveData<>();
        });

        viewModel.incompleteSurveyError.observe(getViewLifecycleOwner(), isError -> {
            if (isError != null) {
                if (isError) {
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                viewModel.incompleteSurveyError = new MutableLiveData<>();
            }
        });
        // Hides the spinner only on false. After one non-null value this instance is retired, so a
        // later request needs this method to run again.
        viewModel.loading.observe(getViewLifecycleOwner(), loading -> {
            if (loading != null) {
                if (!loading) {
                    binding.loading.setVisibility(View.GONE);
                }
                viewModel.loading = new MutableLiveData<>();
            }
        });
        // The flag is set only when a session ends, so the handler of an earlier request is
        // dropped before a new one is attached.
        viewModel.isSessionExpire.removeObservers(getViewLifecycleOwner());
        viewModel.isSessionExpire.observe(getViewLifecycleOwner(), isExpire->{
            if (isExpire != null){
                if (isExpire){
                    Toast.makeText(getContext(), "Session expired. Please login again", Toast.LENGTH_SHORT).show();
                    Util.logout(getActivity(), getContext());
                }
                viewModel.isSessionExpire = new MutableLiveData<>();
            }
        });
    }

    // observe the result of completing a survey
    private void observerCompleteSurveyResponsesViewModel() {
        // Handlers for completing a survey are attached after the completeSurvey call and use the
        // same swap-after-use pattern.
        viewModel.completeSurveyData.observe(getViewLifecycleOwner(), completeSurveyResponse -> {
            if (completeSurveyResponse.getSuccess()) {
                // On success the spinner stays visible through the reload and is hidden by the
                // list's loading handler that the next call attaches.
                viewModel.getIncompleteSurveyResponses(SharedPrefUtil.getSetting(getContext(), "token"));
                observerIncompleteSurveyResponsesViewModel();
                Toast.makeText(getContext(), "Complete survey successfully", Toast.LENGTH_SHORT).show();
            } else {
                // On failure no follow-up request is made, so the spinner is hidden here directly.
                binding.loading.setVisibility(View.GONE);
                Toast.makeText(getContext(), completeSurveyResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
            viewModel.completeSurveyData = new MutableLiveData<>();
        });

        viewModel.completeSurveyError.observe(getViewLifecycleOwner(), isError -> {
            if (isError != null) {
                if (isError) {
                    // Both failure paths hide the spinner themselves, because this method attaches
                    // no loading handler of its own.
                    binding.loading.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                viewModel.completeSurveyError = new MutableLiveData<>();
            }
        });

        // An expired session logs the user out, the same as the list request does, through one
        // handler only.
        viewModel.isSessionExpire.removeObservers(getViewLifecycleOwner());
        viewModel.isSessionExpire.observe(getViewLifecycleOwner(), isExpire->{
            if (isExpire != null){
                if (isExpire){
                    Toast.makeText(getContext(), "Session expired. Please login again", Toast.LENGTH_SHORT).show();
                    Util.logout(getActivity(), getContext());
                }
                viewModel.isSessionExpire = new MutableLiveData<>();
            }
        });
    }
}
