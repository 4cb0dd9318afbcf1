/*
 * Wraps the orders backend in asynchronous methods: they build a Retrofit call on the IOrdersApi
 * interface taken from App, enqueue it, and report through a caller-supplied callback. A single
 * lazily created instance holds that interface, so every caller shares it. Order lists (all,
 * active, history) come in overloads that send no paging, a page, or a page plus a size. Details,
 * status changes, cancellation, address state, payment, payment methods and photo upload follow
 * the same enqueue-and-callback pattern. Some methods turn error bodies into messages through
 * ErrorUtils built on App's orders Retrofit; others only log them or stay silent.
 */
package com.lanvaria.kuryer326917.api;

import android.util.Log;

import androidx.annotation.NonNull;

import com.lanvaria.kuryer326917.App;
import com.lanvaria.kuryer326917.callbacks.LoadOrderDetailsCallback;
import com.lanvaria.kuryer326917.callbacks.LoadOrdersCallback;
import com.lanvaria.kuryer326917.callbacks.OrderAddressChangeCallback;
import com.lanvaria.kuryer326917.callbacks.OrderAddressChangeStatusCallback;
import com.lanvaria.kuryer326917.callbacks.OrderAddressPayCallback;
import com.lanvaria.kuryer326917.callbacks.PaymentMethodsLoadCallback;
import com.lanvaria.kuryer326917.callbacks.UploadPhotoCallback;
import com.lanvaria.kuryer326917.iapi.IOrdersApi;
import com.lanvaria.kuryer326917.models.OrderDetails;
import com.lanvaria.kuryer326917.request_model.CancelOrderRequestBody;
import com.lanvaria.kuryer326917.request_model.ChangeAddressStateBody;
import com.lanvaria.kuryer326917.request_model.OrderAddressPayBody;
import com.lanvaria.kuryer326917.response_models.BaseResponse;
import com.lanvaria.kuryer326917.response_models.OrderDocumentUploadResponse;
import com.lanvaria.kuryer326917.response_models.OrderStatusResponse;
import com.lanvaria.kuryer326917.response_models.OrdersListResponse;
import com.lanvaria.kuryer326917.response_models.PaymentMethodResponseItem;
import com.lanvaria.kuryer326917.utils.APIError;
import com.lanvaria.kuryer326917.utils.ErrorUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrdersApi {
    /**
     * Shared instance created on the first getInstance call; every later caller gets the same
     * object and so the same _api.
     */
    private static OrdersApi instance;

    /**
     * Retrofit orders interface obtained once from App when the instance is built; every request
     * in this class goes through it.
     */
    private IOrdersApi _api;

    /**
     * Private, so instances come only from getInstance.
     */
    private OrdersApi() {
        _api = App.getOrdersApi();
    }

    /**
     * The first caller builds the instance, so App must already provide its orders interface at
     * that point.
     */
    public static OrdersApi getInstance() {
        if (instance == null) {
            instance = new OrdersApi();
        }
        return instance;
    }

    /**
     * Uploads the file for orderId with the given token. On any 2xx status, onUploaded is called
     * without data. On another status, onUploadError gets the HTTP status message. On a transport
     * failure, it gets the exception message. The enqueued Call is returned so the caller can keep
     * or cancel it.
     */
    public Call<BaseResponse<OrderDocumentUploadResponse>> uploadOrderPointImage(int orderId, String token, File file, final UploadPhotoCallback callback) {
        RequestBody imagebody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The form field is named "file" and carries the file's own name as its filename.
        MultipartBody.Part imageFile = MultipartBody.Part.createFormData("file", file.getName(), imagebody);
        Call<BaseResponse<OrderDocumentUploadResponse>> call = _api.uploadOrderPointImage(orderId, token, imageFile);
        call.enqueue(new Callback<BaseResponse<OrderDocumentUploadResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrderDocumentUploadResponse>> call, Response<BaseResponse<OrderDocumentUploadResponse>> response) {
                // isSuccessful covers every 2xx code, so for example 201 also counts as uploaded
                // here.
                if (response.isSuccessful()) {
                    callback.onUploaded();
                } else {
                    callback.onUploadError(response.message());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<OrderDocumentUploadResponse>> call, Throwable t) {
                callback.onUploadError(t.getMessage());
            }
        });
        return call;
    }

    /**
     * Sends requestData to change the state of address addressId. On a 2xx status, onSuccess gets
     * the body's data. On another status, the error body is only logged and the callback is not
     * called. A transport failure calls onFailure, which receives no message.
     */
    public void changeOrderAddressState(String token, long addressId, ChangeAddressStateBody requestData, OrderAddressChangeCallback callback) {
        Call<BaseResponse<OrderStatusResponse>> call = _api.changeAddressStatus(addressId, token, requestData);
        call.enqueue(new Callback<BaseResponse<OrderStatusResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrderStatusResponse>> call, Response<BaseResponse<OrderStatusResponse>> response) {
                if (response.isSuccessful()) {
                    // Logs the HTTP status text before handing the data on.
                    Log.i("APP", response.message());
                    callback.onSuccess(response.body().getData());
                } else {
                    try {
                        // Reading the error body with string() consumes it. An IOException here is
                        // only printed, and the callback still is not called.
                        Log.i("APP", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<OrderStatusResponse>> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * Pays for orderId with requestData. The response type is the raw BaseResponse, and its body
     * is not read on success. The callback gets a fixed Russian success message instead. A non-2xx
     * status is parsed into an APIError whose message goes to onPayError. A transport failure
     * gives a fixed Russian error text rather than the exception message.
     */
    public void payOrderAddress(String token, long orderId, OrderAddressPayBody requestData, OrderAddressPayCallback payCallback) {
        Call<BaseResponse> call = _api.payOrder(orderId, token, requestData);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    payCallback.onPayed("Оплата выполнена успешно");
                } else {
                    // A new ErrorUtils is built from App.getRetroOrders() for each error and
                    // parses this response's error body into an APIError.
                    APIError apiError = new ErrorUtils(App.getRetroOrders()).parseError(response);
                    payCallback.onPayError(apiError.message());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                payCallback.onPayError("Ошибка оплаты");
            }
        });
    }

    /**
     * Loads orders without paging and passes the literal "weight, height, width, length" as the
     * second argument, the same string the unpaged activeOrders sends. Only status 200 reaches
     * onSuccess, which gets the list's items. Another 2xx code does nothing. A non-2xx code is
     * only logged. A transport failure reaches onFailure when a callback is present.
     */
    public void loadOrders(String token, LoadOrdersCallback callback) {
        Call<BaseResponse<OrdersListResponse>> call = _api.loadOrders(token, "weight, height, width, length");
        call.enqueue(new Callback<BaseResponse<OrdersListResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrdersListResponse>> call, Response<BaseResponse<OrdersListResponse>> response) {
                Log.i("APP", "API loadOrders onResponse");
                if (response.isSuccessful()) {
                    Log.i("APP", "API loadOrders, isSuccessful, code " + response.code());
                    if (response.code() == 200) {
                        // A null callback is allowed: the request still runs and its result is
                        // dropped. The check comes after the logging, so the response is logged
                        // either way.
                        if (callback == null) {
                            return;
                        }
                        callback.onSuccess(response.body().getData().getItems());
                    }
                } else {
                    // Only logged; the callback is not told about a non-2xx status.
                    Log.e("APP", response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<OrdersListResponse>> call, Throwable t) {
                Log.i("APP", "API loadOrders, onFailure " + t.getMessage());
                if (callback != null) {
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * Fetches the payment methods for the token. With a callback present, a 200 passes the list to
     * onMethodsLoaded. Any other response passes the ErrorUtils-parsed message to onError. With a
     * null callback, the request runs and the result is ignored.
     */
    public void loadPaymentMethods(String token, PaymentMethodsLoadCallback callback) {
        Log.i("APP", "загрузка способов оплаты");
        Call<BaseResponse<List<PaymentMethodResponseItem>>> call = _api.loadPaymentMethods(token);
        call.enqueue(new Callback<BaseResponse<List<PaymentMethodResponseItem>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<PaymentMethodResponseItem>>> call, Response<BaseResponse<List<PaymentMethodResponseItem>>> response) {
                if (callback == null) return;
                // Here a 2xx code other than 200, such as 204, falls into the error branch and is
                // parsed as an error. The list methods ignore such a code silently instead.
                if (response.isSuccessful() && response.code() == 200) {
                    callback.onMethodsLoaded(response.body().getData());
                } else {
                    callback.onError(new ErrorUtils(App.getRetroOrders()).parseError(response).message());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<PaymentMethodResponseItem>>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t.getMessage());
                }
            }
        });
    }

    /**
     * Paged variant that forwards page to the interface. The response handling matches the unpaged
     * loadOrders, without its info logging.
     */
    public void loadOrders(String token, int page, LoadOrdersCallback callback) {
        Call<BaseResponse<OrdersListResponse>> call = _api.loadOrders(token, page);
        call.enqueue(new Callback<BaseResponse<OrdersListResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrdersListResponse>> call, Response<BaseResponse<OrdersListResponse>> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        if (callback == null) {
                            return;
                        }
                        callback.onSuccess(response.body().getData().getItems());
                    }
                } else {
                    Log.e("APP", response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<OrdersListResponse>> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * Adds size after page in the request. The handling is the same as in the page-only overload.
     */
    public void loadOrders(String token, int page, int size, LoadOrdersCallback callback) {
        Call<BaseResponse<OrdersListResponse>> call = _api.loadOrders(token, page, size);
        call.enqueue(new Callback<BaseResponse<OrdersListResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrdersListResponse>> call, Response<BaseResponse<OrdersListResponse>> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        if (callback == null) {
                            return;
                        }
                        callback.onSuccess(response.body().getData().getItems());
                    }
                } else {
                    Log.e("APP", response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<OrdersListResponse>> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * Loads active orders with the same literal field string as loadOrders. Unlike the loadOrders
     * overloads, a non-2xx status is parsed by ErrorUtils and reported through onFailure, so the
     * caller also learns of server errors.
     */
    public void activeOrders(String token, LoadOrdersCallback callback) {
        Call<BaseResponse<OrdersListResponse>> call = _api.activeOrders(token, "weight, height, width, length");
        call.enqueue(new Callback<BaseResponse<OrdersListResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrdersListResponse>> call, Response<BaseResponse<OrdersListResponse>> response) {
                // Returning first on a null callback also skips parsing the error body.
                if (callback == null) return;
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        callback.onSuccess(response.body().getData().getItems());
                    }
                } else {
                    // The parsed APIError supplies the message handed to onFailure.
                    APIError error = new ErrorUtils(App.getRetroOrders()).parseError(response);
                    callback.onFailure(error.message());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<OrdersListResponse>> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * Paged active orders. Here a non-2xx status produces neither a callback nor a log line; only
     * a 200 and transport failures are reported.
     */
    public void activeOrders(String token, int page, LoadOrdersCallback callback) {
        Call<BaseResponse<OrdersListResponse>> call = _api.activeOrders(token, page);
        call.enqueue(new Callback<BaseResponse<OrdersListResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrdersListResponse>> call, Response<BaseResponse<OrdersListResponse>> response) {
                if (callback == null) return;
                if (response.isSuccessful() && response.code() == 200) {
                    callback.onSuccess(response.body().getData().getItems());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<OrdersListResponse>> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * Passes offset and then page to the interface unchanged. The handling is the same as in the
     * page-only active overload.
     */
    public void activeOrders(String token, int offset, int page, LoadOrdersCallback callback) {
        Call<BaseResponse<OrdersListResponse>> call = _api.activeOrders(token, offset, page);
        call.enqueue(new Callback<BaseResponse<OrdersListResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrdersListResponse>> call, Response<BaseResponse<OrdersListResponse>> response) {
                if (callback == null) return;
                if (response.isSuccessful() && response.code() == 200) {
                    callback.onSuccess(response.body().getData().getItems());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<OrdersListResponse>> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * History orders without paging. A 200 gives onSuccess the items. Another 2xx code is only
     * logged by its number. A non-2xx status produces nothing. A transport failure is logged twice
     * and reported to onFailure.
     */
    public void historyOrders(String token, LoadOrdersCallback callback) {
        Call<BaseResponse<OrdersListResponse>> call = _api.historyOrders(token);
        call.enqueue(new Callback<BaseResponse<OrdersListResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrdersListResponse>> call, Response<BaseResponse<OrdersListResponse>> response) {
                Log.i("APP", "historyOrders, onResponse");
                // With a null callback, only the entry log line above is written.
                if (callback == null) return;
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        callback.onSuccess(response.body().getData().getItems());
                    } else Log.i("APP", "" + response.code());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<OrdersListResponse>> call, Throwable t) {
                Log.i("APP", "historyOrders, onFailure " + t.getMessage());
                Log.e("APP", t.getMessage());
                if (callback != null) {
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * Same handling as the unpaged history call, with page forwarded to the interface.
     */
    public void historyOrders(String token, int page, LoadOrdersCallback callback) {
        Call<BaseResponse<OrdersListResponse>> call = _api.historyOrders(token, page);
        call.enqueue(new Callback<BaseResponse<OrdersListResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrdersListResponse>> call, Response<BaseResponse<OrdersListResponse>> response) {
                if (callback == null) return;
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        callback.onSuccess(response.body().getData().getItems());
                    } else Log.i("APP", "" + response.code());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<OrdersListResponse>> call, Throwable t) {
                Log.e("APP", t.getMessage());
                if (callback != null) {
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * Adds size after page; the response handling is as in the other history overloads.
     */
    public void historyOrders(String token, int page, int size, LoadOrdersCallback callback) {
        Call<BaseResponse<OrdersListResponse>> call = _api.historyOrders(token, page, size);
        call.enqueue(new Callback<BaseResponse<OrdersListResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrdersListResponse>> call, Response<BaseResponse<OrdersListResponse>> response) {
                if (callback == null) return;
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        callback.onSuccess(response.body().getData().getItems());
                    } else Log.i("APP", "" + response.code());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<OrdersListResponse>> call, Throwable t) {
                Log.e("APP", t.getMessage());
                if (callback != null) {
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * Only a 200 response reaches onSuccess. Other codes are logged and nothing else; transport
     * failures reach onFailure.
     */
    public void getOrderDetails(String token, long orderID, LoadOrderDetailsCallback callback) {
        // The order id comes before the token in the interface call, unlike the list methods,
        // which take the token first.
        Call<BaseResponse<OrderDetails>> call = _api.orderDetails(orderID, token);
        call.enqueue(new Callback<BaseResponse<OrderDetails>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrderDetails>> call, Response<BaseResponse<OrderDetails>> response) {
                if (callback == null) return;
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        callback.onSuccess(response.body().getData());
                    } else {
                        Log.e("APP", "getOrderDetails code: " + response.code());
                    }
                } else {
                    // A non-2xx status is logged with the error body object and ends here.
                    Log.e("APP", "OrdersApi, getOrdersDetails, not Successful " + response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<OrderDetails>> call, Throwable t) {
                Log.e("APP", "OrdersApi, getOrdersDetails, onFailure " + t.getMessage());
                if (callback != null) {
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * Shorthand for changeStatus with the status string "accept", sharing its callback rules.
     */
    public void acceptOrder(String token, long id, @NonNull OrderAddressChangeStatusCallback callback) {
        changeStatus(token, id, "accept", callback);
    }

    public void changeStatus(String token, long id, String status, @NonNull OrderAddressChangeStatusCallback callback) {
        Call<BaseResponse<OrderDetails>> call = _api.changeStatus(id, status, token);
        call.enqueue(new Callback<BaseResponse<OrderDetails>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrderDetails>> call, Response<BaseResponse<OrderDetails>> response) {
                if (response.isSuccessful()) {
                    // Another 2xx code, for example 201, calls neither callback method.
                    if (response.code() == 200) {
                        callback.onSuccess(response.body().getData());
                    }
                } else {
                    // The parsed error message replaces the raw body, so the caller gets readable
                    // text rather than the response.
                    APIError apiError = new ErrorUtils(App.getRetroOrders()).parseError(response);
                    callback.onFailure(apiError.message());

                }
            }

            @Override
            public void onFailure(Call<BaseResponse<OrderDetails>> call, Throwable t) {
                callback.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Cancels order id with requestBody. The response handling is the same as in changeStatus,
     * including that a 2xx code other than 200 reports nothing.
     */
    public void cancelOrder(String token, long id, CancelOrderRequestBody requestBody, @NonNull OrderAddressChangeStatusCallback callback) {
        Call<BaseResponse<OrderDetails>> call = _api.cancelOrder(id, token, requestBody);
        call.enqueue(new Callback<BaseResponse<OrderDetails>>() {
            @Override
            public void onResponse(Call<BaseResponse<OrderDetails>> call, Response<BaseResponse<OrderDetails>> response) {
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        callback.onSuccess(response.body().getData());
                    }
                } else {
                    // Server-side rejections are parsed with the same ErrorUtils path as status
                    // changes before being passed to onFailure.
                    APIError apiError = new ErrorUtils(App.getRetroOrders()).parseError(response);
                    callback.onFailure(apiError.message());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<OrderDetails>> call, Throwable t) {
                callback.onFailure(t.getMessage());
            }
        });
    }

}
