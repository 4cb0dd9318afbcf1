package com.lanvaria.kuryer326917.request_model;

/**
 * Request body for a password change: {"password":"..."}.
 */
public class ChangePasswordRequestModel {
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }
}
