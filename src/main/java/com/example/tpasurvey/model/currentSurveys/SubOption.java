package com.example.tpasurvey.model.currentSurveys;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One nested choice; parent links it to a choice of a sibling option.
 */
public class SubOption {

    @SerializedName("label")
    @Expose
    private String label;

    /**
     * Null when the JSON has no "parent" key. The sub-option is then linked to no sibling choice.
     */
    @SerializedName("parent")
    @Expose
    private String parent;

    public String getLabel() {
        return label;
    }

    public String getParent() {
        return parent;
    }
}
