/*
 * Confirms a new registration with an SMS code. The caller fills a ConfirmRegistrationBody, passes
 * it with setConfirmBody and sets a SimpleCallback. The dialog then writes the typed code into
 * that body and sends it with UserApi.confirmRegistration. A User reply is forwarded to the
 * callback and closes the dialog. An error only hides the spinner and logs, which leaves the
 * dialog open for another code.
 */
package com.lanvaria.kuryer326917.modal_screen;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.api.UserApi;
import com.lanvaria.kuryer326917.callbacks.SimpleCallback;
import com.lanvaria.kuryer326917.models.User;
import com.lanvaria.kuryer326917.request_model.ConfirmRegistrationBody;
import com.lanvaria.kuryer326917.widgets.FButton;
import com.lanvaria.kuryer326917.widgets.FText;

public class GetSMSRegistrationModal extends DialogFragment {
    private SimpleCallback _callback;
    private ViewHolder holder;
    private UserApi userApi;
    /**
     * Owned by the caller. setCode changes this same object, so the caller's body ends up holding
     * the last code sent.
     */
    private ConfirmRegistrationBody _body;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Get the layout inflater
        View customView = getActivity().getLayoutInflater().inflate(R.layout.modal_change_phone, null);
        holder = new ViewHolder(customView);
        builder.setView(customView);

        // Fetched here, so confirm clicks rely on onCreateDialog having run.
        this.userApi = UserApi.getInstance();

        AlertDialog dialog = builder.create();
        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        return dialog;
    }

     public void setSimpleCallback(SimpleCallback cb) {
        this._callback = cb;
    }

    public void setConfirmBody(ConfirmRegistrationBody confirmRegistrationBody) {
        this._body = confirmRegistrationBody;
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
                    // All three are required. An empty trimmed code, a missing callback or a
                    // missing body only logs, and no request is sent.
                    if (codeText.length() > 0 && _callback != null && _body != null) {

                        // The code is set on the body just before sending, so each click sends the
                        // code currently typed.
                        _body.setCode(codeText);
                        progress.setVisibility(View.VISIBLE);
                        userApi.confirmRegistration(_body, new SimpleCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                if (object != null){
                                    // An exact class match, so only an instance of User itself
                                    // passes this test and a subclass would not.
                                    if (object.getClass() == User.class){
                                        progress.setVisibility(View.GONE);
                                        // The callback gets the User before the dialog closes.
                                        _callback.onSuccess(object);
                                        closeThisModal();
                                    }
                                }
                            }

                            @Override
                            public void onError(String message) {
                                // The dialog stays open after an error, so the user can type the
                                // code again.
                                progress.setVisibility(View.GONE);
                                Log.e("APP", "GetSMSRegistrationModal, error confirm registration");
                            }
                        });
                    } else {
                        Log.e("APP", "GetSMSRegistrationModal error 1");
                        return;
                    }
                }
            });
        }
    }

    private void closeThisModal() {
        this.dismiss();
    }
}
