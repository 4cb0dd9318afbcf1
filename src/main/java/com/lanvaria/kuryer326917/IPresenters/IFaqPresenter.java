/*
 * Presenter contract for loading the FAQ content and releasing the presenter.
 */
package com.lanvaria.kuryer326917.IPresenters;

public interface IFaqPresenter {
    void loadFaq();
    void destroy();
}
