package com.example.tpasurvey.model.incompleteSurveyResponses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One stored survey response. id is what PATCH responses/{id} takes; answers is the
 * "answers" object of the submitted body.
 */
public class Datum {

    /**
     * Kept as a string and placed in the PATCH path as it is, with no number conversion.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("answers")
    @Expose
    private Answers answers;

    public String getId() {
        return id;
    }

    public Answers getAnswers() {
        return answers;
    }
}
