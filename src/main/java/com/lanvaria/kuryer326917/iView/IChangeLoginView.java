/*
 * Callbacks for a two-step login change: server messages, the country code, the second-step view
 * and the final confirmation.
 */
package com.lanvaria.kuryer326917.iView;

public interface IChangeLoginView {
    void onSetMessageResponse(String message);
    void setCountryCode(String countryCode);
    void onShowViewForSecondStep();
    void onConfirmChanged();
}
