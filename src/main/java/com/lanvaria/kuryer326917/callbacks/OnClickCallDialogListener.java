/*
 * Handles a choice between calling the sender, the receiver or the dispatcher.
 */
package com.lanvaria.kuryer326917.callbacks;

public interface OnClickCallDialogListener {
    void    onSenderCall();

    void    onReceiverCall();

    void    onDispatcherCall();
}
