/*
 * Declares the same four callbacks as ILoginFragmentView but is a separate type, so neither
 * interface can stand in for the other.
 */
package com.lanvaria.kuryer326917.iView;

public interface ILoginView {
    void loginSuccessful();

    void setCountryCode(String countryCode);

    void onSetUserCredentials(String login, String password);

    void onStopProgressBar();
}
