/*
 * Reports a payment outcome: a message when paid, or an error message when not.
 */
package com.lanvaria.kuryer326917.callbacks;

public interface OrderAddressPayCallback {

    void    onPayed(String message);

    void    onPayError(String errorMessage);
}
