/*
 * Presenter contract for loading the profile screen's data and releasing the presenter.
 */
package com.lanvaria.kuryer326917.IPresenters;

public interface IProfilePresenter {
    void loadData();
    void destroy();
}
