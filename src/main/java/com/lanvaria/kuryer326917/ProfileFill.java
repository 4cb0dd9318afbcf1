/*
 * Edits the user's name fields and sends them to a ProfileFillPresenter. The presenter is built in
 * onCreate and asked to init on every onResume; it can fill the form through setName, setSurname
 * and setMiddlename. On pause the current text is handed to presenter.onPause. The save button
 * sends it to clickSave only when the license box is ticked, and shows a progress bar that the
 * upload success or failure callbacks hide.
 */
package com.lanvaria.kuryer326917;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanvaria.kuryer326917.IPresenters.IProfileFillPresenter;
import com.lanvaria.kuryer326917.iView.IProfileFillView;
import com.lanvaria.kuryer326917.presenters.ProfileFillPresenter;
import com.lanvaria.kuryer326917.request_model.UploadUserRequestBody;
import com.lanvaria.kuryer326917.widgets.FButton;
import com.lanvaria.kuryer326917.widgets.FText;

public class ProfileFill extends Fragment implements IProfileFillView {

    private View rootView;
    private ViewHolder holder;
    private IProfileFillPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ProfileFillPresenter(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fill_profile, container, false);
        holder = new ViewHolder(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.init();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves on every pause whether or not the license box is ticked; saveData routes this to
        // presenter.onPause.
        saveData(TYPE_SAVE_ON_PAUSE);
    }

    /**
     * Select which presenter method saveData calls: 0 for a pause save, 1 for a button save.
     */
    private static final int TYPE_SAVE_ON_PAUSE = 0;
    private static final int TYPE_SAVE_ON_CLICK = 1;


    private boolean checkAgreeLicense() {
        // Returns the checkbox state as is: true only when the license box is ticked.
        if (holder.checkLicense.isChecked()) {
            return true;
        } else {
            return false;
        }

    }

    private class ViewHolder {

        private FText name;
        private FText surname;
        private FText middlename;
        private LinearLayout setDocumentPhoto;
        private LinearLayout setUserPhoto;
        private FButton saveBtn;
        private CheckBox checkLicense;
        private ProgressBar progressButton;

        public ViewHolder(View rootView) {
            name = rootView.findViewById(R.id.name_edit);

            surname = rootView.findViewById(R.id.surname_edit);
            middlename = rootView.findViewById(R.id.middlename_edit);
            setDocumentPhoto = rootView.findViewById(R.id.set_document_photo);
            setUserPhoto = rootView.findViewById(R.id.set_user_photo);

            saveBtn = rootView.findViewById(R.id.save_btn);
            // The listener reads checkLicense and progressButton, which are looked up below. This
            // works because it only runs on a click, after the constructor has finished.
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkAgreeLicense()) {
                        progressButton.setVisibility(View.VISIBLE);
                        saveData(TYPE_SAVE_ON_CLICK);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.reminder_about_license), Toast.LENGTH_SHORT).show();
                    }

                }
            });

            checkLicense = rootView.findViewById(R.id.checkbox_license);
            progressButton = rootView.findViewById(R.id.progress_button);

        }
    }

    private void saveData(int action) {

        // Returns without saving while the holder has not been built.
        if (holder == null) {
            return;
        }
        // Only the three name fields go into the body; the photo boxes and the checkbox are not
        // read.
        UploadUserRequestBody body = new UploadUserRequestBody();
        body.setFirstname(holder.name.getText().toString());
        body.setSurname(holder.surname.getText().toString());
        body.setMiddlename(holder.middlename.getText().toString());

        // Any action other than TYPE_SAVE_ON_PAUSE, such as TYPE_SAVE_ON_CLICK, is treated as a
        // button save.
        if (action == TYPE_SAVE_ON_PAUSE) {
            presenter.onPause(body);
        } else {
            presenter.clickSave(body);
        }
    }

    @Override
    public void setName(String name) {
        holder.name.setText(name);
    }

    @Override
    public void setSurname(String surname) {
        holder.surname.setText(surname);
    }

    @Override
    public void setMiddlename(String middlename) {
        holder.middlename.setText(middlename);
    }

    /**
     * Leaves the form unchanged; the holder has no phone field to fill.
     */
    @Override
    public void setPhone(String phone) {

    }

    @Override
    public void onSuccessUploadProfile() {
        holder.progressButton.setVisibility(View.GONE);
    }

    @Override
    public void onFailureUploadProfile() {
        // Hides the progress shown by the save button and shows a generic error label, not a
        // server message.
        holder.progressButton.setVisibility(View.GONE);
        Toast.makeText(getActivity(), getString(R.string.error_label), Toast.LENGTH_SHORT).show();
    }
}
