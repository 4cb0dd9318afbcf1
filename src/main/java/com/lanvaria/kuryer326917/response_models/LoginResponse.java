/*
 * Login reply holding an access token and an operator string.
 */
package com.lanvaria.kuryer326917.response_models;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    /**
     * Gson maps the hyphenated JSON key access-token onto this field, since a Java name cannot
     * contain a hyphen.
     */
    @SerializedName("access-token")
    private String access_token;
    private String operator;

    public String getAccessToken() {
        return access_token;
    }

    public void setAccessToken(String access_token) {
        this.access_token = access_token;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
