/*
 * Shows a blurred loading dialog whose layout holds an optional action button. The owner may call
 * showActionButton and setActionClickListener before showing it. onCreateDialog inflates the
 * layout, and initUI applies the flag and wires the button once.
 */
package com.lanvaria.kuryer326917.modal_screen;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.widgets.FButton;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class PreloaderModal extends SupportBlurDialogFragment {

    private View rootView;

    private FButton actionButton;
    /**
     * Read only in initUI, so it must be set before onCreateDialog runs; setting it later leaves
     * the built view unchanged.
     */
    private Boolean isActionButtonShown = false;

    private View.OnClickListener actionClickListener;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater mInflater = getActivity().getLayoutInflater();

        rootView =  mInflater.inflate(R.layout.modal_preloader, null);

        builder.setView(rootView);

        AlertDialog mDialog = builder.create();

        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initUI();

        return mDialog;
    }

    /**
     * The listener is looked up on each click, so it can be set or replaced at any time.
     */
    public void setActionClickListener(View.OnClickListener listener) {
        actionClickListener = listener;
    }

    public void showActionButton() {
        isActionButtonShown = true;
    }

    private void initUI() {
        actionButton = rootView.findViewById(R.id.actionButton);
        // When the flag is false, the button keeps the visibility given in the layout.
        if(isActionButtonShown) {
            actionButton.setVisibility(View.VISIBLE);
        }
        actionButton.setOnClickListener(view -> {
            if(actionClickListener != null) {
                actionClickListener.onClick(view);
            }
        });
    }
}
