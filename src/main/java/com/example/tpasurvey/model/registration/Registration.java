package com.example.tpasurvey.model.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to POST account/register. Only success and message are read.
 */
public class Registration {

    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("message")
    @Expose
    private String message;

    public Boolean getSuccess() {
        return success;
    }

    /**
     * Shown as a toast. AccountTest expects "Email already registered" when an email is taken.
     */
    public String getMessage() {
        return message;
    }
}
