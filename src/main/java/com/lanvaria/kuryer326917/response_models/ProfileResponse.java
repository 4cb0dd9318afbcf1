/*
 * Read-only courier profile filled by Gson from the user reply and read through getters. id is a
 * long and balance and rate are doubles, so a missing key yields 0 rather than null, and callers
 * cannot tell that apart from a real zero.
 */
package com.lanvaria.kuryer326917.response_models;

import com.google.gson.annotations.SerializedName;

/**
 * Courier profile from GET user. The two image fields hold URLs, or "" when no image is set.
 */
public class ProfileResponse {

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

    @SerializedName("passport")
    private String passport;

    @SerializedName("balance")
    private double balance;

    @SerializedName("rate")
    private double rate;

    /**
     * Check for an empty string as well as null before loading, because an unset image arrives as
     * empty text.
     */
    @SerializedName("profile_image")
    private String profile_image;

    @SerializedName("passport_image")
    private String passport_image;

    public long getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getSurname() {
        return surname;
    }

    public String getMiddlename() {
        return middlename;
    }

    public String getPassport() {
        return passport;
    }

    public double getBalance() {
        return balance;
    }

    public double getRate() {
        return rate;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getPassport_image() {
        return passport_image;
    }
}
