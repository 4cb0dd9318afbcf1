/*
 * Event that carries a selected document photo both as a Base64 string and as a Bitmap; the
 * constructor sets both, string first, and no setter changes them later.
 */
package com.lanvaria.kuryer326917.events;

import android.graphics.Bitmap;

public class OnDocumentPhotoSelectedEvent {
    private String  base64Photo;
    private Bitmap  bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getBase64Photo() {
        return base64Photo;
    }

    public OnDocumentPhotoSelectedEvent(String base64Photo, Bitmap bitmap) {
        this.base64Photo = base64Photo;
        this.bitmap = bitmap;
    }
}
