/*
 * Uploads a photo for one route point. openChooseSourceModal offers camera or gallery and starts
 * the picker on the host activity with a request code from Config. When an OnAttachOrderFileChosen
 * event arrives, onMessageEvent starts the upload through OrdersApi and shows a blocking
 * preloader. The preloader's action button cancels the stored call, and the shared callback closes
 * the preloader and reports the outcome by toast. onMessageEvent is an EventBus subscriber, so it
 * only runs while this object is registered on a bus.
 */
package com.lanvaria.kuryer326917.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.PhotoProvider;
import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.Utils;
import com.lanvaria.kuryer326917.api.OrdersApi;
import com.lanvaria.kuryer326917.callbacks.UploadPhotoCallback;
import com.lanvaria.kuryer326917.events.OnAttachOrderFileChosen;
import com.lanvaria.kuryer326917.modal_screen.ChoosePhotoModal;
import com.lanvaria.kuryer326917.modal_screen.PreloaderModal;
import com.lanvaria.kuryer326917.response_models.BaseResponse;
import com.lanvaria.kuryer326917.response_models.OrderDocumentUploadResponse;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class RoutePointImageUploader {
    private PreloaderModal preloader;
    private OrdersApi api;
    private Fragment fragment;
    /**
     * Holds the most recent upload call. It is not cleared when the upload finishes, so the cancel
     * listener only tests it for null.
     */
    private Call<BaseResponse<OrderDocumentUploadResponse>> uploadCall;
    private int addressId;

    /**
     * Wired to the preloader's action button. It closes the dialog before cancelling the call,
     * then shows a toast saying the upload was cancelled.
     */
    private View.OnClickListener cancelUploadListener = (v) -> {
        if (uploadCall != null) {
            hidePreloader();
            uploadCall.cancel();
            Toast.makeText(fragment.getContext(), "Загрузка отменена", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Passed to OrdersApi with each upload. Both outcomes close the preloader; success shows a
     * fixed toast, and failure shows the message the API layer supplies.
     */
    private UploadPhotoCallback callback = new UploadPhotoCallback() {
        @Override
        public void onUploaded() {
            hidePreloader();
            Toast.makeText(fragment.getContext(), "Документ успешно загружен", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onUploadError(String msg) {
            hidePreloader();
            Toast.makeText(fragment.getContext(), msg, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * addressId is the route point that every upload from this instance is sent for.
     */
    public RoutePointImageUploader(Fragment fragment, int addressId) {
        this.fragment = fragment;
        api = OrdersApi.getInstance();
        this.addressId = addressId;
    }

    /**
     * Each button in the picker launches its intent with its own request code, camera or gallery,
     * so the two results can be told apart.
     */
    public void openChooseSourceModal() {
        ChoosePhotoModal modal = new ChoosePhotoModal();
        modal.setCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera(Config.CAMERA_ORDER_POINT_PHOTO);
            }
        });

        modal.setGalleryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery(Config.GALLERY_ORDER_POINT_PHOTO);
            }
        });

        modal.show(fragment.getFragmentManager(), "choose_photo");
    }

    /**
     * Runs on the main thread in posting order, which the dialog and toasts need. The call is
     * stored before the preloader appears, so the cancel button can always reach it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(OnAttachOrderFileChosen ev) {
        Log.i("APP", "start uploading");

        // Sends addressId, the access token of the current Config session and the event's file,
        // and keeps the returned call for cancelling.
        uploadCall = api.uploadOrderPointImage(addressId, Config.session.getAccessToken(), ev.getFile(), callback);
        showPreloader();
    }

    /**
     * Dismisses a preloader that is still showing before creating a new one, so repeated uploads
     * do not stack dialogs.
     */
    public void showPreloader() {
        if (preloader != null) {
            if (preloader.getDialog() != null) {
                if (preloader.getDialog().isShowing())
                    hidePreloader();
            }
        }

        preloader = new PreloaderModal();
        // Not cancellable by back press or outside touch, so the action button is the only way to
        // abort from the dialog.
        preloader.setCancelable(false);
        preloader.showActionButton();
        preloader.setActionClickListener(cancelUploadListener);
        preloader.show(fragment.getActivity().getSupportFragmentManager(), "loading");
    }

    /**
     * Does nothing before the first preloader exists; otherwise dismisses the one created most
     * recently.
     */
    public void hidePreloader() {
        if (preloader == null) {
            return;
        }

        preloader.dismiss();
    }

    /**
     * открывает камеру устройства
     *
     * @param id - результат который нужно получить при закрытии камеры
     */
    private void openCamera(int id) {
        Utils.offCheckFileProvider();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to a fixed file name in the external storage root, given as a
        // PhotoProvider URI, so each capture replaces the last one.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoProvider.getPhotoURI(new File(Environment.getExternalStorageDirectory(), "yacurier_captured_photo.jpg")));
        fragment.getActivity().startActivityForResult(intent, id);
    }

    /**
     * открывает галерею
     *
     * @param id - результат который нужно получить при закрытии галереи
     */
    private void openGallery(int id) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Points at the same fixed file as the camera path.
        Uri photoUri = PhotoProvider.getPhotoURI(new File(Environment.getExternalStorageDirectory(), "yacurier_captured_photo.jpg"));

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // The chooser is titled with select_image_label, and its result returns to the host
        // activity under id.
        fragment.getActivity().startActivityForResult(
                Intent.createChooser(intent, fragment.getString(R.string.select_image_label)),
                id);
    }
}
