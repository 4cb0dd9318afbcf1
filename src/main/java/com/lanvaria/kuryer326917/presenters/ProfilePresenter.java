/*
 * Loads the courier profile with the session token, stores it in Config.user, pushes each field to
 * the view and posts UserProfileEvent. The loader is shown before the request. After destroy, a
 * response is dropped entirely, including the Config.user update and the event.
 */
package com.lanvaria.kuryer326917.presenters;

import android.content.Context;

import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.IPresenters.IProfilePresenter;
import com.lanvaria.kuryer326917.ProfileFragment;
import com.lanvaria.kuryer326917.api.UserApi;
import com.lanvaria.kuryer326917.callbacks.ProfileLoadCallback;
import com.lanvaria.kuryer326917.events.UserProfileEvent;
import com.lanvaria.kuryer326917.iView.IProfileView;
import com.lanvaria.kuryer326917.response_models.ProfileResponse;

import org.greenrobot.eventbus.EventBus;

public class ProfilePresenter implements IProfilePresenter {


    private UserApi _api;
    private IProfileView _view;
    private Context mContext;

    public ProfilePresenter(ProfileFragment fragment, Context mContext) {
        this._view = fragment;
        this.mContext = mContext;
        _api = UserApi.getInstance();
    }

    @Override
    public void loadData() {
        // No null check here, so loadData must be called before destroy.
        _view.onShowLoading();
        _api.loadProfile(Config.session.getAccessToken(), new ProfileLoadCallback() {
            @Override
            public void onProfileLoaded(ProfileResponse user) {
                // Returning here also skips storing the profile in Config.user and posting the
                // event.
                if (_view == null) return;
                _view.onHideLoading();
                Config.user = user;
                initView(user);
                // Posted after Config.user is set, so subscribers read the new profile.
                EventBus.getDefault().post(new UserProfileEvent());
            }

            @Override
            public void onLoadingError(String message) {
                if (_view == null) return;
                _view.onHideLoading();
                if (_view != null) _view.onFailureDownload(message);
            }
        });
    }

    @Override
    public void destroy() {
        this._view = null;
    }

    private void initView(ProfileResponse user) {
        if (_view == null) return;

        _view.onSetId(user.getId());
        _view.onSetFirstname(user.getFirstname());
        _view.onSetSurname(user.getSurname());
        _view.onSetMiddlename(user.getMiddlename());
        _view.onSetDocumentNumber(user.getPassport());
        // The phone shown is the account login, and the document number comes from the passport
        // field.
        _view.onSetPhone(user.getLogin());
        _view.onSetBalance(user.getBalance());
        _view.onSetRating(user.getRate());
        _view.onSetUserPhoto(user.getProfile_image());
        _view.onSetDocumentPhoto(user.getPassport_image());
    }
}
