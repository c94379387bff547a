package com.example.tpasurvey.model.currentSurveys;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The choices of a question. options may be absent for free-text questions.
 */
public class FieldOptions {

    @SerializedName("options")
    @Expose
    private List<Option> options;

    /**
     * Null, not an empty list, when the JSON has no "options" key.
     */
    public List<Option> getOptions() {
        return options;
    }
}
