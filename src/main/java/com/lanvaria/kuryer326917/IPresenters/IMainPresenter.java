/*
 * Presenter contract behind MainActivity. It covers the first screen, logout, switching screens,
 * loading the profile, and photo results passed in as an Intent or as a Bitmap with its request
 * code.
 */
package com.lanvaria.kuryer326917.IPresenters;

import android.content.Intent;
import android.graphics.Bitmap;

public interface IMainPresenter {
    void startFirstScreen();
    void clickLogoutBtn();
    void userData(String data);
    void openScreen(int id);
    void onActivityResult(Intent data);
    void setBitmapFromResult(Bitmap data, int codeEvent);
    void setPhotoBitmap(Bitmap data);
    void loadProfile();
    void onDestroy();
}
