/*
 * Gson model of the signed-in user. All five fields are strings, id and phone included, and any
 * field missing from the JSON stays null.
 */
package com.example.tpasurvey.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user, stored field by field in shared preferences.
 */
public class User {

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * After login, the test reads this value back from shared preferences under the key "name".
     */
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("role")
    @Expose
    private String role;

    @SerializedName("phone")
    @Expose
    private String phone;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getRole() {
        return role;
    }

    public String getPhone() {
        return phone;
    }
}
