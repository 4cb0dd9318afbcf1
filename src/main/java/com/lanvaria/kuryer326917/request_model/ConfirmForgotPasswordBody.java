package com.lanvaria.kuryer326917.request_model;

/**
 * Confirms a password reset with the SMS code: {"login":"...","code":"...","os":1}.
 */
public class ConfirmForgotPasswordBody {
    private String login;
    private String code;
    private int os;

    public void setLogin(String login) {
        this.login = login;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOs(int os) {
        this.os = os;
    }
}
