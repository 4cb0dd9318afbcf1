package com.lanvaria.kuryer326917.request_model;

/**
 * Starts registration: {"login","password","city"}; the server answers by sending an SMS code.
 */
public class RegistrationRequestBody {
    private String login;
    private String password;
    private int city;

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCity(int city) {
        this.city = city;
    }
}
