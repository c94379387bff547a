package com.example.tpasurvey.model.completeSurvey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to PATCH responses/{id}. Only success and message are read.
 */
public class CompleteSurveyResponse {

    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * The type is boxed, so a reply without "success" leaves this null. Unboxing it to boolean
     * would then throw.
     */
    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
