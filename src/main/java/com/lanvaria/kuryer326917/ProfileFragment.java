/*
 * Shows the user's profile as read-only fields filled by a ProfilePresenter. The view is inflated
 * in onCreateView, but the holder is rebuilt and data requested on every onStart, so later
 * presenter callbacks write to the current views. A preloader dialog is shown and hidden around
 * loading. The edit button swaps EditProfileFragment into the activity's main container. The
 * presenter is created in onCreate and destroyed in onDestroy.
 */
package com.lanvaria.kuryer326917;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanvaria.kuryer326917.iView.IProfileView;
import com.lanvaria.kuryer326917.modal_screen.PreloaderModal;
import com.lanvaria.kuryer326917.presenters.ProfilePresenter;
import com.lanvaria.kuryer326917.widgets.FButton;
import com.lanvaria.kuryer326917.widgets.FTextView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment extends Fragment implements IProfileView {

    private ViewHolder holder;
    private ProfilePresenter _presenter;
    private View rootView;
    private PreloaderModal preloader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _presenter = new ProfilePresenter(this, getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The holder is built here, after the view exists and before loadData, so the presenter's
        // callbacks have views to write to.
        holder = new ViewHolder(rootView);
        _presenter.loadData();
    }

    @Override
    public void onShowLoading() {
        // Dismisses any preloader still open before showing a new one, so this fragment tracks at
        // most one at a time.
        if (preloader != null) {
            preloader.dismiss();
        }
        preloader = new PreloaderModal();
        preloader.show(getFragmentManager(), "preloader");
    }

    @Override
    public void onHideLoading() {
        // A call with no preloader shown, including a second call in a row, does nothing.
        if (preloader == null) {
            return;
        }
        preloader.dismiss();
        preloader = null;
    }

    @Override
    public void onDestroy() {
        _presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onSetId(long id) {
        holder._id.setText("");
        // Appending to an empty string turns the long into its decimal text, e.g. 42 becomes "42".
        holder._id.setText(id + "");
    }

    @Override
    public void onSetFirstname(String firstname) {
        holder._name.setText("");
        holder._name.setText(firstname);
    }

    @Override
    public void onSetSurname(String surname) {
        holder._surname.setText("");
        holder._surname.setText(surname);
    }

    @Override
    public void onSetMiddlename(String middlename) {
        holder._middlename.setText("");
        holder._middlename.setText(middlename);
    }

    @Override
    public void onSetPhone(String phone) {
        holder._phone.setText("");
        holder._phone.setText(phone);
    }

    @Override
    public void onSetBalance(double balance) {
        holder._balance.setText("");
        // The cast drops the fraction toward zero before the R.string.rub_short_label text is
        // added, e.g. 149.99 shows as 149 followed by that label.
        holder._balance.setText((int) balance + getContext().getString(R.string.rub_short_label));
    }

    @Override
    public void onSetRating(double rating) {
        // Rounds up to the next whole star, e.g. 3.2 becomes 4 and 4.0 stays 4.
        holder.ratingBar.setRating((float) Math.ceil(rating));
    }

    @Override
    public void onSetDocumentNumber(String documentNumber) {
    }

    @Override
    public void onSetUserPhoto(String photo) {
        // A null URL leaves the current image in place; otherwise Picasso loads it asynchronously
        // into the round image view.
        if (photo != null) {
            Picasso.get().load(photo).into(holder._userPhoto);
        }
    }

    @Override
    public void onSetDocumentPhoto(String photo) {
        holder._documentPhoto.setText("");
        // Shows the yes label for any non-empty value and the no label for null or empty, so only
        // whether a photo exists is shown.
        if (photo != null && photo.length() >= 1) {
            holder._documentPhoto.setText(getContext().getString(R.string.yes_label));
        } else {
            holder._documentPhoto.setText(getContext().getString(R.string.no_label));
        }

    }

    @Override
    public void onFailureDownload(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private class ViewHolder {

        private FTextView _id;
        private RatingBar ratingBar;
        private FTextView _name;
        private FTextView _surname;
        private FTextView _middlename;
        private FTextView _phone;
        private FTextView _documentPhoto;
        private FTextView _comments;
        private CircleImageView _userPhoto;
        private FTextView _balance;
        private FButton _edit_profile_btn;
        private LinearLayout _dummyBox;

        public ViewHolder(View rootView) {
            _id = rootView.findViewById(R.id.id_value);
            ratingBar = rootView.findViewById(R.id.ratingBar);
            _name = rootView.findViewById(R.id.name_value);
            _surname = rootView.findViewById(R.id.surname_value);
            _middlename = rootView.findViewById(R.id.middlename_value);
            _phone = rootView.findViewById(R.id.phone_value);
            _documentPhoto = rootView.findViewById(R.id.document_photo_value);
            _comments = rootView.findViewById(R.id.comments_value);
            _userPhoto = rootView.findViewById(R.id.photo_image_view);
            _balance = rootView.findViewById(R.id.balance_value);

            _edit_profile_btn = rootView.findViewById(R.id.edit_profile_button);
            // Replaces whatever is in the main activity container with the edit screen and adds
            // the step to the back stack, so Back returns to this profile.
            _edit_profile_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    EditProfileFragment editProfileFragment = new EditProfileFragment();
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.container_main_activity, editProfileFragment)
                            .addToBackStack(null)
                            .commit();
                }
            });

            _dummyBox = rootView.findViewById(R.id.dummy_box);
        }
    }

    /**
     * Needs the holder, so it can only be called after onStart has built it.
     */
    private void disableFocusOnDummyBox() {
        holder._dummyBox.setFocusable(false);
    }

}
