/*
 * Presenter contract behind EditProfileFragment: load the profile, choose photos, upload the
 * edited body, and keep a body for restoring.
 */
package com.lanvaria.kuryer326917.IPresenters;

import com.lanvaria.kuryer326917.request_model.UploadUserRequestBody;

public interface IEditProfilePresenter {
    void saveDataForRestore(UploadUserRequestBody requestBody);
    void loadProfile();
    void setProfilePhoto();
    void setDocumentPhoto();
    void uploadProfile(UploadUserRequestBody requestBody);
    void onDestroy();
}
