/*
 * Wraps a single text field of a server reply; getMessage returns null when the key is absent.
 */
package com.lanvaria.kuryer326917.response_models;

import com.google.gson.annotations.SerializedName;

/**
 * Plain text reply: {"message":"..."}.
 */
public class MessageResponse {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
