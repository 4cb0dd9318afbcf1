/*
 * Holds a contact's name and phone from JSON and moves them through parcels. The parcel
 * constructor reads name and then phone, matching the order that writeToParcel uses.
 */
package com.lanvaria.kuryer326917.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Contact person of a route point.
 */
public class Human implements Parcelable {

    @SerializedName("name")
    private String name;

    @SerializedName("phone")
    private String phone;

    public Human() {
    }

    protected Human(Parcel in) {
        // Both strings may be null: Gson leaves a missing key null, and the parcel keeps null
        // strings as null, so callers of the getters must allow for it.
        name = in.readString();
        phone = in.readString();
    }

    public static final Creator<Human> CREATOR = new Creator<Human>() {
        @Override
        public Human createFromParcel(Parcel in) {
            return new Human(in);
        }

        @Override
        public Human[] newArray(int size) {
            return new Human[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
    }
}
