/*
 * Gson model of an option's field_options object. getSubOptions returns null when the JSON has no
 * sub_options key.
 */
package com.example.tpasurvey.model.currentSurveys;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The nested choices of an option.
 */
public class OptionFieldOptions {

    @SerializedName("sub_options")
    @Expose
    private List<SubOption> subOptions;

    public List<SubOption> getSubOptions() {
        return subOptions;
    }
}
