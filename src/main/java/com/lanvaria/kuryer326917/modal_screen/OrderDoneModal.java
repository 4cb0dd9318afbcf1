/*
 * Shows a blurred dialog that tells the user an order is done, with one button that dismisses it.
 * onCreateDialog inflates the layout and binds the button, and onStart attaches the click handler
 * once the holder exists.
 */
package com.lanvaria.kuryer326917.modal_screen;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.widgets.FButton;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class OrderDoneModal extends SupportBlurDialogFragment {

    private View rootView;
    private ViewHolder holder;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater mInflater = getActivity().getLayoutInflater();

        rootView = mInflater.inflate(R.layout.modal_order_closed, null);

        holder = new ViewHolder(rootView);

        builder.setView(rootView);

        Dialog mDialog = builder.create();

        // A transparent window background lets only the inflated layout's own background show
        // instead of the default dialog panel.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        holder.closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    class ViewHolder{
        public FButton closeBtn;

        public ViewHolder(View rootView) {
            // Looks up close_btn, a different id from the closeBtn image button that the other
            // dialogs use.
            closeBtn = rootView.findViewById(R.id.close_btn);
        }
    }
}
