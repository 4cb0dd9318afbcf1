package com.lanvaria.kuryer326917;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.StrictMode;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private static final String PREF_NAME = "app_pref";

    /**
     * Position returned by getSavedLocation before any fix has been saved.
     */
    private static final double DEFAULT_LATITUDE = 55.859468;
    private static final double DEFAULT_LONGITUDE = 49.089321;

    public static String encodeImageToBase64(Context context, Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static String getSavedGsonString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    /**
     * Resets the StrictMode VM policy, so file:// Uris from PhotoProvider can be passed to the
     * camera app.
     */
    public static void offCheckFileProvider() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    public static String getCurrentDateFormatted() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static void saveCurrentLocation(Context context, Location location) {
        getPreferences(context).edit()
                .putString("latitude", String.valueOf(location.getLatitude()))
                .putString("longitude", String.valueOf(location.getLongitude()))
                .apply();
    }

    /**
     * Never null: without a saved fix the default position is returned.
     */
    public static Location getSavedLocation(Context context) {
        SharedPreferences preferences = getPreferences(context);
        Location location = new Location("saved");
        location.setLatitude(Double.parseDouble(preferences.getString("latitude", String.valueOf(DEFAULT_LATITUDE))));
        location.setLongitude(Double.parseDouble(preferences.getString("longitude", String.valueOf(DEFAULT_LONGITUDE))));
        return location;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
