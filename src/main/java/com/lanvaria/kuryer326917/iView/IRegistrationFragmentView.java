package com.lanvaria.kuryer326917.iView;

import com.lanvaria.kuryer326917.request_model.ConfirmRegistrationBody;

/**
 * Success hands back both the server's message and the ConfirmRegistrationBody that was used.
 */
public interface IRegistrationFragmentView {
    void onRegistrationSuccessful(String message, ConfirmRegistrationBody body);
    void onRegistrationError(String msg);
    void setCountryCode(String countryCode);
    void onStopProgressBar();
    void onSetCityName(String cityName);
}
