/*
 * Handles the forgot-password screen: clickForgotBtn remembers the login that was entered and asks
 * UserApi to start a password reset, then reports the response message or the error to the view.
 * openModalForCode shows an SMS-code modal filled in with that remembered login and targeted at
 * the forgot fragment, so it depends on clickForgotBtn having run first. clickSelectedCountry
 * turns a selected index into a prefix for the view.
 */
package com.lanvaria.kuryer326917.presenters;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvaria.kuryer326917.IPresenters.IForgotFragmentPresenter;
import com.lanvaria.kuryer326917.api.UserApi;
import com.lanvaria.kuryer326917.callbacks.SimpleCallback;
import com.lanvaria.kuryer326917.iView.IForgotFragmentView;
import com.lanvaria.kuryer326917.modal_screen.GetSMSForgotPasswordModal;

public class ForgotPasswordFragmentPresenter implements IForgotFragmentPresenter {

    private IForgotFragmentView _view;
    private FragmentActivity _context;
    private Fragment _forgotFragment;
    /**
     * Written by clickForgotBtn and read by openModalForCode; until a reset is requested it keeps
     * its initial empty value.
     */
    private String _login = "";
    private UserApi userApi;

    public ForgotPasswordFragmentPresenter(FragmentActivity _context, Fragment _forgotFragment, IForgotFragmentView _view) {
        this._context = _context;
        this._view = _view;
        this._forgotFragment = _forgotFragment;
        this.userApi = UserApi.getInstance();
    }

    @Override
    public void clickSelectedCountry(int index) {
        String countryCode = "";
        // Indexes 0, 1 and 2 map to the prefixes below; any other index passes an empty code to
        // the view.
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
        else {
            Log.e("APP", "+view null");
        }
    }

    @Override
    public void clickLicense() {
    }

    @Override
    public void clickStartClient() {

    }
    private SimpleCallback sCallback = new SimpleCallback() {
        @Override
        public void onSuccess(Object response) {

        }

        @Override
        public void onError(String message) {

        }
    };
    @Override
    public void clickForgotBtn(String login) {
        // Saved before the request is sent, so the modal uses this login even if the reset request
        // fails.
        _login = login;
        userApi.forgotPassword(login, new SimpleCallback() {
            @Override
            public void onSuccess(Object response) {
                if(_view != null) {
                    _view.onForgotSuccessful((String) response);
                }
            }

            @Override
            public void onError(String message) {
                Log.i("forgot", message);
                if(_view != null)
                    _view.onForgotError(message);
            }
        });
    }

    @Override
    public void openModalForCode() {
        GetSMSForgotPasswordModal modalScreen = new GetSMSForgotPasswordModal();
        modalScreen.setSimpleCallback(sCallback, _context);
        modalScreen.setPhone(_login);
        // Makes the forgot fragment the modal's target under request code 22, which the modal can
        // read back with getTargetFragment.
        modalScreen.setTargetFragment(_forgotFragment, 22);
        // Shown through the activity's fragment manager under the "confirm" tag.
        modalScreen.show(_context.getSupportFragmentManager(), "confirm");
    }

    @Override
    public void destroy() {

    }
}
