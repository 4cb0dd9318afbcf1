/*
 * Client-side wrapper for the user account endpoints: login and logout, profile load and update,
 * password and login changes, two-step registration and password recovery, and GPS uploads. One
 * lazily created instance holds the IUserApi service from App, and every method enqueues an
 * asynchronous Retrofit call on it and returns at once. Methods that take a callback report
 * through it: the response data on the expected status (200 for most, 201 for registration and
 * batched GPS), a server message parsed by ErrorUtils or Gson on error responses, and the
 * Throwable's message on transport failure. Each method sets its own rules for null callbacks and
 * for 2xx codes it does not expect.
 */
package com.lanvaria.kuryer326917.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvaria.kuryer326917.App;
import com.lanvaria.kuryer326917.callbacks.LoginSendCallback;
import com.lanvaria.kuryer326917.callbacks.MessageCallback;
import com.lanvaria.kuryer326917.callbacks.ProfileLoadCallback;
import com.lanvaria.kuryer326917.callbacks.SimpleCallback;
import com.lanvaria.kuryer326917.iapi.IUserApi;
import com.lanvaria.kuryer326917.models.BadRequest;
import com.lanvaria.kuryer326917.models.User;
import com.lanvaria.kuryer326917.request_model.ChangePasswordRequestModel;
import com.lanvaria.kuryer326917.request_model.ConfirmChangeLoginRequestBody;
import com.lanvaria.kuryer326917.request_model.ConfirmForgotPasswordBody;
import com.lanvaria.kuryer326917.request_model.ConfirmRegistrationBody;
import com.lanvaria.kuryer326917.request_model.GpsDataBody;
import com.lanvaria.kuryer326917.request_model.LoginRequestBody;
import com.lanvaria.kuryer326917.request_model.MultipleGpsDataBody;
import com.lanvaria.kuryer326917.request_model.RegistrationRequestBody;
import com.lanvaria.kuryer326917.request_model.UploadUserRequestBody;
import com.lanvaria.kuryer326917.response_models.BaseResponse;
import com.lanvaria.kuryer326917.response_models.LoginResponse;
import com.lanvaria.kuryer326917.response_models.MessageResponse;
import com.lanvaria.kuryer326917.response_models.PhoneLoginResponse;
import com.lanvaria.kuryer326917.response_models.ProfileResponse;
import com.lanvaria.kuryer326917.utils.APIError;
import com.lanvaria.kuryer326917.utils.ErrorUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserApi {

    /**
     * Single shared instance, created by getInstance on its first call; every caller afterwards
     * gets this object and its one mApi.
     */
    static private UserApi instance;

    /**
     * Retrofit service for the user endpoints, fetched once from App in the constructor; every
     * method here enqueues its call on it.
     */
    private final IUserApi mApi;

    private UserApi() {
        mApi = App.getIUsersApi();
    }

    static public UserApi getInstance() {
        if (instance == null) {
            instance = new UserApi();
        }
        return instance;
    }

    /**
     * Only HTTP 200 reaches onSuccess, which gets the whole wrapper body together with the code
     * field read from inside that body; other 2xx codes make no callback. Non-2xx responses go to
     * onError with the message from ErrorUtils, and a transport failure gives onError an empty
     * string rather than the exception text.
     */
    public void login(LoginRequestBody body, final LoginSendCallback callback) {
        mApi.putLogin(body).enqueue(new Callback<BaseResponse<LoginResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<LoginResponse>> call, Response<BaseResponse<LoginResponse>> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        callback.onSuccess(response.body(), response.body().getCode());
                    }
                } else {
                    //Parses and notifies about errors
                    APIError error = new ErrorUtils(App.getRetroUsers()).parseError(response);
                    callback.onError(error.message());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<LoginResponse>> call, Throwable t) {
                callback.onError("");
            }
        });
    }

    /**
     * Transport failures reach onError.
     */
    public void logout(String accessToken, final SimpleCallback callback) {
        mApi.putLogout(accessToken).enqueue(new Callback<BaseResponse<MessageResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<MessageResponse>> call, Response<BaseResponse<MessageResponse>> response) {
                // Any response carrying an error body, that is any non-2xx, is still reported
                // through onSuccess with a fixed logout message instead of the server's text.
                if (response.errorBody() != null) {

                    callback.onSuccess("Вы успешно вышли");
                } else if (response.body().getCode() == 200) {
                    // On a 2xx the test above reads the code field inside the body, not the HTTP
                    // status; a body code other than 200 makes no callback.
                    callback.onSuccess(response.body().getData().getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<MessageResponse>> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        });
    }

    /**
     * Non-2xx responses and transport failures reach onLoadingError. 2xx codes other than 200 make
     * no callback.
     */
    public void loadProfile(String accessToken, final ProfileLoadCallback callback) {
        mApi.loadProfile(accessToken).enqueue(new Callback<BaseResponse<ProfileResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<ProfileResponse>> call, Response<BaseResponse<ProfileResponse>> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        // Only the data payload of the wrapper is handed over, not the wrapper
                        // itself.
                        callback.onProfileLoaded(response.body().getData());
                    } else {
                        Log.e("APP", "Code response: " + response.code());
                    }
                } else {
                    callback.onLoadingError(new ErrorUtils(App.getRetroUsers()).parseError(response).message());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ProfileResponse>> call, Throwable t) {
                callback.onLoadingError(t.getMessage());
            }
        });
    }

    /**
     * Success is HTTP 200 alone, tested without isSuccessful; onSuccess then gets the data
     * payload, which the server returns in the same UploadUserRequestBody shape as the request.
     * Transport failures reach onError with the exception's message.
     */
    public void uploadProfile(String accessToken, UploadUserRequestBody body, final SimpleCallback callback) {
        mApi.uploadProfile(accessToken, body).enqueue(new Callback<BaseResponse<UploadUserRequestBody>>() {
            @Override
            public void onResponse(Call<BaseResponse<UploadUserRequestBody>> call, Response<BaseResponse<UploadUserRequestBody>> response) {
                if (response.code() == 200) {
                    Log.i("APP", "Upload profile 200");
                    callback.onSuccess(response.body().getData());
                } else {
                    try {
                        // string() reads and consumes the error body, so it can be read only once.
                        // A 2xx has no error body.
                        if (response.errorBody() != null) Log.i("APP", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Every non-200 response, other 2xx codes included, ends here with one fixed
                    // profile-update error text; the server's own error message goes only to the
                    // log.
                    callback.onError("Ошибка обновления данных профиля");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<UploadUserRequestBody>> call, Throwable t) {
                Log.i("APP", "Upload profile error, " + t.getMessage());
                callback.onError(t.getMessage());
            }
        });
    }

    /**
     * The callback may be null. Non-200 responses are logged; non-2xx responses and transport
     * failures also reach onFailure.
     */
    public void changePassword(String token, String password, final MessageCallback callback) {
        // The password travels inside a request body, while changeLogin sends the new login as a
        // bare argument.
        ChangePasswordRequestModel body = new ChangePasswordRequestModel();
        body.setPassword(password);

        mApi.changePassword(token, body).enqueue(new Callback<BaseResponse<MessageResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<MessageResponse>> call, Response<BaseResponse<MessageResponse>> response) {
                if (response.code() == 200) {
                    if (callback != null) {
                        callback.onSuccess(response.body().getData().getMessage());
                    }
                } else {
                    Log.e("APP", "Change password: " + response.code());
                    if (callback != null && !response.isSuccessful()) {
                        callback.onFailure(new ErrorUtils(App.getRetroUsers()).parseError(response).message());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<MessageResponse>> call, Throwable t) {
                Log.e("APP", "Change password: " + t.getMessage());
                if (callback != null) {
                    callback.onFailure(t.getMessage());
                }
            }
        });


    }

    /**
     * The new login goes as a separate argument, not in a request body. Non-200 responses are
     * logged; non-2xx responses and transport failures reach onError.
     */
    public void changeLogin(String token, String login, final SimpleCallback callback) {
        mApi.changeLogin(token, login).enqueue(new Callback<BaseResponse<MessageResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<MessageResponse>> call, Response<BaseResponse<MessageResponse>> response) {
                if (response.code() == 200) {
                    if (callback != null) {
                        callback.onSuccess(response.body().getData().getMessage());
                    }
                } else {
                    Log.e("APP", "Change login code " + response.code());
                    if (callback != null && !response.isSuccessful()) {
                        callback.onError(new ErrorUtils(App.getRetroUsers()).parseError(response).message());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<MessageResponse>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }

    /**
     * On success the caller receives the login confirmed by the server. Non-2xx responses and
     * transport failures reach onError; other 2xx responses are silent.
     */
    public void confirmChangeLogin(String token, String login, String code, final SimpleCallback callback) {
        // Login and code go together in one request body, unlike changeLogin, which passes the
        // login alone.
        ConfirmChangeLoginRequestBody body = new ConfirmChangeLoginRequestBody();
        body.setLogin(login);
        body.setCode(code);

        mApi.confirmChangeLogin(token, body).enqueue(new Callback<BaseResponse<PhoneLoginResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<PhoneLoginResponse>> call, Response<BaseResponse<PhoneLoginResponse>> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        if (callback != null) {
                            callback.onSuccess(response.body().getData().getLogin());
                        }
                    }
                } else if (callback != null) {
                    callback.onError(new ErrorUtils(App.getRetroUsers()).parseError(response).message());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<PhoneLoginResponse>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }

    /**
     * First step of sign-up: sends login, password and city id, and treats HTTP 201 as the only
     * success, passing the server's message text to onSuccess. Transport failures reach onError
     * when a callback is given.
     */
    public void registration(String login, String password, int cityId, final SimpleCallback callback) {
        RegistrationRequestBody body = new RegistrationRequestBody();
        body.setLogin(login);
        body.setPassword(password);
        body.setCity(cityId);

        mApi.registration(body).enqueue(new Callback<BaseResponse<MessageResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<MessageResponse>> call, Response<BaseResponse<MessageResponse>> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 201) {
                        if (callback != null) {
                            callback.onSuccess(response.body().getData().getMessage());
                            // The return sits inside the null check, so a 201 with a null callback
                            // falls through to the log line below, just like any other 2xx code.
                            return;
                        }
                    }
                    Log.e("APP", "Api.registration, code " + response.code());
                } else {
                    Log.e("APP", "Api.registration, not successfull " + response.errorBody().toString());
                    try {
                        // The error body is read as BaseResponse<BadRequest> with a fresh Gson
                        // instead of ErrorUtils, so the text comes from the message of its data.
                        // If the body is missing or malformed or has no data, the exception is
                        // caught and its own message goes to onError.
                        Gson gson = new Gson();
                        Type errorBodyType = new TypeToken<BaseResponse<BadRequest>>() {
                        }.getType();
                        BaseResponse<BadRequest> result = gson.fromJson(response.errorBody().charStream(), errorBodyType);
                        Log.i("APP", result.getData().getMessage());

                        callback.onError(result.getData().getMessage());
                    } catch (Exception e) {
                        Log.e("APP", "Api.registration, " + e.getMessage());
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<MessageResponse>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }

    /**
     * Second step of sign-up: resends login, password and city id together with the code; on a 2xx
     * with HTTP 200, onSuccess gets the User from the response data. Non-2xx responses make no
     * callback at all, and callback must not be null because it is used without a check.
     */
    public void confirmRegistration(String login, String password, int cityId, String code, final SimpleCallback callback) {
        ConfirmRegistrationBody body = new ConfirmRegistrationBody();
        body.setLogin(login);
        body.setPassword(password);
        body.setCity(cityId);
        body.setCode(code);

        mApi.confirmRegistration(body).enqueue(new Callback<BaseResponse<User>>() {
            @Override
            public void onResponse(Call<BaseResponse<User>> call, Response<BaseResponse<User>> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    callback.onSuccess(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<User>> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        });
    }

    /**
     * Fire-and-forget: there is no callback, each response is only logged by its status code, and
     * transport failures are ignored.
     */
    public void postGPS(String token, GpsDataBody body) {
        mApi.postGPS(token, body).enqueue(new Callback<BaseResponse<MessageResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<MessageResponse>> call, Response<BaseResponse<MessageResponse>> response) {
                Log.i("Post gps", String.valueOf(response.code()));
            }

            @Override
            public void onFailure(Call<BaseResponse<MessageResponse>> call, Throwable t) {

            }
        });
    }

    /**
     * HTTP 201 is the only success. The whole Response object goes to onSuccess, not its data.
     * Other codes make no callback; transport failures reach onError.
     */
    public void postGPSMultiple(String token, MultipleGpsDataBody body, final SimpleCallback callback) {
        mApi.postGPSMultiple(token, body).enqueue(new Callback<BaseResponse<MessageResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<MessageResponse>> call, Response<BaseResponse<MessageResponse>> response) {
                if (response.code() == 201) {
                    callback.onSuccess(response);
                }
                // Logged for every response, after the callback when the code is 201.
                Log.i("Post gps multiple", String.valueOf(response.code()));
            }

            @Override
            public void onFailure(Call<BaseResponse<MessageResponse>> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        });
    }

    /**
     * Same request as the field-based overload, with a prebuilt body. A null callback is allowed.
     * Non-2xx responses and transport failures reach onError.
     */
    public void confirmRegistration(ConfirmRegistrationBody body, final SimpleCallback callback) {
        mApi.confirmRegistration(body).enqueue(new Callback<BaseResponse<User>>() {
            @Override
            public void onResponse(Call<BaseResponse<User>> call, Response<BaseResponse<User>> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        if (callback != null) {
                            callback.onSuccess(response.body().getData());
                            return;
                        }
                    }
                    // Reached for a 2xx other than 200, or for a 200 when callback is null; this
                    // path only logs and makes no callback.
                    try {
                        Log.e("APP", "Confirm Registration Error code and body: " + response.code() + ", " + response.errorBody().toString());
                    } catch (Exception e) {

                    }
                } else {
                    try {
                        Log.e("APP", "Confirm Registration Error body: " + response.errorBody().toString());
                    } catch (Exception e) {

                    }
                    if (callback != null) {
                        callback.onError(new ErrorUtils(App.getRetroUsers()).parseError(response).message());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<User>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }

    /**
     * The server's error message is pulled from the BadRequest-shaped error body. If parsing
     * fails, onError gets the parser's message.
     */
    public void forgotPassword(String phone, final SimpleCallback callback) {
        mApi.forgotPassword(phone).enqueue(new Callback<BaseResponse<MessageResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<MessageResponse>> call, Response<BaseResponse<MessageResponse>> response) {
                if (response.isSuccessful()) {
                    // Other 2xx codes make no callback.
                    if (response.code() == 200) {
                        if (callback != null) {
                            callback.onSuccess(response.body().getData().getMessage());
                        }
                    }
                } else {
                    try {
                        Gson gson = new Gson();
                        Type errorBodyType = new TypeToken<BaseResponse<BadRequest>>() {
                        }.getType();
                        // Same BadRequest parsing as in registration; a missing or malformed body
                        // ends in onError with the caught exception's message.
                        BaseResponse<BadRequest> result = gson.fromJson(response.errorBody().charStream(), errorBodyType);

                        callback.onError(result.getData().getMessage());
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<MessageResponse>> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        });
    }

    /**
     * Second step of password recovery: sends login, code and an os field that is always 1; on a
     * 2xx with HTTP 200, onSuccess gets the User from the response data. callback is used without
     * null checks on every path, so it must not be null.
     */
    public void confirmForgotPassword(String login, String code, final SimpleCallback callback) {
        ConfirmForgotPasswordBody body = new ConfirmForgotPasswordBody();
        body.setLogin(login);
        body.setCode(code);
        body.setOs(1);

        mApi.confirmForgotPassword(body).enqueue(new Callback<BaseResponse<User>>() {
            @Override
            public void onResponse(Call<BaseResponse<User>> call, Response<BaseResponse<User>> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    callback.onSuccess(response.body().getData());
                } else {
                    // Reached for every other response, including 2xx codes other than 200; those
                    // carry no error body, so reading charStream throws and onError receives the
                    // caught exception's message.
                    try {
                        Gson gson = new Gson();
                        Type errorBodyType = new TypeToken<BaseResponse<BadRequest>>() {
                        }.getType();
                        BaseResponse<BadRequest> result = gson.fromJson(response.errorBody().charStream(), errorBodyType);

                        callback.onError(result.getData().getMessage());
                    } catch (Exception e) {
                        callback.onError(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<User>> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        });
    }
}
