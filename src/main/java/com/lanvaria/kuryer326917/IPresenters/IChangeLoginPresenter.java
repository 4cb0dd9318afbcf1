/*
 * Presenter contract for changing the login: pick a country, request a code for a number, then
 * confirm.
 */
package com.lanvaria.kuryer326917.IPresenters;

public interface IChangeLoginPresenter {
    void citySelectedIndex(int index);
    void getCodeClick(String number);
    void confirm(String code);
    void onDestroy();
}
