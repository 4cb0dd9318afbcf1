package com.lanvaria.kuryer326917;

import android.net.Uri;

import java.io.File;

/**
 * Gives a plain file:// Uri. Utils.offCheckFileProvider() must run first so that StrictMode lets
 * such a Uri leave the app.
 */
public class PhotoProvider {

    public static Uri getPhotoURI(File file) {
        return Uri.fromFile(file);
    }
}
