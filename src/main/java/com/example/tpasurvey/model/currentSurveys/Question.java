/*
 * Gson model of one entry in the survey's questions array. fieldOptions stays null when the JSON
 * has no field_options, so check it before reading options.
 */
package com.example.tpasurvey.model.currentSurveys;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One survey question: its label and its choices.
 */
public class Question {

    @SerializedName("label")
    @Expose
    private String label;

    @SerializedName("field_options")
    @Expose
    private FieldOptions fieldOptions;

    public String getLabel() {
        return label;
    }

    public FieldOptions getFieldOptions() {
        return fieldOptions;
    }
}
