/*
 * Asks for an SMS code in a plain dialog and hands the trimmed code to a SimpleCallback. The
 * ViewHolder both finds the views and installs the confirm listener, so the dialog works as soon
 * as onCreateDialog has run. The caller must set the callback with setSimpleCallback before the
 * user confirms, otherwise each click is only logged.
 */
package com.lanvaria.kuryer326917.modal_screen;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.callbacks.SimpleCallback;
import com.lanvaria.kuryer326917.iapi.IUserApi;
import com.lanvaria.kuryer326917.widgets.FButton;
import com.lanvaria.kuryer326917.widgets.FText;

public class ChangeLoginModal extends DialogFragment {
    private SimpleCallback _callback;
    private ViewHolder holder;
    private IUserApi userApi;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        View customView = getActivity().getLayoutInflater().inflate(R.layout.modal_change_phone, null);
        holder = new ViewHolder(customView);
        builder.setView(customView);
        // Create the AlertDialog object and return it
        return builder.create();
    }

    public void setSimpleCallback(SimpleCallback cb) {
        this._callback = cb;
    }

    private class ViewHolder {
        private FText codeSMS;
        private FButton confirm;
        private ProgressBar progress;

        public ViewHolder(View customView) {
            this.codeSMS = customView.findViewById(R.id.code_sms);
            this.confirm = customView.findViewById(R.id.get_code_btn);
            this.progress = customView.findViewById(R.id.progress_button);

            this.confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String codeText = codeSMS.getText().toString().trim();
                    // Both a non-empty code and a set callback are required. For input "  " the
                    // trimmed text is empty, so the else branch logs and the dialog stays open for
                    // another try.
                    if (codeText.length() > 0 && _callback != null) {
                        // The callback receives the code as a String before dismiss, so it runs
                        // while the dialog is still attached.
                        _callback.onSuccess(codeText);
                        dismiss();
                    } else {
                        Log.e("APP", "ChangeLoginModal error 1");
                        return;
                    }
                }
            });
        }
    }
}
