/*
 * Runs the login screen. A country-list position becomes a dial prefix, and saved credentials are
 * filled in on start. A login request is sent with the prefix joined to the phone, and on a 200
 * result the session and credentials are stored, events are posted, the profile is loaded into
 * Config.user and the view is told. onDestroy clears the view reference, so the asynchronous
 * callbacks check it for null before use, while Toasts go through the stored context.
 */
package com.lanvaria.kuryer326917.presenters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.lanvaria.kuryer326917.App;
import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.IPresenters.ILoginFragmentPresenter;
import com.lanvaria.kuryer326917.LoginFragment;
import com.lanvaria.kuryer326917.api.UserApi;
import com.lanvaria.kuryer326917.callbacks.LoginSendCallback;
import com.lanvaria.kuryer326917.callbacks.ProfileLoadCallback;
import com.lanvaria.kuryer326917.events.LoginResultEvent;
import com.lanvaria.kuryer326917.events.UserAuthorizedEvent;
import com.lanvaria.kuryer326917.models.Session;
import com.lanvaria.kuryer326917.models.UserCredentials;
import com.lanvaria.kuryer326917.request_model.LoginRequestBody;
import com.lanvaria.kuryer326917.response_models.BaseResponse;
import com.lanvaria.kuryer326917.response_models.LoginResponse;
import com.lanvaria.kuryer326917.response_models.ProfileResponse;

import org.greenrobot.eventbus.EventBus;

public class LoginFragmentPresenter implements ILoginFragmentPresenter {

    private UserApi userApi;
    private Context mContext;
    /**
     * Cleared by onDestroy; a server response can arrive after that, which is why the callbacks
     * below test it before touching the fragment.
     */
    private LoginFragment _view;

    public LoginFragmentPresenter(LoginFragment loginFragment, Context context) {
        this._view = loginFragment;
        this.mContext = context;
        this.userApi = UserApi.getInstance();
    }

    @Override
    public void onClickSelectedCountry(int position) {
        // Any position other than 0, 1 or 2 leaves this empty, and the view then receives an empty
        // prefix; for example, position 1 sends "+77" and position 5 sends "".
        String countryCode = "";
        switch (position) {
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
        if (_view != null) {
            _view.setCountryCode(countryCode);
        } else {
            Log.e("APP", "+view null");
        }
    }

    @Override
    public void onClickLoginBtn(String region, String phone, String password) {
        login(region, phone, password);
    }

    @Override
    public void onClickRegistrationLabel() {
    }

    @Override
    public void onClickOpenLicense() {

    }

    @Override
    public void onClickForgotPassword() {

    }

    @Override
    public void onClickBecomeAClient() {

    }

    @Override
    public void openGooglePlay(){
        // Opens the store listing with an ACTION_VIEW intent started through the fragment.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lanvaria.yacurierr"));
        _view.startActivity(open);
    }

    @Override
    public void onStart() {
        UserCredentials userCredentials = UserCredentials.restoreFromStorage(mContext);
        // All three stored values must be present, even though only phone and password go to the
        // view; region is checked but not shown.
        if (userCredentials != null && userCredentials.getPhone() != null && userCredentials.getPassword() != null && userCredentials.getRegion() != null) {
            if (_view != null)
                _view.onSetUserCredentials(userCredentials.getPhone(), userCredentials.getPassword());
        } else {
            Log.e("APP", "Error restore user credential");
        }
    }

    @Override
    public void onDestroy() {
        _view = null;
    }

    private void validateLoginData(String phone, String password) {
        if (phone.length() > 1) {
            password.length();
        }
    }

    private void login(String region, final String phone,final String password) {
        LoginRequestBody loginInput = new LoginRequestBody();
        // The login is the prefix directly followed by the digits, so region "+7" and phone
        // "9001112233" become "+79001112233".
        loginInput.setLogin(region + phone);
        loginInput.setPassword(password);
        loginInput.setDevice(App.getFirebaseToken());
        Log.i("APP", "firebase token:" + App.getFirebaseToken());

        userApi.login(loginInput, new LoginSendCallback() {
            @Override
            public void onSuccess(BaseResponse<LoginResponse> responseData, int result) {
                // A response delivered through onSuccess can still have a non-200 code; then the
                // progress bar stops, the server message is shown, and no session or credentials
                // are stored.
                if (result != 200) {
                    Log.e("APP", "Код авторизации:" + result);
                    if (_view != null) _view.onStopProgressBar();
                    Toast.makeText(mContext, responseData.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                // Config.session must be set before loadProfile below, which reads its access
                // token.
                Config.session = Session.createFromLoginResponse(responseData.getData());
                Config.session.saveSessionToStorage(mContext);

                // Saved only after a 200 result, so onStart restores the last login that
                // succeeded.
                UserCredentials userCredentials = new UserCredentials();
                userCredentials.setPhone(phone);
                userCredentials.setPassword(password);
                userCredentials.setRegion(region);
                userCredentials.saveToStorage(mContext);

                // Both events are posted before the asynchronous profile request finishes, so
                // subscribers cannot rely on Config.user being updated yet.
                EventBus.getDefault().post(new UserAuthorizedEvent());
                EventBus.getDefault().post(new LoginResultEvent(responseData.getData()));
                loadProfile();

                if (_view != null) _view.loginSuccessful();
                if (_view != null) _view.onStopProgressBar();
            }

            @Override
            public void onError(String message) {
                if (_view != null) _view.onStopProgressBar();
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void loadProfile() {
        // A failed profile load is ignored here, leaving Config.user as it was.
        userApi.loadProfile(Config.session.getAccessToken(), new ProfileLoadCallback() {
            @Override
            public void onProfileLoaded(ProfileResponse response) {
                Config.user = response;
            }

            @Override
            public void onLoadingError(String message) {
            }
        });
    }
}
