package com.lanvaria.kuryer326917.iView;

import androidx.fragment.app.Fragment;

import com.lanvaria.kuryer326917.response_models.ProfileResponse;

public interface IMainView {
    void onOpenSettingsAfterForgotPassword(String cityId);
    void onOpenScreen(Fragment fragment);
    void onLogoutResult(String cityId);
    /**
     * Gets the raw response code as well as the body, so the view can branch on status.
     */
    void onLoadProfile(int responseCode, ProfileResponse profileResponse);
    void onShowLoading();
    void onHideLoading();
}
