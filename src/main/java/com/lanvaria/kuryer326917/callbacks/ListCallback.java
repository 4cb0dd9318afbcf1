/*
 * Delivers a list of FAQ response items on success, or an error message.
 */
package com.lanvaria.kuryer326917.callbacks;

import com.lanvaria.kuryer326917.response_models.FaqResponse;

import java.util.List;

public interface ListCallback {

    void onSuccess(List<FaqResponse> list);

    void onError(String error);
}
