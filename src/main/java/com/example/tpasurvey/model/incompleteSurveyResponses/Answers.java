package com.example.tpasurvey.model.incompleteSurveyResponses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "answers" object of a submitted response.
 */
public class Answers {

    /**
     * Null when the response's answers object has no "family" key.
     */
    @SerializedName("family")
    @Expose
    private Family family;

    public Family getFamily() {
        return family;
    }
}
