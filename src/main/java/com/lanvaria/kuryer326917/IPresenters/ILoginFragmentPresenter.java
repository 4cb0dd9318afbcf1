/*
 * Presenter contract for the login screen. It covers choosing a country, logging in with region,
 * phone and password, links to registration, the licence, password recovery and becoming a client,
 * plus opening the app store.
 */
package com.lanvaria.kuryer326917.IPresenters;

public interface ILoginFragmentPresenter {
    void onClickSelectedCountry(int position);
    void onClickLoginBtn(String region, String phone, String password);
    void onClickRegistrationLabel();
    void onClickOpenLicense();
    void onClickForgotPassword();
    void onClickBecomeAClient();
    void openGooglePlay();
    void onStart();
    void onDestroy();
}
