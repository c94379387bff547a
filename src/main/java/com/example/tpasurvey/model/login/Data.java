package com.example.tpasurvey.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Login payload: the bearer token (without the "Bearer " prefix) and the user.
 */
public class Data {

    /**
     * The stored "token" setting carries the "Bearer " prefix, as AccountTest checks, so the
     * prefix is not part of this value.
     */
    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("user")
    @Expose
    private User user;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }
}
