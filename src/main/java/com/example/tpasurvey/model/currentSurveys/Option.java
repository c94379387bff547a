package com.example.tpasurvey.model.currentSurveys;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One choice of a question. parent names the choice of another question it belongs to
 * (a union's upazila); fieldOptions carries nested sub-options for trip sub-sections.
 */
public class Option {

    @SerializedName("label")
    @Expose
    private String label;

    /**
     * Null when the JSON has no "parent" key. It then names no choice of another question.
     */
    @SerializedName("parent")
    @Expose
    private String parent;

    /**
     * Null for an option without "field_options". Check it before reading sub-options.
     */
    @SerializedName("field_options")
    @Expose
    private OptionFieldOptions fieldOptions;

    public String getLabel() {
        return label;
    }

    public String getParent() {
        return parent;
    }

    public OptionFieldOptions getFieldOptions() {
        return fieldOptions;
    }
}
