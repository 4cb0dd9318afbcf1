/*
 * Presenter contract for the profile-fill screen: photo downloads, saving the form, agreeing to
 * the licence, and handing over the current form on pause.
 */
package com.lanvaria.kuryer326917.IPresenters;

import com.lanvaria.kuryer326917.request_model.UploadUserRequestBody;

public interface IProfileFillPresenter {
    void init();
    void downloadDocumentPhoto();
    void downloadUserPhoto();
    void clickSave(UploadUserRequestBody data);
    void agreeLicense();
    void onPause(UploadUserRequestBody data);
    void onDestroy();
}
