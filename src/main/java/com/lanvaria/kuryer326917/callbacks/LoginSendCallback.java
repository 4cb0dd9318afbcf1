/*
 * Delivers a login reply wrapped in BaseResponse, with a separate int code, on success, or an
 * error message on failure.
 */
package com.lanvaria.kuryer326917.callbacks;

import com.lanvaria.kuryer326917.response_models.BaseResponse;
import com.lanvaria.kuryer326917.response_models.LoginResponse;

public interface LoginSendCallback {
    void onSuccess(BaseResponse<LoginResponse> loginResponseBaseResponse, int code);

    void onError(String message);
}
