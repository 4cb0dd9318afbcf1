/*
 * Reports whether a photo upload finished, with a message only on error.
 */
package com.lanvaria.kuryer326917.callbacks;

public interface UploadPhotoCallback {

    void    onUploaded();

    void    onUploadError(String message);

}
