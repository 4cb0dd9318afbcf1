/*
 * Event that carries a chosen profile photo as a Base64 string and as a Bitmap; both come from the
 * constructor, whose argument order is string first, then bitmap.
 */
package com.lanvaria.kuryer326917.events;

import android.graphics.Bitmap;

public class OnProfilePhotoSelected {
    private String  base64Photo;
    private Bitmap  bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getBase64Photo() {
        return base64Photo;
    }

    public OnProfilePhotoSelected(String base64Photo, Bitmap bitmap) {
        this.base64Photo = base64Photo;
        this.bitmap = bitmap;
    }
}
