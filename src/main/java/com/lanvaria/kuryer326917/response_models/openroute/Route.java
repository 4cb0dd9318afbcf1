package com.lanvaria.kuryer326917.response_models.openroute;

/**
 * Element type of DirectionsResponse.routes. No caller reads a field of it, so it has no members.
 */
public class Route {
}
