/*
 * Shows a blurred dialog with three call buttons (receiver, sender, dispatcher) and a close
 * button. onCreateDialog inflates the layout and binds the buttons into a ViewHolder. onStart then
 * wires their clicks, so the holder must exist before onStart runs. Call presses go to the
 * listener given through setClickCallback, and they leave the dialog open; only the close button
 * dismisses it.
 */
package com.lanvaria.kuryer326917.modal_screen;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.callbacks.OnClickCallDialogListener;
import com.lanvaria.kuryer326917.widgets.FButton;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class OrderCallModal extends SupportBlurDialogFragment {

    /**
     * Assigned in onCreateDialog and null until then; onStart depends on it being set.
     */
    private ViewHolder holder;
    private View rootView;
    private OnClickCallDialogListener clickListener;


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater mInflater = getActivity().getLayoutInflater();

        // The dialog's view is attached through builder.setView below, so no parent is given while
        // inflating.
        rootView = mInflater.inflate(R.layout.modal_call_dialog, null);

        holder = new ViewHolder(rootView);

        builder.setView(rootView);

        Dialog mDialog = builder.create();

        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog panel.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return mDialog;
    }

    /**
     * Must be called before onStart, because the call buttons are wired only there.
     */
    public void setClickCallback(OnClickCallDialogListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The close button is wired before the listener check, so closing works even without a
        // listener.
        holder.closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With no listener at this point, the three call buttons get no click handlers at all.
        if(clickListener == null) return;

        holder.receiverCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener replaced after onStart is the one
                // called.
                clickListener.onReceiverCall();
            }
        });

        holder.senderCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onSenderCall();
            }
        });

        holder.dispatcherCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onDispatcherCall();
            }
        });
    }

    private class ViewHolder {
        private ImageButton closeBtn;
        private FButton senderCall;
        private FButton dispatcherCall;
        private FButton receiverCall;

        public ViewHolder(View rootView) {
            closeBtn = rootView.findViewById(R.id.closeBtn);
            senderCall = rootView.findViewById(R.id.sender_call);
            dispatcherCall = rootView.findViewById(R.id.dispatcher_call);
            receiverCall = rootView.findViewById(R.id.receiver_call);
        }
    }
}
