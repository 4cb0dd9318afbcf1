/*
 * Callbacks reporting whether a password change confirmation succeeded or failed, each with a
 * message.
 */
package com.lanvaria.kuryer326917.iView;

public interface IChangePasswordView {
    void onSuccessConfirm(String message);
    void onFailureConfirm(String message);
}
