/*
 * Carries a cargo's weight and three dimensions between Gson-parsed JSON and Android parcels. The
 * parcel constructor reads the four doubles in the same order that writeToParcel writes them
 * (weight, width, height, length), so a change to one order must be made in the other.
 */
package com.lanvaria.kuryer326917.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Cargo taken at or delivered to a route point: weight and dimensions.
 */
public class Cargo implements Parcelable {

    @SerializedName("weight")
    private double weight;

    @SerializedName("width")
    private double width;

    @SerializedName("height")
    private double height;

    @SerializedName("length")
    private double length;

    public Cargo() {
    }

    /**
     * All four values are doubles, so reading them out of step with writeToParcel would swap
     * values without any error.
     */
    protected Cargo(Parcel in) {
        weight = in.readDouble();
        width = in.readDouble();
        height = in.readDouble();
        length = in.readDouble();
    }

    public static final Creator<Cargo> CREATOR = new Creator<Cargo>() {
        @Override
        public Cargo createFromParcel(Parcel in) {
            return new Cargo(in);
        }

        @Override
        public Cargo[] newArray(int size) {
            return new Cargo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(weight);
        dest.writeDouble(width);
        dest.writeDouble(height);
        dest.writeDouble(length);
    }
}
