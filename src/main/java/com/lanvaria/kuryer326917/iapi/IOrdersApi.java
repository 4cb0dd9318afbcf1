/*
 * Retrofit interface for order endpoints: active, history and general order lists, payment
 * methods, one order's details, status changes, payment, cancellation, address state and
 * per-address file upload. Every method sends the token as an access-token query parameter and
 * wraps its result in BaseResponse. Each returns a Call that does nothing until it is executed or
 * enqueued. Overloads that share a path differ only in which query parameters they add.
 */
package com.lanvaria.kuryer326917.iapi;

import com.lanvaria.kuryer326917.models.OrderDetails;
import com.lanvaria.kuryer326917.request_model.CancelOrderRequestBody;
import com.lanvaria.kuryer326917.request_model.ChangeAddressStateBody;
import com.lanvaria.kuryer326917.request_model.OrderAddressPayBody;
import com.lanvaria.kuryer326917.response_models.BaseResponse;
import com.lanvaria.kuryer326917.response_models.OrderDocumentUploadResponse;
import com.lanvaria.kuryer326917.response_models.OrderStatusResponse;
import com.lanvaria.kuryer326917.response_models.OrdersListResponse;
import com.lanvaria.kuryer326917.response_models.PaymentMethodResponseItem;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IOrdersApi {

    /**
     * This overload sends an expand parameter; the next two send limit, then limit plus offset.
     * The int parameters can't be null, so they are always sent: limit 0 goes out as limit=0
     * rather than being left off.
     */
    @GET("order/active")
    Call<BaseResponse<OrdersListResponse>> activeOrders(@Query("access-token") String accessToken,
                                                        @Query("expand") String expand);

    @GET("order/active")
    Call<BaseResponse<OrdersListResponse>> activeOrders(@Query("access-token") String accessToken,
                                                        @Query("limit") int limit);

    @GET("order/active")
    Call<BaseResponse<OrdersListResponse>> activeOrders(@Query("access-token") String accessToken,
                                                        @Query("limit") int limit,
                                                        @Query("offset") int offset);

    /**
     * The one-argument form sends no limit or offset, unlike the two overloads below it.
     */
    @GET("order/history")
    Call<BaseResponse<OrdersListResponse>> historyOrders(@Query("access-token") String accessToken);

    @GET("order/history")
    Call<BaseResponse<OrdersListResponse>> historyOrders(@Query("access-token") String accessToken,
                                                         @Query("limit") int limit);

    @GET("order/history")
    Call<BaseResponse<OrdersListResponse>> historyOrders(@Query("access-token") String accessToken,
                                                         @Query("limit") int limit,
                                                         @Query("offset") int offset);

    /**
     * Plain order path, with the same expand, limit and limit-plus-offset overload pattern as
     * order/active.
     */
    @GET("order")
    Call<BaseResponse<OrdersListResponse>> loadOrders(@Query("access-token") String accessToken,
                                                        @Query("expand") String expand);

    @GET("order")
    Call<BaseResponse<OrdersListResponse>> loadOrders(@Query("access-token") String accessToken,
                                                        @Query("limit") int limit);

    @GET("order")
    Call<BaseResponse<OrdersListResponse>> loadOrders(@Query("access-token") String accessToken,
                                                      @Query("limit") int limit,
                                                      @Query("offset") int offset);

    /**
     * Payment methods come back as a bare list inside BaseResponse rather than in a dedicated
     * response type.
     */
    @GET("order/pay")
    Call<BaseResponse<List<PaymentMethodResponseItem>>> loadPaymentMethods(@Query("access-token") String accessToken);

    /**
     * The id fills the {id} path segment in decimal, so id 1234 requests order/1234.
     */
    @GET("order/{id}")
    Call<BaseResponse<OrderDetails>> orderDetails(@Path("id") long id,
                                                  @Query("access-token") String accessToken);

    /**
     * Whatever action string the caller passes becomes the last path segment, URL-encoded by
     * Retrofit by default; id 7 with action "x" requests order/7/x.
     */
    @PUT("order/{id}/{action}")
    Call<BaseResponse<OrderDetails>> changeStatus(@Path("id") long id,
                                                  @Path("action") String action,
                                                  @Query("access-token") String accessToken);

    /**
     * The raw BaseResponse type gives callers no typed payload to read.
     */
    @PUT("order/{order}/pay")
    Call<BaseResponse> payOrder(@Path("order") long orderId,
                                @Query("access-token") String accessToken,
                                @Body OrderAddressPayBody orderAddressPayBody);


    @Multipart
    @POST("order/file/{addressId}")
    Call<BaseResponse<OrderDocumentUploadResponse>> uploadOrderPointImage(@Path("addressId") int addressId, @Query("access-token") String accessToken, @Part MultipartBody.Part file);

    /**
     * Cancellation sends a CancelOrderRequestBody and, like changeStatus, returns the updated
     * OrderDetails.
     */
    @PUT("order/{id}/cancel")
    Call<BaseResponse<OrderDetails>> cancelOrder(@Path("id") long orderId,
                                                 @Query("access-token") String accessToken,
                                                 @Body CancelOrderRequestBody cancelOrderRequestBody);

    /**
     * The {order} path segment receives the order id, and the result is an OrderStatusResponse
     * rather than full OrderDetails.
     */
    @PUT("order/{order}/state-address")
    Call<BaseResponse<OrderStatusResponse>> changeAddressStatus(@Path("order") long id,
                                                                @Query("access-token") String token,
                                                                @Body ChangeAddressStateBody body);
}
