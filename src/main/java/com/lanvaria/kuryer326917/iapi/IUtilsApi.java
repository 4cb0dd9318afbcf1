/*
 * Retrofit interface for reference data: the city list, server time, FAQ, store links and a named
 * page. Only getFaq sends an access token. Its payload is an untyped List<Object>, while IFaqView
 * expects FaqResponse items, so the items must be converted before they reach the view.
 */
package com.lanvaria.kuryer326917.iapi;

import com.lanvaria.kuryer326917.models.CityList;
import com.lanvaria.kuryer326917.response_models.BaseResponse;
import com.lanvaria.kuryer326917.response_models.PageResponse;
import com.lanvaria.kuryer326917.response_models.StoreLinksResponse;
import com.lanvaria.kuryer326917.response_models.TimeResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IUtilsApi {

    @GET("city-list")
    Call<BaseResponse<CityList>> getCityList();
    @GET("system-time")
    Call<BaseResponse<TimeResponse>> getSystemTime();
    @GET("faq")
    Call<BaseResponse<List<Object>>> getFaq(@Query("access-token") String accessToken);
    @GET("store-links")
    Call<BaseResponse<StoreLinksResponse>> getStoreLinks();
    /**
     * The page query names the page to fetch, and a single PageResponse comes back.
     */
    @GET("page")
    Call<BaseResponse<PageResponse>> getPages(@Query("page") String page);
}
