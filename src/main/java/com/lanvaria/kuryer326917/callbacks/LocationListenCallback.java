/*
 * Single-method listener that receives a refreshed Android Location.
 */
package com.lanvaria.kuryer326917.callbacks;

import android.location.Location;

public interface LocationListenCallback {
    void onRefreshLocation(Location location);
}
