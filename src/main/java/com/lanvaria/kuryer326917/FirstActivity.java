/*
 * Start screen that first checks the runtime permissions in appPermissions and then routes to
 * login or to the main screen. When all are granted, openNextScreen restores a stored session.
 * With no session it starts LoginActivity for a result. With a session it posts
 * UserAuthorizedEvent, opens MainActivity and finishes itself. A successful login result opens
 * MainActivity with an optional forgot-password phone number, and any other result closes the
 * whole task. Denied permissions lead to dialogs that either ask again or send the user to the
 * app's system settings.
 */
package com.lanvaria.kuryer326917;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanvaria.kuryer326917.events.UserAuthorizedEvent;
import com.lanvaria.kuryer326917.models.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class FirstActivity extends AppCompatActivity {

    /**
     * Request codes let onActivityResult and onRequestPermissionsResult recognise their own
     * request. Each code is compared in only one callback.
     */
    private static int LOGIN_REQUEST_CODE = 1;
    private static int PERMISSION_REQUEST_CODE = 7197;
    /**
     * Checked on every launch. Every permission not yet granted is requested together in a single
     * system prompt.
     */
    private String[] appPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.CAMERA,
        Manifest.permission.CALL_PHONE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        // The permission request does not block. With permissions missing, the next screen opens
        // once onRequestPermissionsResult has them all, so this activity is not finished before.
        if (checkAndRequestPermissions()) openNextScreen();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("APP","FirstActivity onStart");
    }

    private void openNextScreen() {
        // Config.session holds the restored session for the rest of the app. Null means there is
        // no saved login, which sends the user to the login screen.
        Config.session = Session.restoreFromStorage(this);
        if(Config.session == null) startLoginScreen();
        else {
            // Posted before MainActivity is started, so only subscribers registered at this moment
            // receive it.
            EventBus.getDefault().post(new UserAuthorizedEvent());
            startMainScreen();
        }
    }

    private void startLoginScreen() {
        Log.i("APP", "startLoginScreen");
        // Started for a result so that onActivityResult can choose between opening the main screen
        // and closing the app.
        startActivityForResult(new Intent(this,LoginActivity.class),LOGIN_REQUEST_CODE);
    }
    private void startMainScreen() {
        startMainScreen(null);
    }
    /**
     * The extra is put even when the number is null, as on the restored-session path, so
     * MainActivity then reads null for it.
     */
    private void startMainScreen(String forgotPasswordPhoneNumber) {
        Log.i("APP", "startMainScreen after forgot password");
        Intent intent = new Intent(this,MainActivity.class);
        intent.putExtra("forgotPassword", forgotPasswordPhoneNumber);
        startActivity(intent);
        // Finishing removes this screen, so pressing Back in MainActivity does not return here.
        finish();
    }

    private void homeDeviceScreen() {
        Log.i("APP", "homeDeviceScreen");
        // Finishes this activity and every activity below it in the task, which closes the app.
        ActivityCompat.finishAffinity(this);
    }

    /**
     * Returns true only when every listed permission is already granted. Otherwise it starts a
     * non-blocking request for just the missing ones and returns false, and the outcome arrives in
     * onRequestPermissionsResult. Example: with only CAMERA and CALL_PHONE missing, the request
     * holds those two and the method returns false.
     */
    public boolean checkAndRequestPermissions() {
        Log.i("APP", "FirstActivity, checkRequestPermissions");
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : appPermissions) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) listPermissionsNeeded.add(p);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login opens the main screen. A cancelled login, or any other request
        // code reaching this method, closes the app through homeDeviceScreen.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String forgotPasswordPhoneNumber = null;
            // The phone number is read only when the extra is present, so a plain login passes
            // null on.
            if(data != null && data.hasExtra("forgotPassword")) forgotPasswordPhoneNumber = data.getStringExtra("forgotPassword");
            startMainScreen(forgotPasswordPhoneNumber);
            Log.i("APP", "FirstActivity, onActivityResult, intent: "+ forgotPasswordPhoneNumber);
        }else {
            homeDeviceScreen();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("APP","FirstActivity, onRequestPermissionsResult");
        if (requestCode == PERMISSION_REQUEST_CODE) {
            HashMap<String, Integer> perms = new HashMap<>();
            // Only denied entries are collected. An empty grantResults, as when the request is
            // interrupted, leaves denied at 0: no dialog shows and the next screen opens.
            int denied = 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    perms.put(permissions[i], grantResults[i]);
                    denied++;
                }
            }
            if (denied != 0) {
                Set<Map.Entry<String, Integer>> entrySet = perms.entrySet();
                // One dialog is shown for each denied permission. Example: denying CAMERA and
                // CALL_PHONE shows two dialogs, one stacked over the other.
                for (Map.Entry<String, Integer> entry : entrySet) {
                    final String permissionName = entry.getKey();
                    // True when the user denied without choosing never to be asked again, so a new
                    // request can still bring up the system prompt. False means the system will
                    // not prompt again, leaving the settings screen as the only place to grant it.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName))
                        showDialog("", R.string.request_permissions_one_label, R.string.grant_permissions_label,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // A new request sends its result back into this same method,
                                    // which repeats the whole check.
                                    checkAndRequestPermissions();
                                }
                            }, R.string.denied_permissions_label, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }, false);
                    else showDialog("", R.string.last_request_permissions_label, R.string.go_to_settings_label,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null));
                                    // The settings screen opens in its own task while this
                                    // activity finishes, so the user has to start the app again
                                    // after granting.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            }, R.string.denied_permissions_label,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }, false);
                }
            } else openNextScreen();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds and shows a two-button dialog and returns it. Every call here passes isCancelable as
     * false, so Back or a tap outside the dialog cannot dismiss it and the user must press a
     * button.
     */
    public AlertDialog showDialog(String title, int msg, int positiveLabel, DialogInterface.OnClickListener
            positiveOnClick, int negativeLabel, DialogInterface.OnClickListener negativeOnClick, boolean isCancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setCancelable(isCancelable);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveLabel, positiveOnClick);
        builder.setNegativeButton(negativeLabel, negativeOnClick);
        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i("APP","FirstActivity onDestroy");
        super.onDestroy();
    }
}
