/*
 * Presenter contract for loading the rules page and releasing the presenter.
 */
package com.lanvaria.kuryer326917.IPresenters;

public interface IRulesPresenter {
    void loadRules();
    void destroy();
}
