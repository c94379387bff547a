package com.example.tpasurvey.model.profile.editProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to PUT users/current. Only success and message are read; the new profile values are
 * kept from the form, not from this reply.
 */
public class UpdateProfileResponses {

    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * The type is boxed, so a reply without "success" gives null rather than false.
     */
    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
