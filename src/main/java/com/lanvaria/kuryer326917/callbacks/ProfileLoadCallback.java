/*
 * Delivers a loaded ProfileResponse, or a message that describes why loading failed.
 */
package com.lanvaria.kuryer326917.callbacks;

import com.lanvaria.kuryer326917.response_models.ProfileResponse;

public interface ProfileLoadCallback {

    void    onProfileLoaded(ProfileResponse profileResponse);

    void    onLoadingError(String message);
}
