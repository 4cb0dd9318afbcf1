/*
 * Callbacks for a password-recovery screen: success with the phone, error text, country code, city
 * name and stopping the progress indicator.
 */
package com.lanvaria.kuryer326917.iView;

public interface IForgotFragmentView {
    void onForgotSuccessful(String phone);
    void onForgotError(String msg);
    void setCountryCode(String countryCode);
    void onStopProgressBar();
    void onSetCityName(String cityName);
}
