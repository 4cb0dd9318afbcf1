/*
 * Requests a route from the OpenRoute directions service and hands the result to a
 * RouteLoadedCallback. A lazily created shared instance holds the IOpenRoute interface taken from
 * App. loadRoute enqueues the request, so the result arrives asynchronously: directions data on a
 * 200 status, or a message string otherwise.
 */
package com.lanvaria.kuryer326917.api;

import com.lanvaria.kuryer326917.App;
import com.lanvaria.kuryer326917.callbacks.RouteLoadedCallback;
import com.lanvaria.kuryer326917.iapi.IOpenRoute;
import com.lanvaria.kuryer326917.request_model.RoutePointsRequestBody;
import com.lanvaria.kuryer326917.response_models.BaseResponse;
import com.lanvaria.kuryer326917.response_models.openroute.DirectionsResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenRouteApi {
    /**
     * Created on the first getInstance call and reused by every later caller.
     */
    private static OpenRouteApi instance;

    private IOpenRoute _api;

    public OpenRouteApi() {
        _api = App.getOpenRouteApi();
    }

    /**
     * The first call runs the constructor, so App must already provide its OpenRoute interface by
     * then.
     */
    public static OpenRouteApi getInstance() {
        if (instance == null) {
            instance = new OpenRouteApi();
        }

        return instance;
    }

    public void loadRoute(RoutePointsRequestBody requestData, RouteLoadedCallback callback) {
        // The call is enqueued rather than executed, so loadRoute returns at once and the callback
        // runs when Retrofit delivers the outcome.
        Call<BaseResponse<DirectionsResponse>> call = _api.loadRoute("YOUR_OPENROUTE_API_KEY", requestData);
        call.enqueue(new Callback<BaseResponse<DirectionsResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<DirectionsResponse>> call, Response<BaseResponse<DirectionsResponse>> response) {
                // Only status 200 counts as success. Any other status sends the error body's text
                // to onRouteLoadingFailure.
                if (response.code() == 200) {
                    callback.onRouteLoaded(response.body().getData());
                } else {
                    try {
                        callback.onRouteLoadingFailure(String.valueOf(response.errorBody().string()));
                    } catch (IOException e) {
                        // If reading the error body throws, the trace is printed and the callback
                        // gets the exception's message.
                        e.printStackTrace();
                        callback.onRouteLoadingFailure(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<DirectionsResponse>> call, Throwable t) {
                // A transport failure passes only the exception message on.
                callback.onRouteLoadingFailure(t.getMessage());
            }
        });
    }

}
