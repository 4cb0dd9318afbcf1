/*
 * Untyped two-outcome callback: success passes an Object that the receiver must cast, and failure
 * passes a message.
 */
package com.lanvaria.kuryer326917.callbacks;

public interface SimpleCallback {
    void onSuccess(Object result);

    void    onError(String message);
}
