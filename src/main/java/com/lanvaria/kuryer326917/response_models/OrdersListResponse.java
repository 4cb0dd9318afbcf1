/*
 * Gson fills items from the reply; getItems returns that list as it is, or null when the key is
 * missing.
 */
package com.lanvaria.kuryer326917.response_models;

import com.google.gson.annotations.SerializedName;
import com.lanvaria.kuryer326917.models.Order;

import java.util.List;

/**
 * One page of orders: {"items":[...]}.
 */
public class OrdersListResponse {

    @SerializedName("items")
    private List<Order> items;

    public List<Order> getItems() {
        return items;
    }
}
