/*
 * Account data parsed by Gson from the server and passed between components as a Parcelable. Only
 * the three name parts have setters, so an edit can change them in place while id, login, operator
 * and the token stay as parsed. writeToParcel writes all seven fields, token included, and the
 * parcel constructor reads them back in the same order.
 */
package com.lanvaria.kuryer326917.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Account returned after a confirmed registration or password reset, including its access token.
 */
public class User implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("login")
    private String login;

    @SerializedName("firstname")
    private String firstname;

    @SerializedName("surname")
    private String surname;

    @SerializedName("middlename")
    private String middlename;

    @SerializedName("operator")
    private String operator;

    /**
     * The login response names this key "access-token"; both spellings are accepted.
     */
    @SerializedName(value = "access_token", alternate = {"access-token"})
    private String access_token;

    public User() {
    }

    /**
     * An empty User from the no-argument constructor parcels without error: its strings stay null
     * and its id is 0.
     */
    protected User(Parcel in) {
        id = in.readLong();
        login = in.readString();
        firstname = in.readString();
        surname = in.readString();
        middlename = in.readString();
        operator = in.readString();
        access_token = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getMiddlename() {
        return middlename;
    }

    public void setMiddlename(String middlename) {
        this.middlename = middlename;
    }

    /**
     * When Gson writes a User out, the token key is "access_token", whichever spelling the value
     * came in under.
     */
    public String getAccess_token() {
        return access_token;
    }

    public String getOperator() {
        return operator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(login);
        dest.writeString(firstname);
        dest.writeString(surname);
        dest.writeString(middlename);
        dest.writeString(operator);
        dest.writeString(access_token);
    }
}
