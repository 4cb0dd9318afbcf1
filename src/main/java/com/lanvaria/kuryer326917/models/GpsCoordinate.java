package com.lanvaria.kuryer326917.models;

import com.google.gson.annotations.SerializedName;

/**
 * One queued location fix, sent in a batch to user/gps-more.
 */
public class GpsCoordinate {

    @SerializedName("lat")
    private double lat;

    @SerializedName("lng")
    private double lng;

    @SerializedName("date")
    private String date;

    public GpsCoordinate(double latitude, double longitude, String date) {
        this.lat = latitude;
        this.lng = longitude;
        this.date = date;
    }
}
