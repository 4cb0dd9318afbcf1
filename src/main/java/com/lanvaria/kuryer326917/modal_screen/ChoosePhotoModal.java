/*
 * Offers a two-item list, camera or gallery, for picking a photo source, and forwards the choice
 * to one of two View.OnClickListeners set by the host. Item positions map straight onto
 * SOURCE_CAMERA and SOURCE_GALLERY, so the order of entries in the choose_photo_arr resource must
 * match those constants.
 */
package com.lanvaria.kuryer326917.modal_screen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.R;

public class ChoosePhotoModal extends DialogFragment {

    private Fragment _fragment;
    /**
     * Position of the camera entry in the list, compared directly against the clicked index.
     */
    public static final int SOURCE_CAMERA = 0;
    /**
     * Position of the gallery entry in the list.
     */
    public static final int SOURCE_GALLERY = 1;
    private View.OnClickListener onCameraClickListener;
    private View.OnClickListener onGalleryClickListener;

    /**
     * 0 - document photo, 1 - user photo
     */
    private int photoChoose = 0;
    /**
     * 0 - camera, 1 - gallery
     */
    private int toolsChoose = 0;
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this._fragment = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.what_use_label)
                .setItems(R.array.choose_photo_arr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        Log.i("APP", "Choose: " + which);
                        // An index with no matching branch, or a listener that was never set, is
                        // ignored. For example, which = 1 with no gallery listener does nothing.
                        if (which == SOURCE_CAMERA && onCameraClickListener != null){
                            // No real view lies behind this click, so the listener receives null
                            // and must not rely on its argument.
                            onCameraClickListener.onClick(null);
                        }
                        else if (which == SOURCE_GALLERY && onGalleryClickListener != null){
                            onGalleryClickListener.onClick(null);
                        }
                    }
                });
        return builder.create();
    }

    public void setCameraClickListener(View.OnClickListener cb) {
        this.onCameraClickListener = cb;
    }

    public void setGalleryClickListener(View.OnClickListener cb) {
        this.onGalleryClickListener = cb;
    }

    public void setPhotoChoose(int photoChoose) {
        this.photoChoose = photoChoose;
    }

    private int configureRequestCodeResult() {
        int request_code = 0;

        if (this.photoChoose == 0) {
            if (this.toolsChoose == SOURCE_CAMERA) {
                request_code = Config.CAMERA_DOC_PHOTO;
            }
            if (this.toolsChoose == SOURCE_GALLERY) {
                request_code = Config.GALLERY_DOC_PHOTO;
            }
        }

        if (this.photoChoose == 1) {
            if (this.toolsChoose == SOURCE_CAMERA) {
                request_code = Config.CAMERA_USER_PHOTO;
            }
            if (this.toolsChoose == SOURCE_GALLERY) {
                request_code = Config.GALLERY_USER_PHOTO;
            }
        }

        return request_code;
    }
}
