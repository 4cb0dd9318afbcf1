/*
 * Fetches reference data for the app: named static pages, the FAQ list, server time, store links
 * and the city list. It follows the same pattern as the user wrapper: one lazily created instance
 * holds the IUtilsApi service from App, each method enqueues an asynchronous Retrofit call, and
 * results reach the callback as the data payload on HTTP 200 or as the Throwable's message on
 * transport failure. Only the FAQ call reshapes its data, turning untyped list elements into
 * FaqResponse objects.
 */
package com.lanvaria.kuryer326917.api;

import android.util.Log;

import com.google.gson.Gson;
import com.lanvaria.kuryer326917.App;
import com.lanvaria.kuryer326917.callbacks.ListCallback;
import com.lanvaria.kuryer326917.callbacks.ObjectCallback;
import com.lanvaria.kuryer326917.callbacks.SimpleCallback;
import com.lanvaria.kuryer326917.iapi.IUtilsApi;
import com.lanvaria.kuryer326917.models.CityList;
import com.lanvaria.kuryer326917.response_models.BaseResponse;
import com.lanvaria.kuryer326917.response_models.FaqResponse;
import com.lanvaria.kuryer326917.response_models.PageResponse;
import com.lanvaria.kuryer326917.response_models.StoreLinksResponse;
import com.lanvaria.kuryer326917.response_models.TimeResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UtilsApi {

    /**
     * Created by getInstance on its first call and shared afterwards, so all callers use the one
     * mApi taken from App.getUtilsApi.
     */
    static private UtilsApi instance;

    private final IUtilsApi mApi;

    private UtilsApi() {
        mApi = App.getUtilsApi();
    }

    static public UtilsApi getInstance() {
        if (instance == null) {
            instance = new UtilsApi();
        }
        return instance;
    }

    /**
     * A 2xx other than 200 is reported through onError with the status as text. For example, 204
     * gives "204". Non-2xx responses are only logged; transport failures reach onError. The
     * callback may be null.
     */
    public void getPages(String page, final SimpleCallback callback) {
        mApi.getPages(page).enqueue(new Callback<BaseResponse<PageResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<PageResponse>> call, Response<BaseResponse<PageResponse>> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        if (callback != null) {
                            // Passes the PageResponse payload, not the wrapper around it.
                            callback.onSuccess(response.body().getData());
                            return;
                        }
                    } else if (callback != null) {
                        callback.onError(response.code()+"");
                    }
                } else {
                    Log.i("TAG", "Code " + response.code());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<PageResponse>> call, Throwable t) {
                Log.i("TAG", t.getMessage());
                if (callback != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }

    /**
     * The FAQ list arrives untyped, so its entries are converted to FaqResponse one at a time and
     * onSuccess receives the resulting list.
     */
    public void getFaq(String token, final ListCallback callback) {
        mApi.getFaq(token).enqueue(new Callback<BaseResponse<List<Object>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<Object>>> call, Response<BaseResponse<List<Object>>> response) {
                // Only HTTP 200 is handled, and nothing checks callback for null. Other codes are
                // only logged; transport failures reach onError.
                if (response.code() == 200) {

                    Gson gson = new Gson();
                    List<FaqResponse> items = new ArrayList<>();
                    // Because the call is typed List<Object>, Gson hands back generic objects;
                    // each one is written back to JSON and read again as FaqResponse. An element
                    // that fails is logged and skipped, so with three elements and one malformed,
                    // onSuccess gets a list of two.
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        try {
                            String json = gson.toJson(response.body().getData().get(i), Object.class);
                            Log.i("APP", "UtilsApi, json:" + json);
                            items.add(gson.fromJson(json, FaqResponse.class));
                        } catch (Exception e) {
                            Log.e("APP", "UtilsApi, getFaq error:" + e.getMessage());
                        }
                    }
                    Log.i("APP", "items size:" + items.size());
                    // An empty data list still reaches onSuccess, as an empty list.
                    callback.onSuccess(items);
                } else {
                    Log.i("APP", "getFaq, " + response.code());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<Object>>> call, Throwable t) {
                Log.e("APP", "getFaq, " + t.getMessage());
                callback.onError(t.getMessage());
            }
        });
    }

    /**
     * Hands over only the time field of the response data; anything but a 2xx with HTTP 200 is
     * silent, transport failures reach onError, and the callback may be null.
     */
    public void getSystemTime(final SimpleCallback callback) {
        mApi.getSystemTime().enqueue(new Callback<BaseResponse<TimeResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<TimeResponse>> call, Response<BaseResponse<TimeResponse>> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    if (callback != null) {
                        callback.onSuccess(response.body().getData().getTime());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<TimeResponse>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }

    /**
     * The callback may be null. Transport failures reach onError.
     */
    public void getStoreLinks(final SimpleCallback callback) {
        mApi.getStoreLinks().enqueue(new Callback<BaseResponse<StoreLinksResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<StoreLinksResponse>> call, Response<BaseResponse<StoreLinksResponse>> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    if (callback != null) {
                        callback.onSuccess(response.body().getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<StoreLinksResponse>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }

    /**
     * A 2xx with HTTP 200 passes the CityList payload to onSuccess; other codes are only logged,
     * and transport failures go to onFailure. callback is used without a null check, so it must
     * not be null.
     */
    public void getCityList(final ObjectCallback<CityList> callback) {
        mApi.getCityList().enqueue(new Callback<BaseResponse<CityList>>() {
            @Override
            public void onResponse(Call<BaseResponse<CityList>> call, Response<BaseResponse<CityList>> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        Log.i("APP", "getCityList isSuccessful, code 200");
                        callback.onSuccess(response.body().getData());
                    } else {
                        Log.e("APP", "getCityList code not 200, " + response.code());
                    }
                } else {
                    Log.e("APP", "getCityList not successful");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<CityList>> call, Throwable t) {
                callback.onFailure(t.getMessage());
            }
        });
    }
}
