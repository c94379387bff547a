package com.example.tpasurvey.model.currentSurveys;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The current survey: its id (sent back as survey_id), title and ordered questions.
 */
public class Data {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("questions")
    @Expose
    private List<Question> questions;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Kept in JSON order. An answer's questionN refers to the question at index N - 1 of this
     * list.
     */
    public List<Question> getQuestions() {
        return questions;
    }
}
