package com.lanvaria.kuryer326917.request_model;

/**
 * Request body for cancelling an order: {"reason":"..."}.
 */
public class CancelOrderRequestBody {
    public String reason;

    public CancelOrderRequestBody(String reason) {
        this.reason = reason;
    }
}
