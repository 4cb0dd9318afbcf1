/*
 * Confirms a forgotten-password reset by SMS code in a blurred dialog pinned to the top of the
 * screen. Before showing it, the caller supplies the phone login with setPhone, the activity with
 * setSimpleCallback, and a target fragment. Confirming sends the login and code to
 * UserApi.confirmForgotPassword. On success the returned User becomes a fresh Config.session saved
 * to storage, a SuccessRegistrationFillProfileEvent is posted on the default EventBus, the target
 * fragment gets RESULT_OK, and the dialog closes. On error a toast shows the message and the
 * dialog closes as well.
 */
package com.lanvaria.kuryer326917.modal_screen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.api.UserApi;
import com.lanvaria.kuryer326917.callbacks.SimpleCallback;
import com.lanvaria.kuryer326917.events.SuccessRegistrationFillProfileEvent;
import com.lanvaria.kuryer326917.models.Session;
import com.lanvaria.kuryer326917.models.User;
import com.lanvaria.kuryer326917.widgets.FButton;
import com.lanvaria.kuryer326917.widgets.FText;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import org.greenrobot.eventbus.EventBus;

public class GetSMSForgotPasswordModal extends SupportBlurDialogFragment {
    private SimpleCallback _callback;
    private String _login;
    private ViewHolder holder;
    private UserApi userApi;
    /**
     * Supplied by the caller and used as the Context both for saving the session and for the error
     * toast.
     */
    private FragmentActivity _activity;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            //r will be populated with the coordinates of your view that area still visible.
            holder.rootView.getWindowVisibleDisplayFrame(r);

            // A positive difference means the visible frame ends above the bottom of the root
            // view, as when the soft keyboard is up. For example, a root height of 1920 and a
            // visible bottom of 1200 give 720.
            int heightDiff = holder.rootView.getRootView().getHeight() - r.bottom;
            if (heightDiff > 0) {
                updateWindowInsets();
            } else {
                updateWindowInsetsToDefault();
            }
        }
    };

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Get the layout inflater
        View customView = getActivity().getLayoutInflater().inflate(R.layout.modal_change_phone, null);
        holder = new ViewHolder(customView);
        builder.setView(customView);

        // The API singleton is fetched here, so confirm clicks work only after onCreateDialog has
        // run.
        this.userApi = UserApi.getInstance();

        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER);


        return dialog;
    }

    /**
     * Call this before the dialog is shown, because the activity is needed later as a Context.
     */
    public void setSimpleCallback(SimpleCallback cb, FragmentActivity activity) {
        this._callback = cb;
        this._activity = activity;
    }

    /**
     * Required before confirming: the click handler calls length() on this value, so a null login
     * throws.
     */
    public void setPhone(String phone) {
        this._login = phone;
    }

    private class ViewHolder {
        private FText codeSMS;
        private FButton confirm;
        private ProgressBar progress;
        private View rootView;
        private ImageButton closeBtn;

        public ViewHolder(View customView) {
            this.rootView = customView;
            this.codeSMS = customView.findViewById(R.id.code_sms);
            this.confirm = customView.findViewById(R.id.get_code_btn);
            this.progress = customView.findViewById(R.id.progress_button);
            this.closeBtn = customView.findViewById(R.id.closeBtn);
            // The close button dismisses without notifying the caller or the target fragment.
            this.closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View w) {
                    dismiss();
                }
            });

            this.confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner is shown before the login check, and each reply path hides it
                    // again.
                    progress.setVisibility(View.VISIBLE);
                    Log.i("APP", "GetSMSModal, confirm click");
                    // An empty login skips the request entirely.
                    if (_login.length() > 0){
                        // The code is trimmed but not checked for emptiness, so the server decides
                        // whether it is valid.
                        String code = codeSMS.getText().toString().trim();
                        userApi.confirmForgotPassword(_login, code, new SimpleCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                progress.setVisibility(View.GONE);
                                Log.i("APP", "GetSMSModal, modal onSuccess");
                                // A new Session replaces any existing one and holds only the token
                                // and operator from the returned User.
                                Config.session = new Session();
                                User user = (User) object;
                                Config.session.setAccessToken(user.getAccess_token());
                                Config.session.setOperator(user.getOperator());
                                // Saved before the event is posted, so subscribers already find
                                // the new session in storage.
                                Config.session.saveSessionToStorage(_activity);
                                SuccessRegistrationFillProfileEvent event = new SuccessRegistrationFillProfileEvent();
                                event.setData(user);
                                EventBus.getDefault().post(event);

                                // Needs a target fragment set by the caller with
                                // setTargetFragment. The result carries no Intent, only RESULT_OK
                                // and the caller's request code.
                                getTargetFragment().onActivityResult(
                                        getTargetRequestCode(),
                                        Activity.RESULT_OK,
                                        null
                                );

                                closeThisModal();
                            }

                            @Override
                            public void onError(String message) {
                                progress.setVisibility(View.GONE);
                                // The kept activity, as the dialog may be closed before the reply.
                                Toast.makeText(_activity, message, Toast.LENGTH_SHORT).show();
                                closeThisModal();
                            }
                        });
                    }
                }
            });

            // The listener is registered on the dialog's view tree and fires on every global
            // layout pass.
            this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void updateWindowInsets() {

    }

    private void updateWindowInsetsToDefault() {

    }

    private void closeThisModal() {
        this.dismiss();
    }
}
