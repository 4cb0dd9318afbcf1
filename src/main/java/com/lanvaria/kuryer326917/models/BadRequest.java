package com.lanvaria.kuryer326917.models;

import com.google.gson.annotations.SerializedName;

/**
 * The data part of an error response: {"message":"..."}.
 */
public class BadRequest {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
