package com.lanvaria.kuryer326917.request_model;

/**
 * Confirms a login change with the SMS code: {"login":"...","code":"..."}.
 */
public class ConfirmChangeLoginRequestBody {
    private String login;
    private String code;

    public void setLogin(String login) {
        this.login = login;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
