package com.lanvaria.kuryer326917.iView;

import androidx.fragment.app.Fragment;

import com.lanvaria.kuryer326917.response_models.ProfileResponse;

public interface IMainView {
    void onOpenSettingsAfterForgotPassword(String data);
    void onOpenScreen(Fragment fragment);
    void onLogoutResult(String message);
    /**
     * screenId is the Screens id to open with the profile: PROFILE, or SETTINGS after a forgotten
     * password.
     */
    void onLoadProfile(int screenId, ProfileResponse profileResponse);
    void onShowLoading();
    void onHideLoading();
}
