/*
 * Reports an asynchronous boolean result, or an error message on failure.
 */
package com.lanvaria.kuryer326917.callbacks;

public interface BooleanSimpleCallback {

    void onSuccessBoolean(boolean     value);

    void onError(String error);
}
