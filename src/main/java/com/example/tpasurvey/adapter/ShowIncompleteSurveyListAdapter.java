/*
 * Shows each incomplete survey response as a card with nine question-and-answer rows and a
 * complete button. The adapter holds the response list, and each new view holder reloads the
 * current survey from the "currentSurvey" setting so that bind can read question labels from it.
 * Each bind builds the rows, wires the button to the registered OnClickIncompleteSurveyList, and
 * passes that listener the response id and the row position.
 */
package com.example.tpasurvey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tpasurvey.R;
import com.example.tpasurvey.databinding.ItemIncompleteSurveyListListBinding;
import com.example.tpasurvey.model.currentSurveys.CurrentSurveys;
import com.example.tpasurvey.model.incompleteSurveyResponses.Datum;
import com.example.tpasurvey.util.SharedPrefUtil;
import com.google.gson.Gson;

import java.util.List;

public class ShowIncompleteSurveyListAdapter extends RecyclerView.Adapter<ShowIncompleteSurveyListAdapter.ViewHolder> {

    /**
     * The list is held by reference, so clearAll and updateIncompleteSurveyList change the
     * caller's list in place. Neither calls a notify method, so the RecyclerView shows the change
     * only after the caller notifies it.
     */
    private List<Datum> allResultList;
    private Context context;
    public OnClickIncompleteSurveyList onClickIncompleteSurveyList;
    /**
     * Replaced by the parsed "currentSurvey" setting whenever a view holder is created; bind reads
     * question labels from it and leaves the labels unset while it is null.
     */
    CurrentSurveys surveys = new CurrentSurveys();

    public ShowIncompleteSurveyListAdapter(List<Datum> allResultList, Context context) {
        this.allResultList = allResultList;
        this.context = context;
    }

    public void setOnClickIncompleteSurveyList(OnClickIncompleteSurveyList onClickIncompleteSurveyList) {
        this.onClickIncompleteSurveyList = onClickIncompleteSurveyList;
    }

    public void clearAll() {
        allResultList.clear();
    }

    public void updateIncompleteSurveyList(List<Datum> allResultList){
        this.allResultList.addAll(allResultList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemIncompleteSurveyListListBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_incomplete_survey_list_list, parent, false);
        // Parsed again for each new holder, so rows created after the setting changes use the
        // newer survey; Gson yields null for a null setting, which bind guards against.
        surveys = new Gson().fromJson(SharedPrefUtil.getSetting(context,"currentSurvey"), CurrentSurveys.class);
        return new ViewHolder(binding.getRoot(), binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(allResultList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return allResultList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ItemIncompleteSurveyListListBinding binding;

        public ViewHolder(@NonNull View itemView, ItemIncompleteSurveyListListBinding binding) {
            super(itemView);
            this.binding = binding;
        }

        public void bind(Datum datum, int position) {
            // Holders are recycled, so the old rows must go first; without this each rebind would
            // append nine more rows.
            binding.qaLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Always exactly nine rows, and row i pairs question label i with getQuestion(i+1),
            // e.g. i = 4 shows the label at index 4 and getQuestion5. When surveys is non-null,
            // its question list must hold at least nine entries.
            for (int i = 0; i < 9; i++) {
                View itemView = inflater.inflate(R.layout.item_qa_view, binding.qaLayout, false);
                TextView question = itemView.findViewById(R.id.tvQuestion);
                TextView ans = itemView.findViewById(R.id.tvAns);
                if (surveys != null) {
                    question.setText("প্রশ্নঃ " + surveys.getData().getQuestions().get(i).getLabel());
                }
                if (i == 0) {
                    ans.setText("উত্তরঃ " + datum.getAnswers().getFamily().getQuestion1());
                }
                if (i == 1) {
                    ans.setText("উত্তরঃ " + datum.getAnswers().getFamily().getQuestion2());
                }
                if (i == 2) {
                    ans.setText("উত্তরঃ " + datum.getAnswers().getFamily().getQuestion3());
                }
                if (i == 3) {
                    ans.setText("উত্তরঃ " + datum.getAnswers().getFamily().getQuestion4());
                }
                if (i == 4) {
                    ans.setText("উত্তরঃ " + datum.getAnswers().getFamily().getQuestion5());
                }
                if (i == 5) {
                    ans.setText("উত্তরঃ " + datum.getAnswers().getFamily().getQuestion6());
                }
                if (i == 6) {
                    ans.setText("উত্তরঃ " + datum.getAnswers().getFamily().getQuestion7());
                }
                if (i == 7) {
                    ans.setText("উত্তরঃ " + datum.getAnswers().getFamily().getQuestion8());
                }
                if (i == 8) {
                    ans.setText("উত্তরঃ " + datum.getAnswers().getFamily().getQuestion9());
                }
                binding.qaLayout.addView(itemView);
            }

            // The position is the one captured at bind time; the listener must be set before the
            // first click.
            binding.btnComplete.setOnClickListener(view -> {
                onClickIncompleteSurveyList.onClickComplete(datum.getId(), position);
            });

            // Applies pending data-binding changes now instead of on the next frame, so the
            // recycled card is laid out with its new content.
            binding.executePendingBindings();
        }
    }

    /**
     * Receives the response id and the bound position when the complete button is pressed.
     */
    public interface OnClickIncompleteSurveyList{
        void onClickComplete(String id, int position);
    }
}
