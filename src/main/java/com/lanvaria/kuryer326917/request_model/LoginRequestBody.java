package com.lanvaria.kuryer326917.request_model;

/**
 * Login request: {"login","password","device"}. device is the push token and may be null.
 */
public class LoginRequestBody {
    private String login;
    private String password;
    private String device;

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
