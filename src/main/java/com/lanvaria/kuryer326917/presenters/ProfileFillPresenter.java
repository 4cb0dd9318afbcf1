/*
 * Keeps a draft of the profile form's three name fields in the private preferences file
 * "pref_fill_profile" and uploads the full form with the session token. onPause writes the draft
 * and init reads it back into the view, so a form reopened after a pause shows the last typed
 * names. clickSave reports only success or failure to the view, and a cleared view makes late
 * responses do nothing.
 */
package com.lanvaria.kuryer326917.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.IPresenters.IProfileFillPresenter;
import com.lanvaria.kuryer326917.api.UserApi;
import com.lanvaria.kuryer326917.callbacks.SimpleCallback;
import com.lanvaria.kuryer326917.iView.IProfileFillView;
import com.lanvaria.kuryer326917.models.User;
import com.lanvaria.kuryer326917.request_model.UploadUserRequestBody;

public class ProfileFillPresenter implements IProfileFillPresenter {

    private UserApi _userApi;
    private IProfileFillView _view;
    private FragmentActivity _activity;

    public ProfileFillPresenter(final FragmentActivity activity, IProfileFillView view) {
        this._userApi = UserApi.getInstance();
        this._activity = activity;
        this._view = view;
    }

    @Override
    public void init() {
        // Read even when the view is gone; if nothing was saved, the User comes back without names
        // set and its getters' values go to the view as they are.
        User user = getDataFromPreferences();

        if (_view == null) {
            return;
        }

        _view.setName(user.getFirstname());
        _view.setSurname(user.getSurname());
        _view.setMiddlename(user.getMiddlename());
    }

    @Override
    public void downloadDocumentPhoto() {

    }

    @Override
    public void downloadUserPhoto() {

    }

    @Override
    public void clickSave(UploadUserRequestBody data) {
        _userApi.uploadProfile(Config.session.getAccessToken(), data, new SimpleCallback() {
            @Override
            public void onSuccess(Object data) {
                if (_view != null)
                    _view.onSuccessUploadProfile();
            }

            @Override
            public void onError(String message) {
                if (_view != null)
                    _view.onFailureUploadProfile();
            }
        });
    }

    @Override
    public void agreeLicense() {

    }

    @Override
    public void onPause(UploadUserRequestBody data) {
        saveDataInPreferences(data);
    }

    @Override
    public void onDestroy() {
        _view = null;
    }

    private void saveDataInPreferences(UploadUserRequestBody data) {
        // Only first name, surname and middle name are kept; other fields of the request body are
        // not stored.
        SharedPreferences saveUser = _activity.getSharedPreferences("pref_fill_profile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = saveUser.edit();
        editor.putString("name", data.getFirstname());
        editor.putString("surname", data.getSurname());
        editor.putString("middlename", data.getMiddlename());
        editor.apply();
        editor.commit();
    }

    private User getDataFromPreferences() {
        User model = new User();
        SharedPreferences savedUser = _activity.getSharedPreferences("pref_fill_profile", Context.MODE_PRIVATE);

        // The "name" key decides whether a draft exists; once it does, missing surname or
        // middlename come back as "".
        if (!savedUser.contains("name")) return model;

        // getString throws if a key holds a non-String value; that is logged and the partly filled
        // model is returned.
        try {
            model.setFirstname(savedUser.getString("name", ""));
            model.setSurname(savedUser.getString("surname", ""));
            model.setMiddlename(savedUser.getString("middlename", ""));
        } catch (Exception e) {
            Log.e("APP", "getDataFromPreferences: " + e.getMessage());

        }
        return model;
    }
}
