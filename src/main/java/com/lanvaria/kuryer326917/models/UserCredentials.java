/*
 * Stores the last login's phone, password and region in app preferences and restores them.
 * saveToStorage turns the whole object into JSON with Gson, using the field names as keys.
 * restoreFromStorage maps that string back into a new instance. Fields left null are left out of
 * the JSON by Gson's default settings, so they come back as null.
 */
package com.lanvaria.kuryer326917.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

/**
 * Phone, password and country code of the last successful login. Saved as one JSON string under
 * "credentials" in the private "credentials_pref" preferences.
 */
public class UserCredentials {

    private String phone;
    private String password;
    private String region;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void saveToStorage(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("credentials_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("credentials", new Gson().toJson(this));
            // apply writes the change to memory at once and to disk in the background, so a
            // restore made right after a save already sees the new value.
            editor.apply();
        } catch (NullPointerException e) {
            // Only a NullPointerException, such as one from a null context, is caught here; any
            // other exception reaches the caller.
            Log.e("APP", "Save credentials: " + e.getMessage());
        }
    }

    /**
     * Returns null when nothing is stored, and also when reading or parsing throws.
     */
    @Nullable
    public static UserCredentials restoreFromStorage(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("credentials_pref", Context.MODE_PRIVATE);
            String json = sharedPreferences.getString("credentials", null);
            if (json == null) {
                return null;
            }
            return new Gson().fromJson(json, UserCredentials.class);
        } catch (Exception e) {
            Log.e("APP", "Restore credentials: " + e.getMessage());
            return null;
        }
    }
}
