/*
 * Request body wrapping a list of GPS coordinates. The setter keeps the given list itself, so
 * later changes to that list show through.
 */
package com.lanvaria.kuryer326917.request_model;

import com.lanvaria.kuryer326917.models.GpsCoordinate;

import java.util.List;

public class MultipleGpsDataBody {

    private List<GpsCoordinate> coordinates;

    public void setCoordinates(List<GpsCoordinate> coordinates) {
        this.coordinates = coordinates;
    }

    public List<GpsCoordinate> getCoordinates() {
        return coordinates;
    }
}
