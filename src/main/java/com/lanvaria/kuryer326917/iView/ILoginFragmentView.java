/*
 * Callbacks for a login screen: success, country code, the credentials to set, and stopping the
 * progress indicator.
 */
package com.lanvaria.kuryer326917.iView;

public interface ILoginFragmentView {
    void loginSuccessful();

    void setCountryCode(String countryCode);

    void onSetUserCredentials(String login, String password);

    void onStopProgressBar();
}
