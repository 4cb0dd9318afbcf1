/*
 * Edits the courier's profile through EditProfilePresenter. The presenter is created in onCreate
 * and loads the profile on each start. It pushes values back through the IEditProfileView setters,
 * which write into the views held by ViewHolder. The photo buttons leave the choosing to the
 * presenter. Saving gathers the four text fields into an UploadUserRequestBody, and the outcome
 * comes back as a toast through onSuccessUploadProfile or onFailureUploadProfile. The presenter is
 * released in onDestroy.
 */
package com.lanvaria.kuryer326917;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanvaria.kuryer326917.iView.IEditProfileView;
import com.lanvaria.kuryer326917.presenters.EditProfilePresenter;
import com.lanvaria.kuryer326917.request_model.UploadUserRequestBody;
import com.lanvaria.kuryer326917.widgets.FButton;
import com.lanvaria.kuryer326917.widgets.FText;
import com.squareup.picasso.Picasso;

/**
 * Profile edit form: names, document number, profile photo and document scan. Photos chosen
 * through the presenter come back as Bitmaps; saved ones arrive as URLs.
 */
public class EditProfileFragment extends Fragment implements IEditProfileView {

    /**
     * Created in onCreate, which runs before onCreateView, so it already exists when the
     * ViewHolder's click listeners call it.
     */
    private EditProfilePresenter presenter;
    private ViewHolder holder;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here because onCreate runs after the fragment is attached to its
        // activity.
        presenter = new EditProfilePresenter(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        holder = new ViewHolder(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, not only once; whenever the presenter calls
        // the setters, the fields are refilled from the loaded profile.
        presenter.loadProfile();
    }

    @Override
    public void onDestroy() {
        // Released in onDestroy, matching onCreate where the presenter is made, so it outlives
        // view recreation.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSetName(String firstname) {
        holder.name.setText(firstname);
    }

    @Override
    public void onSetSurname(String lastname) {
        holder.surname.setText(lastname);
    }

    @Override
    public void onSetMiddlename(String middlename) {
        holder.middlename.setText(middlename);
    }

    @Override
    public void onSetUserPhoto(String urlToImage) {
        // A null or empty URL leaves the current image in place, such as a bitmap picked earlier,
        // instead of clearing it.
        if (urlToImage != null && urlToImage.length() > 0) {
            Picasso.get().load(urlToImage).into(holder.userPhoto);
        }
    }

    @Override
    public void onSetUserPhoto(Bitmap photo) {
        // Shows the picked image in the view only; nothing in this fragment sends it to the
        // server.
        holder.userPhoto.setImageBitmap(photo);
    }

    @Override
    public void onSetDocumentNumber(String documentNumber) {
        holder.documentNumber.setText(documentNumber);
    }

    @Override
    public void onSetDocumentScan(String urlToSrc) {
        if (urlToSrc != null && urlToSrc.length() > 0) {
            Picasso.get().load(urlToSrc).into(holder.documentScan);
        }
    }

    @Override
    public void onSetDocumentScan(Bitmap scan) {
        holder.documentScan.setImageBitmap(scan);
    }

    @Override
    public void onSuccessUploadProfile() {
        Toast.makeText(getActivity(), "Данные профиля сохранены", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailureUploadProfile(String message) {
        // The message text comes from the presenter unchanged.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private void saveProfile() {
        // Only the four text fields go into the body, and no photos; the document number field is
        // sent as the passport value.
        UploadUserRequestBody body = new UploadUserRequestBody();
        body.setFirstname(holder.name.getText().toString());
        body.setSurname(holder.surname.getText().toString());
        body.setMiddlename(holder.middlename.getText().toString());
        body.setPassport(holder.documentNumber.getText().toString());
        presenter.uploadProfile(body);
    }

    /**
     * Looks up the views once per inflated layout and wires the three buttons. It is built in
     * onCreateView, so it is replaced whenever the view is recreated.
     */
    private class ViewHolder {
        private FText name;
        private FText surname;
        private FText middlename;
        private FText documentNumber;
        private ImageView userPhoto;
        private ImageView documentScan;
        private FButton chooseUserPhotoBtn;
        private FButton chooseDocumentScanBtn;
        private FButton saveBtn;

        public ViewHolder(View rootView) {
            name = rootView.findViewById(R.id.name_edit);
            surname = rootView.findViewById(R.id.surname_edit);
            middlename = rootView.findViewById(R.id.middlename_edit);
            documentNumber = rootView.findViewById(R.id.document_number_edit);
            userPhoto = rootView.findViewById(R.id.user_photo);
            documentScan = rootView.findViewById(R.id.document_scan);
            chooseUserPhotoBtn = rootView.findViewById(R.id.choose_user_photo_btn);
            chooseDocumentScanBtn = rootView.findViewById(R.id.choose_document_scan_btn);
            saveBtn = rootView.findViewById(R.id.save_btn);

            chooseUserPhotoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The presenter starts the picker; this fragment does nothing more until one
                    // of the photo setters is called.
                    presenter.setProfilePhoto();
                }
            });

            chooseDocumentScanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.setDocumentPhoto();
                }
            });

            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveProfile();
                }
            });
        }
    }
}
