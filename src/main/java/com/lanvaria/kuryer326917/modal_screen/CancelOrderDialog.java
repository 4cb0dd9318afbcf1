/*
 * Shows a blurred dialog for cancelling an order, with a free-text reason field, a confirm button,
 * a close button and a progress spinner. onCreateDialog inflates the layout and builds the
 * ViewHolder, and onStart wires the buttons. The host does the rest: it sets a
 * ModalCustomCallback, reacts to onOkClick, reads the reason with getCancelReasonText, and calls
 * showProgress and hideProgress while its own request runs. The confirm button never closes the
 * dialog itself, so closing after success is left to the caller or to the close button.
 */
package com.lanvaria.kuryer326917.modal_screen;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.callbacks.ModalCustomCallback;
import com.lanvaria.kuryer326917.widgets.FButton;
import com.lanvaria.kuryer326917.widgets.FText;
import com.lanvaria.kuryer326917.widgets.FTextView;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class CancelOrderDialog extends SupportBlurDialogFragment {
    /**
     * Host listener. It may stay null, and then the confirm button does nothing.
     */
    private ModalCustomCallback mCallback;
    private View rootView;
    private String modalTitle;
    /**
     * Built in onCreateDialog. showProgress and hideProgress dereference it, so call them only
     * after the dialog has been created.
     */
    private ViewHolder holder;


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        rootView = getActivity().getLayoutInflater().inflate(R.layout.cancel_dialog_layout, null);
        holder = new ViewHolder(rootView);

        builder.setView(rootView);
        Dialog dialog = builder.create();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Pins the dialog to the top of the screen, centred horizontally.
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER);

        return dialog;
    }

    public void setModalCallback(ModalCustomCallback callback){
        this.mCallback = callback;
    }

    @Override
    public void onStart() {
        // onStart can run more than once in the fragment's life, and each run replaces the
        // previous click listeners rather than adding more.
        super.onStart();

        if (this.modalTitle != null){
            holder.title.setText(this.modalTitle);
        }

        holder.yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null){
                    mCallback.onOkClick();
                }
            }
        });

        holder.closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showProgress(){
        holder.progressBar.setVisibility(View.VISIBLE);
        // Disabling the button while busy stops a second onOkClick from firing during the same
        // request.
        holder.yesBtn.setEnabled(false);
    }

    public String getCancelReasonText(){
        // Returns an empty string when the dialog was never created, so callers need no null
        // check.
        if (holder != null){
            return holder.cancelReason.getText().toString();
        }

        return "";
    }

    public void hideProgress(){
        holder.progressBar.setVisibility(View.GONE);
        holder.yesBtn.setEnabled(true);
    }

    static class ViewHolder{
        private FButton yesBtn;
        private ImageButton closeBtn;
        private FTextView title;
        private FText cancelReason;
        private ProgressBar progressBar;

        public ViewHolder(View view) {
            this.title = view.findViewById(R.id.title);
            this.closeBtn = view.findViewById(R.id.closeBtn);
            this.yesBtn = view.findViewById(R.id.ok_btn);
            this.cancelReason = view.findViewById(R.id.cancel_reason);
            this.progressBar = view.findViewById(R.id.progress_button);
        }
    }
}
