/*
 * Backs the main activity. It logs out, opens the profile, FAQ and settings fragments, turns
 * camera or gallery bitmaps into Base64 photo events, and loads the profile to choose the first
 * screen. userData sets a flag that makes the later loadProfile open settings instead of the
 * profile, so userData has to run before loadProfile for that to happen. The session token is read
 * from Config.session and the loaded profile is stored in Config.user.
 */
package com.lanvaria.kuryer326917.presenters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.FaqFragment;
import com.lanvaria.kuryer326917.IPresenters.IMainPresenter;
import com.lanvaria.kuryer326917.MainActivity;
import com.lanvaria.kuryer326917.ProfileFragment;
import com.lanvaria.kuryer326917.SettingsFragment;
import com.lanvaria.kuryer326917.Utils;
import com.lanvaria.kuryer326917.api.UserApi;
import com.lanvaria.kuryer326917.callbacks.ProfileLoadCallback;
import com.lanvaria.kuryer326917.callbacks.SimpleCallback;
import com.lanvaria.kuryer326917.events.OnDocumentPhotoSelectedEvent;
import com.lanvaria.kuryer326917.events.OnProfilePhotoSelected;
import com.lanvaria.kuryer326917.events.StopServiceEvent;
import com.lanvaria.kuryer326917.models.Screens;
import com.lanvaria.kuryer326917.response_models.ProfileResponse;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter implements IMainPresenter {

    private MainActivity _view;
    private UserApi _api;
    private Context mContext;

    /**
     * Set by userData and never reset here, so every later loadProfile in this presenter opens the
     * settings screen.
     */
    private boolean isStartChangePasswordFragment = false;

    private static final String TAG = MainPresenter.class.getSimpleName();

    public MainPresenter(Context context, MainActivity mainActivity) {
        this.mContext = context;
        this._view = mainActivity;
        _api = UserApi.getInstance();
    }

    @Override
    public void startFirstScreen() {
    }

    @Override
    public void clickLogoutBtn() {
        _api.logout(Config.session.getAccessToken(), new SimpleCallback() {
            @Override
            public void onSuccess(Object data) {
                // Posted whether or not the activity still exists.
                EventBus.getDefault().post(new StopServiceEvent());
                try {
                    if (_view != null){
                        // The response is cast to String; if the cast or the view call throws, the
                        // catch below logs it and removeSession is skipped, and a detached view
                        // also leaves the stored session in place.
                        _view.onLogoutResult((String) data);
                        Config.session.removeSession(mContext);
                    }
                } catch (Exception e) {
                    Log.e("APP", e.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void userData(String data) {
        isStartChangePasswordFragment = true;
        if (_view != null) _view.onOpenSettingsAfterForgotPassword(data);
    }

    @Override
    public void openScreen(int id) {
        // Ids other than the three Screens constants do nothing.
        if (_view == null) return;
        switch (id) {
            case Screens.PROFILE:
                _view.onOpenScreen(new ProfileFragment());
                break;
            case Screens.FAQ:
                _view.onOpenScreen(new FaqFragment());
                break;
            case Screens.SETTINGS:
                _view.onOpenScreen(new SettingsFragment());
                break;
        }
    }

    @Override
    public void onActivityResult(Intent data) {

    }

    @Override
    public void setBitmapFromResult(Bitmap data, int codeEvent) {
        // The two checks are independent; a code matching neither pair posts no event, and a
        // matching code sends both the Base64 text from Utils and the original bitmap.
        if (codeEvent == Config.CAMERA_USER_PHOTO || codeEvent == Config.GALLERY_USER_PHOTO) {
            EventBus.getDefault().post(new OnProfilePhotoSelected(Utils.encodeImageToBase64(mContext, data), data));
            Log.i(TAG, "MainPresenter, setBitmapFromResult(), Config.photoUser");
        }

        if (codeEvent == Config.CAMERA_DOC_PHOTO || codeEvent == Config.GALLERY_DOC_PHOTO) {
            EventBus.getDefault().post(new OnDocumentPhotoSelectedEvent(Utils.encodeImageToBase64(mContext, data), data));
            Log.i(TAG, "MainPresenter, setBitmapFromResult(), Config.photoDocument");
        }
    }

    @Override
    public void setPhotoBitmap(Bitmap data) {

    }

    @Override
    public void loadProfile() {
        // The view is used here without a null check, so this must run while the activity is
        // attached; both callbacks hide the loader only if it still is.
        _view.onShowLoading();
        Log.i("APP", "MainPresenter, loadProfile()");
        _api.loadProfile(Config.session.getAccessToken(), new ProfileLoadCallback() {
            @Override
            public void onProfileLoaded(ProfileResponse user) {
                if (_view != null) _view.onHideLoading();
                // Stored even when the view is gone, so other screens reading Config.user see the
                // new profile.
                Config.user = user;
                if (_view != null){
                    // True only after userData was called, which sends the user to settings
                    // instead of the profile.
                    if (isStartChangePasswordFragment){
                        _view.onLoadProfile(Screens.SETTINGS, user);
                    }else{
                        _view.onLoadProfile(Screens.PROFILE, user);
                    }
                }
            }

            @Override
            public void onLoadingError(String message) {
                if (_view != null) _view.onHideLoading();
            }
        });
    }

    @Override
    public void onDestroy() {
        this._view = null;
    }
}
