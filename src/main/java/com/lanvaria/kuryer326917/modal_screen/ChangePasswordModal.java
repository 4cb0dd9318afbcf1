/*
 * Collects a new password in an AlertDialog with a title and a save button, and passes the typed
 * text to a SimpleCallback set through setUserResponseCallback. The ViewHolder keeps only the
 * single input field, and all behaviour lives in the positive-button listener.
 */
package com.lanvaria.kuryer326917.modal_screen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.callbacks.SimpleCallback;
import com.lanvaria.kuryer326917.widgets.FText;

public class ChangePasswordModal extends DialogFragment {
    private Fragment fragment;
    private SimpleCallback userResponseCallback;
    private ViewHolder holder;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        fragment = this;
        savedInstanceState = getArguments();

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        View view = getActivity().getLayoutInflater().inflate(R.layout.modal_change_password, null);
        holder = new ViewHolder(view);

        // Save is a standard positive button, so the AlertDialog dismisses itself after the
        // listener runs and no explicit dismiss is needed.
        builder.setTitle(getString(R.string.smena_password_label))
                .setView(view)
                // Add action buttons
                .setPositiveButton(getString(R.string.save_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (userResponseCallback != null){
                            // The text is passed as typed, untrimmed and possibly empty. Any
                            // validation is left to the callback.
                            userResponseCallback.onSuccess(holder.value.getText().toString());
                        }
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    public void setUserResponseCallback(SimpleCallback cb) {
        this.userResponseCallback = cb;
    }

    private class ViewHolder {
        private FText value;

        public ViewHolder(View view) {
            value = view.findViewById(R.id.valueNewPassword);
        }
    }
}
