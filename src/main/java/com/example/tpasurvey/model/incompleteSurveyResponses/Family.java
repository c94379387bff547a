/*
 * Gson model with nine fixed string fields, question1 to question9, and each getter returns its
 * field as parsed, or null when the key is absent. Gson ignores keys that have no field, so an
 * answer under question10 or later is dropped during parsing.
 */
package com.example.tpasurvey.model.incompleteSurveyResponses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "answers.family" object of a submitted response. questionN holds the answer to the
 * survey's question at index N - 1.
 */
public class Family {

    /**
     * Index mapping by example: the survey's first question (index 0) is read with getQuestion1
     * and its ninth (index 8) with getQuestion9. No getter covers index 9 or higher.
     */
    @SerializedName("question1")
    @Expose
    private String question1;

    @SerializedName("question2")
    @Expose
    private String question2;

    @SerializedName("question3")
    @Expose
    private String question3;

    @SerializedName("question4")
    @Expose
    private String question4;

    @SerializedName("question5")
    @Expose
    private String question5;

    @SerializedName("question6")
    @Expose
    private String question6;

    @SerializedName("question7")
    @Expose
    private String question7;

    @SerializedName("question8")
    @Expose
    private String question8;

    @SerializedName("question9")
    @Expose
    private String question9;

    public String getQuestion1() {
        return question1;
    }

    public String getQuestion2() {
        return question2;
    }

    public String getQuestion3() {
        return question3;
    }

    public String getQuestion4() {
        return question4;
    }

    public String getQuestion5() {
        return question5;
    }

    public String getQuestion6() {
        return question6;
    }

    public String getQuestion7() {
        return question7;
    }

    public String getQuestion8() {
        return question8;
    }

    public String getQuestion9() {
        return question9;
    }
}
