/*
 * Binder that gives bound clients, through getService, the LocationService instance it was created
 * with.
 */
package com.lanvaria.kuryer326917.services;

import android.os.Binder;

public class LocationServiceBinder extends Binder {

    private LocationService _service;

    public LocationServiceBinder(LocationService service){
        _service = service;
    }

    public LocationService getService() {
        return _service;
    }
}
