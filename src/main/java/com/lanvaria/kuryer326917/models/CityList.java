/*
 * Gson maps the cities response into a list of id and name pairs, reached through getItems.
 */
package com.lanvaria.kuryer326917.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Cities offered at registration: {"items":[{"id":1,"city":"..."}]}.
 */
public class CityList {

    @SerializedName("items")
    private List<CityItem> items;

    /**
     * Returns null when the response has no "items" key, since Gson then leaves the field unset.
     */
    public List<CityItem> getItems() {
        return items;
    }

    public static class CityItem {

        @SerializedName("id")
        private int id;

        @SerializedName("city")
        private String city;

        public int getId() {
            return id;
        }

        public String getCity() {
            return city;
        }
    }
}
