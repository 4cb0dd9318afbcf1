/*
 * Keeps a login session (access token and operator) and persists it as one JSON string under the
 * key "session" in the private "session_pref" preferences file. createFromLoginResponse builds a
 * session from a login reply, and saveSessionToStorage writes it. restoreFromStorage reads it
 * back, or returns null when nothing is stored or the stored data cannot be read. removeSession
 * deletes the stored entry and also clears the shared Config.session reference.
 */
package com.lanvaria.kuryer326917.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.response_models.LoginResponse;

public class Session {

    /**
     * With no SerializedName annotations, Gson uses these field names as the JSON keys, so
     * renaming a field stops older saved sessions from restoring that value.
     */
    private String access_token;
    private String operator;

    public String getAccessToken() {
        return access_token;
    }

    public void setAccessToken(String access_token) {
        this.access_token = access_token;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void saveSessionToStorage(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("session_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // apply() queues the write in the background, so the data may not be on disk yet when
            // this method returns.
            editor.putString("session", new Gson().toJson(this));
            editor.apply();
        } catch (NullPointerException e) {
            Log.e("APP", "Save session: " + e.getMessage());
        }
    }

    @Nullable
    public static Session restoreFromStorage(Context context) {
        Log.i("APP", "Restore session ");
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("session_pref", Context.MODE_PRIVATE);
            // A default of null separates a missing entry from a stored session.
            String jsonSession = sharedPreferences.getString("session", null);
            if (jsonSession != null) {
                Log.i("APP", "Session not null! ");
                return new Gson().fromJson(jsonSession, Session.class);
            }
            return null;
        } catch (Exception e) {
            Log.e("APP", "Restore session: " + e.getMessage());
            return null;
        }
    }


    public static Session createFromLoginResponse(LoginResponse response) {
        Session session = new Session();
        session.setAccessToken(response.getAccessToken());
        session.setOperator(response.getOperator());
        return session;
    }

    public void removeSession(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("session_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("session");
        editor.apply();
        // Clears the in-memory session held in Config as well, so code reading Config.session sees
        // that the user is logged out.
        Config.session = null;
        Log.i("APP", "Session removed! ");
    }


}
