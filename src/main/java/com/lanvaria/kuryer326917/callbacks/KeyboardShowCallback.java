/*
 * Notifies the listener when the on-screen keyboard is shown or hidden.
 */
package com.lanvaria.kuryer326917.callbacks;

public interface KeyboardShowCallback {
    void    onShow();
    void    onHide();
}
