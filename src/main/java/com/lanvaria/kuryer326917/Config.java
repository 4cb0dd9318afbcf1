/*
 * Holds server addresses and photo request codes as constants, plus mutable static fields that
 * screens read and write to share the session, profile, city list and registration info.
 */
package com.lanvaria.kuryer326917;

import com.lanvaria.kuryer326917.models.CityList;
import com.lanvaria.kuryer326917.models.Session;
import com.lanvaria.kuryer326917.models.mobika.RegistrationInfo;
import com.lanvaria.kuryer326917.response_models.ProfileResponse;

/**
 * App-wide settings and the state shared between screens.
 */
public class Config {

    public static final String BASE_URL = "http://127.0.0.1:8480/api/";
    public static final String WEBSOCKET_URL = "ws://127.0.0.1:8481/";

    // Activity request codes for photo results; MainActivity.onActivityResult routes them.
    public static final int CAMERA_USER_PHOTO = 101;
    /**
     * Each code must stay distinct, because MainActivity.onActivityResult tells the photo source
     * apart by this value alone.
     */
    public static final int GALLERY_USER_PHOTO = 102;
    public static final int CAMERA_DOC_PHOTO = 103;
    public static final int GALLERY_DOC_PHOTO = 104;
    public static final int CAMERA_ORDER_POINT_PHOTO = 105;
    public static final int GALLERY_ORDER_POINT_PHOTO = 106;

    /**
     * Null until something assigns it; App's socket callback reads the access token from it on
     * connect.
     */
    public static Session session;
    public static ProfileResponse user;
    public static CityList cityIdList;
    public static RegistrationInfo mobikaRegistrationInfo;
}
