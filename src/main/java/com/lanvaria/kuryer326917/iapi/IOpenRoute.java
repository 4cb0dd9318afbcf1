/*
 * Retrofit interface with a single POST that requests a driving-car route for the points in a
 * RoutePointsRequestBody.
 */
package com.lanvaria.kuryer326917.iapi;

import com.lanvaria.kuryer326917.request_model.RoutePointsRequestBody;
import com.lanvaria.kuryer326917.response_models.BaseResponse;
import com.lanvaria.kuryer326917.response_models.openroute.DirectionsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IOpenRoute {

    /**
     * The path is relative to the Retrofit base URL; the key travels as the api_key query
     * parameter, and the route comes back wrapped in BaseResponse.
     */
    @POST("directions/driving-car")
    Call<BaseResponse<DirectionsResponse>> loadRoute(
            @Query("api_key") String apiKey,
            @Body RoutePointsRequestBody body
    );
}
