package com.lanvaria.kuryer326917.request_model;

/**
 * Registration data plus the SMS code: {"login","password","city","code"}. The code is left null
 * until the SMS dialog sets it.
 */
public class ConfirmRegistrationBody {
    private String login;
    private String password;
    private int city;
    private String code;

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
