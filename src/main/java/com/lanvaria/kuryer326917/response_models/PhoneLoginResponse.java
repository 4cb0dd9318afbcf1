package com.lanvaria.kuryer326917.response_models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a confirmed login change: {"login":"<new login>"}.
 */
public class PhoneLoginResponse {

    @SerializedName("login")
    private String login;

    public String getLogin() {
        return login;
    }
}
