/*
 * Delivers a DirectionsResponse for a requested route, or an error string when loading the route
 * fails.
 */
package com.lanvaria.kuryer326917.callbacks;

import com.lanvaria.kuryer326917.response_models.openroute.DirectionsResponse;

public interface RouteLoadedCallback {

    void onRouteLoaded(DirectionsResponse response);

    void    onRouteLoadingFailure(String error);
}
