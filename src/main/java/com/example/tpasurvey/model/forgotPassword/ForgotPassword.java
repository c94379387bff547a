package com.example.tpasurvey.model.forgotPassword;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to POST account/forget, account/verify and account/reset. Only success and message
 * are read.
 */
public class ForgotPassword {

    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * One class serves three endpoints. A missing "success" gives null here, not false.
     */
    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
