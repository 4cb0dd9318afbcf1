/*
 * Event object that carries one LoginResponse, set only in the constructor and read through the
 * getter, since no setter exists.
 */
package com.lanvaria.kuryer326917.events;

import com.lanvaria.kuryer326917.response_models.LoginResponse;

public class LoginResultEvent {

    private LoginResponse loginResponse;

    public LoginResultEvent(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }
}
