/*
 * Runs a two-step login change: getCodeClick checks the new number and asks UserApi to start the
 * change, then confirm sends that saved number with the code the user entered. Success results go
 * to the view, which onDestroy nulls and the success callbacks check, while API errors are shown
 * as long toasts through the stored context.
 */
package com.lanvaria.kuryer326917.presenters;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.IPresenters.IChangeLoginPresenter;
import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.api.UserApi;
import com.lanvaria.kuryer326917.callbacks.SimpleCallback;
import com.lanvaria.kuryer326917.iView.IChangeLoginView;

public class ChangeLoginPresenter implements IChangeLoginPresenter {

    private IChangeLoginView _view;
    private UserApi _api;
    private String login;
    private Context mContext;

    public ChangeLoginPresenter(Context mContext, IChangeLoginView _view) {
        _api = UserApi.getInstance();
        this.mContext = mContext;
        this._view = _view;
    }

    @Override
    public void citySelectedIndex(int index) {
        // Indexes 0, 1 and 2 map to the prefixes below; any other index leaves the code empty, and
        // the view still receives it.
        String countryCode = "";
        switch (index) {
            case 0:
                countryCode = "+7";
                break;
            case 1:
                countryCode = "+77";
                break;
            case 2:
                countryCode = "+375";
                break;
        }
        if (_view != null)
            _view.setCountryCode(countryCode);
    }

    @Override
    public void getCodeClick(String number) {
        // Cleared first, so a rejected number leaves login empty instead of keeping an earlier
        // value for confirm.
        login = "";
        // Whitespace-only or short input fails: "123" (length 3 after trimming) is rejected, while
        // " 1234 " passes and is stored untrimmed.
        if (number.trim().length() == 0 || number.trim().length() < 4) {
            _view.onSetMessageResponse(mContext.getString(R.string.not_validate_login));
            return;
        }
        login = number;
        _api.changeLogin(Config.session.getAccessToken(), number, new SimpleCallback() {
            @Override
            public void onSuccess(Object response) {
                if (_view == null) return;
                _view.onShowViewForSecondStep();
                // The cast assumes the API returns a String message here; any other type would
                // throw ClassCastException.
                _view.onSetMessageResponse((String) response);
            }

            @Override
            public void onError(String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public void confirm(String code) {
        Log.i("APP", "Presenter: code from sms: " + code);
        // login comes from the last getCodeClick that passed the check, so this call only makes
        // sense after a successful first step.
        _api.confirmChangeLogin(Config.session.getAccessToken(), login, code, new SimpleCallback() {
            @Override
            public void onSuccess(Object response) {
                String message = response.toString();
                // Only a non-empty response counts as confirmation; an empty one leads to no view
                // callback at all.
                if (message.length() > 0) {
                    if (_view != null)
                        _view.onConfirmChanged();
                }
            }

            @Override
            public void onError(String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onDestroy() {
        _view = null;
    }
}
