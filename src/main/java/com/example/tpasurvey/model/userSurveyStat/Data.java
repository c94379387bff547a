package com.example.tpasurvey.model.userSurveyStat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's survey counts shown on the home screen.
 */
public class Data {

    /**
     * The type is boxed, so a missing count is null. Unboxing it to int would throw.
     */
    @SerializedName("total")
    @Expose
    private Integer total;

    @SerializedName("valid")
    @Expose
    private Integer valid;

    public Integer getTotal() {
        return total;
    }

    public Integer getValid() {
        return valid;
    }
}
