/*
 * Directions reply holding a private list of Route objects.
 */
package com.lanvaria.kuryer326917.response_models.openroute;

import java.util.List;

public class DirectionsResponse {
    private List<Route> routes;
}
