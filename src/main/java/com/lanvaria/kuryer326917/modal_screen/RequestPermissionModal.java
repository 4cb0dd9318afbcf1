/*
 * Shows a platform AlertDialog with a permission request message and grant and deny buttons.
 * Neither button handler does anything, so either press just closes the dialog by AlertDialog's
 * default dismiss on click, and no choice is passed on from here.
 */
package com.lanvaria.kuryer326917.modal_screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.lanvaria.kuryer326917.R;

public class RequestPermissionModal extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Uses the platform android.app.AlertDialog without blur, unlike the AppCompat dialogs
        // beside it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.request_permissions_one_label)
                .setPositiveButton(R.string.grant_permissions_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton(R.string.denied_permissions_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                    }
                });

        return builder.create();
    }
}
