/*
 * Retrofit interface for account endpoints: login and logout, registration, forgotten-password
 * recovery, login and password changes, profile load and upload, and GPS reporting. Login,
 * registration and the forgot calls send only a body or a query, with no token. Every other call
 * sends an access-token query parameter. Each returns a Call whose BaseResponse payload type
 * differs by endpoint, so callers must read the payload the matching method declares.
 */
package com.lanvaria.kuryer326917.iapi;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface IUserApi {

    @PUT("login")
    Call<BaseResponse<LoginResponse>> putLogin(@Body LoginRequestBody requestBody);

    @PUT("forgot")
    Call<BaseResponse<User>> confirmForgotPassword(@Body ConfirmForgotPasswordBody body);

    @PUT("user/change-password")
    Call<BaseResponse<MessageResponse>> changePassword(@Query("access-token") String accessToken,
                                                       @Body ChangePasswordRequestModel changePasswordRequestModel);

    @PUT("user/change-login")
    Call<BaseResponse<PhoneLoginResponse>> confirmChangeLogin(@Query("access-token") String accessToken,
                                                              @Body ConfirmChangeLoginRequestBody body);

    /**
     * Registration takes two calls on the same path: POST register sends the request and returns a
     * message, then this PUT confirms with a ConfirmRegistrationBody and returns a User.
     */
    @PUT("register")
    Call<BaseResponse<User>> confirmRegistration(@Body ConfirmRegistrationBody body);

    /**
     * First step of a login change: a GET carrying the new phone as a query. confirmChangeLogin's
     * PUT on the same path completes it.
     */
    @GET("user/change-login")
    Call<BaseResponse<MessageResponse>> changeLogin(@Query("access-token") String accessToken,
                                                             @Query("phone") String phone);

    @PUT("logout")
    Call<BaseResponse<MessageResponse>> putLogout(@Query("access-token") String accessToken);

    /**
     * First step of recovery, sending the login as a query. confirmForgotPassword's PUT to the
     * same path completes it and returns a User.
     */
    @GET("forgot")
    Call<BaseResponse<MessageResponse>> forgotPassword(@Query("login") String login);

    @POST("register")
    Call<BaseResponse<MessageResponse>> registration(@Body RegistrationRequestBody requestBody);

    @GET("user")
    Call<BaseResponse<ProfileResponse>> loadProfile(@Query("access-token") String accessToken);

    /**
     * The response payload is typed as the same UploadUserRequestBody that was sent.
     */
    @PUT("user")
    Call<BaseResponse<UploadUserRequestBody>> uploadProfile(@Query("access-token") String accessToken, @Body UploadUserRequestBody uploadUserRequestBody);

    /**
     * Sends one GPS sample per call; postGPSMultiple sends a batch in a MultipleGpsDataBody to
     * user/gps-more.
     */
    @POST("user/gps")
    Call<BaseResponse<MessageResponse>> postGPS(@Query("access-token") String accessToken, @Body GpsDataBody gpsDataBody);

    @POST("user/gps-more")
    Call<BaseResponse<MessageResponse>> postGPSMultiple(@Query("access-token") String accessToken, @Body MultipleGpsDataBody gpsDataBody);
}
