/*
 * Builds the socket's authorisation message for Gson. command is a fixed field, and the token sits
 * in a private nested Data object under a hyphenated key that no Java field name can carry.
 */
package com.lanvaria.kuryer326917.request_model.ws;

import com.google.gson.annotations.SerializedName;

/**
 * First socket message: {"command":"auth","data":{"access-token":"<token>"}}.
 */
public class AuthBody {

    @SerializedName("command")
    private String command = "auth";

    @SerializedName("data")
    private Data data;

    public AuthBody(String token) {
        this.data = new Data(token);
    }

    private static class Data {
        @SerializedName("access-token")
        private String accessToken;

        Data(String accessToken) {
            this.accessToken = accessToken;
        }
    }
}
