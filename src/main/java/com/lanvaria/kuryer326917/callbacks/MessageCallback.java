/*
 * Reports the success or failure of an operation, each as a message string.
 */
package com.lanvaria.kuryer326917.callbacks;

public interface MessageCallback {

    void    onSuccess(String message);

    void    onFailure(String message);

}
