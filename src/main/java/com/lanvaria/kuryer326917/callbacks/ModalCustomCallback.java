/*
 * Receives the OK or Cancel choice made in a custom modal dialog.
 */
package com.lanvaria.kuryer326917.callbacks;

public interface ModalCustomCallback {

    void    onOkClick();

    void    onCancelClick();

}
