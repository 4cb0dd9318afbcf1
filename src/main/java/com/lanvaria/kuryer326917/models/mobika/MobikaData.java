/*
 * Collects an API key, an action name, a request id and a Receipt through setters. The class has
 * no getters, so its values leave it only through code that reads the fields directly.
 */
package com.lanvaria.kuryer326917.models.mobika;

/**
 * Key, action, request id and receipt in one object.
 */
public class MobikaData {

    private String apiKey;

    private String action;

    private String requestId;

    private Receipt receipt;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setReceipt(Receipt receipt) {
        this.receipt = receipt;
    }
}
