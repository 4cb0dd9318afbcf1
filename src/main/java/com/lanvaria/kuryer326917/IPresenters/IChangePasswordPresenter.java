/*
 * Presenter contract for setting a new password and releasing the presenter.
 */
package com.lanvaria.kuryer326917.IPresenters;

public interface IChangePasswordPresenter {
    void confirm(String newPassword);
    void destroy();
}
