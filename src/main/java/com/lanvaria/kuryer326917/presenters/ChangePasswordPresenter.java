/*
 * Checks a new password locally and, if it passes, sends it with the session token through
 * UserApi; the view gets either the server's success message or a failure message, local or
 * remote, until destroy clears it.
 */
package com.lanvaria.kuryer326917.presenters;

import android.content.Context;

import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.IPresenters.IChangePasswordPresenter;
import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.api.UserApi;
import com.lanvaria.kuryer326917.callbacks.MessageCallback;
import com.lanvaria.kuryer326917.iView.IChangePasswordView;

public class ChangePasswordPresenter implements IChangePasswordPresenter {
    private IChangePasswordView _view;
    private Context mContext;
    private UserApi uApi;

    public ChangePasswordPresenter(Context context, IChangePasswordView _view) {
        this.mContext = context;
        this._view = _view;
        this.uApi = UserApi.getInstance();
    }

    @Override
    public void confirm(String newPassword) {
        // A local rejection reports the password-length string resource and never reaches the API.
        if (!isValidNewPassword(newPassword)) {
            if (_view != null)
                _view.onFailureConfirm(mContext.getString(R.string.password_length_attention));
            return;
        }
        uApi.changePassword(Config.session.getAccessToken(), newPassword, new MessageCallback() {
            @Override
            public void onSuccess(String message) {
                if (_view != null)
                    _view.onSuccessConfirm(message);
            }

            @Override
            public void onFailure(String message) {
                if (_view != null)
                    _view.onFailureConfirm(message);
            }
        });
    }

    @Override
    public void destroy() {
        this._view = null;
    }

    private boolean isValidNewPassword(String input) {
        // Six characters is the minimum: "abc12" (5) fails and "abc123" (6) passes; a null input
        // throws from length().
        if (input.length() < 6) {
            return false;
        } else {
            return true;
        }
    }
}
