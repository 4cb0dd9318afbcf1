/*
 * Holds a route point's coordinates and address as parsed by Gson, and passes them between
 * components as a Parcelable. writeToParcel writes lat, lng and then address, and the parcel
 * constructor reads them back in that same order.
 */
package com.lanvaria.kuryer326917.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Position and address of a route point.
 */
public class Geo implements Parcelable {

    @SerializedName("lat")
    private double lat;

    @SerializedName("lng")
    private double lng;

    @SerializedName("address")
    private String address;

    public Geo() {
    }

    protected Geo(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
        // writeString and readString carry a null address through the parcel, so a point without
        // an address stays null after the trip.
        address = in.readString();
    }

    public static final Creator<Geo> CREATOR = new Creator<Geo>() {
        @Override
        public Geo createFromParcel(Parcel in) {
            return new Geo(in);
        }

        @Override
        public Geo[] newArray(int size) {
            return new Geo[size];
        }
    };

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(address);
    }
}
