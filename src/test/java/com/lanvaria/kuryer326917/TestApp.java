package com.lanvaria.kuryer326917;

import android.Manifest;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;

/**
 * Robolectric picks this class instead of App by its name. It does the host's part that Robolectric
 * leaves out: each test starts like a new process, with a fresh EventBus (Robolectric keeps static
 * fields from test to test), every provider the manifest declares (Picasso's among them) is
 * attached, and the permissions FirstActivity asks for are granted, as on a device after the first
 * start (a test of the request denies them first).
 */
public class TestApp extends App {

    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE};

    @Override
    public void onCreate() {
        try {
            Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
            defaultBus.setAccessible(true);
            defaultBus.set(null, null);
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo info : providers) {
                    ContentProvider provider = (ContentProvider) Class.forName(info.name).newInstance();
                    provider.attachInfo(this, info);
                    ShadowContentResolver.registerProviderInternal(info.authority, provider);
                }
            }
            Shadows.shadowOf(this).grantPermissions(PERMISSIONS);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }
}
