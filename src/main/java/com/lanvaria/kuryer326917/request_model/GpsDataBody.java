package com.lanvaria.kuryer326917.request_model;

/**
 * Body type of the single-point user/gps call (UserApi.postGPS). Nothing builds it or reads a
 * field of it, so it has no members.
 */
public class GpsDataBody {
}
