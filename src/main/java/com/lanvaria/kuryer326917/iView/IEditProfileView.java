/*
 * Callbacks that fill a profile editing form one field at a time, then report whether the upload
 * succeeded or failed. The photo and the document scan each arrive either as a URL string or as a
 * Bitmap.
 */
package com.lanvaria.kuryer326917.iView;

import android.graphics.Bitmap;

public interface IEditProfileView {
    void onSetName(String firstname);

    void onSetSurname(String lastname);

    void onSetMiddlename(String middlename);

    void onSetUserPhoto(String urlToImage);

    void onSetUserPhoto(Bitmap photo);

    void onSetDocumentNumber(String documentNumber);

    void onSetDocumentScan(String urlToSrc);

    void onSetDocumentScan(Bitmap scan);

    void onSuccessUploadProfile();

    void onFailureUploadProfile(String message);
}
