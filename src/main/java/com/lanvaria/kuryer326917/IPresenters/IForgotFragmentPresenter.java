/*
 * Presenter contract for the forgot-password screen: choosing a country, licence and client links,
 * the reset request by login, and the code dialog.
 */
package com.lanvaria.kuryer326917.IPresenters;

public interface IForgotFragmentPresenter {
    void clickSelectedCountry(int index);
    void clickLicense();
    void clickStartClient();
    void clickForgotBtn(String login);
    void openModalForCode();
    void destroy();
}
