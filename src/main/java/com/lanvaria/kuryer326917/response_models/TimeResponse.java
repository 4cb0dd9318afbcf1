/*
 * Holds a parsed server reply; Gson fills the single annotated field, read back through getTime.
 */
package com.lanvaria.kuryer326917.response_models;

import com.google.gson.annotations.SerializedName;

/**
 * Server time: {"time":"..."}.
 */
public class TimeResponse {

    /**
     * Stays null when the reply has no time key.
     */
    @SerializedName("time")
    private String time;

    public String getTime() {
        return time;
    }
}
