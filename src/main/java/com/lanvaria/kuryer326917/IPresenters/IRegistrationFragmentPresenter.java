/*
 * Presenter contract for registration: choosing a country and city, loading the city list, and the
 * sign-up request with code, phone and password.
 */
package com.lanvaria.kuryer326917.IPresenters;

public interface IRegistrationFragmentPresenter {
    void clickSelectedCountry(int id);
    void loadCityList();
    void selectCityId(int id);
    void clickRegistrBtn(String code, String phone, String password);
    void clickLicense();
    void clickStartClient();
    void destroy();
}
