/*
 * Generic two-outcome callback that passes a typed result object on success or a message on
 * failure.
 */
package com.lanvaria.kuryer326917.callbacks;

public interface ObjectCallback<T> {

    void onSuccess(T object);

    void    onFailure(String message);
}
