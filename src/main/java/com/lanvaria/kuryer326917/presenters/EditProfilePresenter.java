/*
 * Backs the profile editing screen: loadProfile fills the view from the process-wide Config.user,
 * and fetches it from UserApi first when that cache is empty. The photo buttons open a chooser
 * modal whose camera or gallery choice starts an activity for result, with a request code tied to
 * the kind of photo. The selected photos then arrive as EventBus events, which store their Base64
 * form and show their bitmap. uploadProfile adds any stored Base64 images to the request body and
 * clears them after a successful upload. The constructor registers on EventBus, and onDestroy
 * unregisters and drops the view.
 */
package com.lanvaria.kuryer326917.presenters;

import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.EditProfileFragment;
import com.lanvaria.kuryer326917.IPresenters.IEditProfilePresenter;
import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.Utils;
import com.lanvaria.kuryer326917.api.UserApi;
import com.lanvaria.kuryer326917.callbacks.ProfileLoadCallback;
import com.lanvaria.kuryer326917.callbacks.SimpleCallback;
import com.lanvaria.kuryer326917.events.OnDocumentPhotoSelectedEvent;
import com.lanvaria.kuryer326917.events.OnProfilePhotoSelected;
import com.lanvaria.kuryer326917.modal_screen.ChoosePhotoModal;
import com.lanvaria.kuryer326917.request_model.UploadUserRequestBody;
import com.lanvaria.kuryer326917.response_models.ProfileResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditProfilePresenter implements IEditProfilePresenter {

    private static final String TAG = "EditProfilePresenter";
    private EditProfileFragment _view;
    private FragmentActivity _activity;
    /**
     * Set after the first fill, so later loadProfile calls leave whatever the view now shows
     * untouched.
     */
    private boolean isViewDataInitialized = false;
    /**
     * Base64 images from the selection events; null means nothing new has been chosen since the
     * last successful upload.
     */
    private String passportImage;
    private String profileImage;
    /**
     * The kinds of photo passed to openChoosePhotoDialog, which use them to pick the camera and
     * gallery request codes.
     */
    public static final int PASSPORT_PHOTO = 0;
    public static final int USER_PHOTO = 1;

    private UserApi _api;

    /**
     * Splits long messages so that each Log.d call gets at most 40000 characters.
     */
    public static class Logger {
        public static void d(String tag, String message) {
            int maxLogSize = 40000;
            // The loop runs length/40000 + 1 times: 90000 characters are logged as [0,40000),
            // [40000,80000) and [80000,90000), while exactly 80000 ends with a pass that logs an
            // empty string, as does the single pass for an empty message.
            for (int i = 0; i <= message.length() / maxLogSize; i++) {
                int start = i * maxLogSize;
                int end = (i + 1) * maxLogSize;
                // Clamps the end of the last chunk to the message length so substring stays in
                // range.
                end = end > message.length() ? message.length() : end;
                Log.d(tag, message.substring(start, end));
            }
        }
    }

    @Override
    public void saveDataForRestore(UploadUserRequestBody requestBody) {


    }

    public EditProfilePresenter(FragmentActivity _activity, EditProfileFragment _view) {
        this._view = _view;
        this._activity = _activity;
        this._api = UserApi.getInstance();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnDocumentPhotoSelectedEvent event) {
        Log.i(TAG, "document photo selected");
        // The Base64 form is kept for the upload request, and the bitmap goes to the view for
        // display.
        passportImage = event.getBase64Photo();
        _view.onSetDocumentScan(event.getBitmap());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnProfilePhotoSelected event) {
        Log.i(TAG, "profile photo selected");
        profileImage = event.getBase64Photo();
        _view.onSetUserPhoto(event.getBitmap());
    }


    @Override
    public void loadProfile() {
        // Config.user is shared process-wide, so once any presenter has loaded it, later screens
        // skip the network call.
        if (Config.user == null) {
            loadDataFromApi();
        } else {
            initValues();
        }
    }

    @Override
    public void setProfilePhoto() {
        openChoosePhotoDialog(USER_PHOTO);
    }

    @Override
    public void setDocumentPhoto() {
        openChoosePhotoDialog(PASSPORT_PHOTO);
    }

    private void clearImageData() {
        passportImage = null;
        profileImage = null;
    }

    @Override
    public void uploadProfile(UploadUserRequestBody requestBodyArgs) {
        // Only images chosen on this screen are written into the body; otherwise the caller's
        // values for those fields stay as they are.
        if (profileImage != null) {
            requestBodyArgs.setProfile_image(profileImage);
        }
        if (passportImage != null) {
            requestBodyArgs.setPassport_image(passportImage);
        }

        _api.uploadProfile(Config.session.getAccessToken(), requestBodyArgs, new SimpleCallback() {
            @Override
            public void onSuccess(Object response) {
                // If the view is already gone, this returns before clearImageData, so the stored
                // images stay set.
                if (_view == null) return;
                clearImageData();
                _view.onSuccessUploadProfile();
            }

            @Override
            public void onError(String message) {
                if (_view != null)
                    _view.onFailureUploadProfile(message);
            }
        });
    }

    @Override
    public void onDestroy() {
        _view = null;
        EventBus.getDefault().unregister(this);
    }

    private void loadDataFromApi() {
        _api.loadProfile(Config.session.getAccessToken(), new ProfileLoadCallback() {
            @Override
            public void onProfileLoaded(ProfileResponse profileResponse) {
                // Cached before any view check, so the fetched profile is kept even if the screen
                // has closed; initValues then does nothing without a view.
                Config.user = profileResponse;
                initValues();
            }

            @Override
            public void onLoadingError(String message) {
                // Load failures go to the view's upload-failure hook.
                if (_view != null)
                    _view.onFailureUploadProfile(message);
            }
        });
    }

    private void initValues() {
        ProfileResponse responseUser = Config.user;
        if (_view != null) {
            // Runs once per presenter and only while a view is attached; with a null view the flag
            // stays false.
            if (!isViewDataInitialized) {
                _view.onSetName(responseUser.getFirstname());
                _view.onSetSurname(responseUser.getSurname());
                _view.onSetMiddlename(responseUser.getMiddlename());
                _view.onSetDocumentNumber(responseUser.getPassport());
                _view.onSetUserPhoto(responseUser.getProfile_image());
                _view.onSetDocumentScan(responseUser.getPassport_image());
                isViewDataInitialized = true;
            }
        }
    }

    private void openCamera(int requestCamera) {
        Log.i(TAG, "Выбрана камера");
        Utils.offCheckFileProvider();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Started from the fragment's activity, so the result carrying this request code is
        // delivered to that activity.
        _view.getActivity().startActivityForResult(intent, requestCamera);
    }

    private void openGallery(int requestGallery) {
        Log.i(TAG, "Выбрана галерея");
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The pick intent is wrapped in a chooser titled with the select_image_label string.
        _view.getActivity().startActivityForResult(Intent.createChooser(intent, _view.getString(R.string.select_image_label)), requestGallery);
    }

    private void openChoosePhotoDialog(int photoType) {
        ChoosePhotoModal modalScreen = new ChoosePhotoModal();
        modalScreen.setCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PASSPORT_PHOTO maps to CAMERA_DOC_PHOTO, and any other kind, USER_PHOTO
                // included, maps to CAMERA_USER_PHOTO.
                openCamera(photoType == PASSPORT_PHOTO ? Config.CAMERA_DOC_PHOTO : Config.CAMERA_USER_PHOTO);
            }
        });
        modalScreen.setGalleryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test is the reverse of the camera case: USER_PHOTO gives GALLERY_USER_PHOTO
                // and any other kind gives GALLERY_DOC_PHOTO, so both buttons agree for the two
                // defined kinds.
                openGallery(photoType == USER_PHOTO ? Config.GALLERY_USER_PHOTO : Config.GALLERY_DOC_PHOTO);
            }
        });
        modalScreen.show(_activity.getSupportFragmentManager(), "choose_photo");
    }
}
