/*
 * Shows a blurred confirmation dialog with a title, a yes button with a progress indicator, a
 * cancel button and a close button. The owner sets the title and callback, then shows the dialog;
 * onStart applies the title and wires the buttons. A yes press only notifies the callback and
 * leaves the dialog open, so the owner can call showProgress while its work runs and then
 * hideProgress or dismiss. setYesBtnTitle, showProgress and hideProgress touch the views directly,
 * so they work only after onCreateDialog has built the holder.
 */
package com.lanvaria.kuryer326917.modal_screen;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.callbacks.ModalCustomCallback;
import com.lanvaria.kuryer326917.widgets.FButton;
import com.lanvaria.kuryer326917.widgets.FTextView;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class OrderChangeStatusModal extends SupportBlurDialogFragment {

    private View rootView;
    private ViewHolder holder;
    private ModalCustomCallback mCallback;
    /**
     * Stored instead of applied at once, because the views may not exist yet; onStart copies it
     * into the title view.
     */
    private String modalTitle;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater mInflater = getActivity().getLayoutInflater();

        rootView = mInflater.inflate(R.layout.modal_order_accept, null);
        holder = new ViewHolder(rootView);

        builder.setView(rootView);

        Dialog mDialog = builder.create();

        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return mDialog;
    }

    public void setModalTitle(String modalTitle){
        this.modalTitle = modalTitle;
    }

    /**
     * Writes straight into the button, so holder must already be assigned by onCreateDialog, or
     * this throws a NullPointerException.
     */
    public void setYesBtnTitle(String yesBtn){
        holder.yesBtn.setText(yesBtn);
    }

    public void setModalCallback(ModalCustomCallback callback){
        this.mCallback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A null title keeps whatever text the layout defines.
        if(null != modalTitle){
            holder.title.setText(modalTitle);
        }

        holder.yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A yes press does not dismiss; closing is left to the callback's owner.
                if(null == mCallback) return;

                mCallback.onOkClick();
            }
        });

        holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel informs the callback first, then closes whether or not a callback is set.
                if(null != mCallback) {
                    mCallback.onCancelClick();
                }

                dismiss();
            }
        });

        // Close dismisses without telling the callback, unlike cancel.
        holder.closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Disabling yes stops a second press while the indicator is visible.
     */
    public void showProgress(){
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.yesBtn.setEnabled(false);
    }

    /**
     * Re-enables yes so the user can press it again.
     */
    public void hideProgress(){
        holder.progressBar.setVisibility(View.GONE);
        holder.yesBtn.setEnabled(true);
    }

    static class ViewHolder {
        private FTextView title;
        private FButton yesBtn;
        private ProgressBar progressBar;
        private ImageButton closeBtn;
        private FButton cancelBtn;

        public ViewHolder(View rootView) {
            title = rootView.findViewById(R.id.title);
            progressBar = rootView.findViewById(R.id.progress_button);
            yesBtn = rootView.findViewById(R.id.yes_btn);
            closeBtn = rootView.findViewById(R.id.closeBtn);
            cancelBtn = rootView.findViewById(R.id.cancel_btn);
        }
    }
}
