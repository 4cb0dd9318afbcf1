/*
 * Runs two separate flows, each with its own presenter; both presenters are created in onCreate
 * and released in onDestroy. For the login change, the country picker passes its index to
 * ChangeLoginPresenter, and the code button sends the prefix plus the typed number. The
 * presenter's callbacks then set the prefix, show messages, open the code dialog, and finally
 * report the change. For the password change, a dialog's new password goes to
 * ChangePasswordPresenter, and the outcome is shown as a toast.
 */
package com.lanvaria.kuryer326917;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanvaria.kuryer326917.callbacks.ChooseCountryCallback;
import com.lanvaria.kuryer326917.callbacks.SimpleCallback;
import com.lanvaria.kuryer326917.iView.IChangeLoginView;
import com.lanvaria.kuryer326917.iView.IChangePasswordView;
import com.lanvaria.kuryer326917.modal_screen.ChangeLoginModal;
import com.lanvaria.kuryer326917.modal_screen.ChangePasswordModal;
import com.lanvaria.kuryer326917.modal_screen.SelectCountryModal;
import com.lanvaria.kuryer326917.presenters.ChangeLoginPresenter;
import com.lanvaria.kuryer326917.presenters.ChangePasswordPresenter;
import com.lanvaria.kuryer326917.widgets.FButton;
import com.lanvaria.kuryer326917.widgets.FText;
import com.lanvaria.kuryer326917.widgets.FTextView;

/**
 * Settings: change of login in two steps (new number, then the SMS code in ChangeLoginModal)
 * and change of password through ChangePasswordModal.
 */
public class SettingsFragment extends Fragment implements IChangeLoginView, IChangePasswordView {

    private ChangeLoginPresenter changeLoginPresenter;
    private ChangePasswordPresenter changePasswordPresenter;
    private ViewHolder holder;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext is non-null in onCreate because the fragment is already attached; this
        // fragment serves as the view for both presenters.
        changeLoginPresenter = new ChangeLoginPresenter(getContext(), this);
        changePasswordPresenter = new ChangePasswordPresenter(getContext(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        holder = new ViewHolder(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume, so the title comes back after returning from another screen and
        // replaces the title MainActivity took from the drawer item.
        setToolbarTitle();
    }

    @Override
    public void onDestroy() {
        // Both presenters are released; their two interfaces use different method names for this.
        changeLoginPresenter.onDestroy();
        changePasswordPresenter.destroy();
        super.onDestroy();
    }

    /**
     * Casts the host to MainActivity, so this fragment only works inside that activity.
     */
    private void setToolbarTitle() {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Настройки");
    }

    // Change login

    @Override
    public void onSetMessageResponse(String message) {
        holder.loginMessage.setText(message);
    }

    @Override
    public void setCountryCode(String countryCode) {
        Log.i("APP", "SettingsFragment, setCountryCode " + countryCode);
        // An empty code is ignored, so the prefix already shown stays.
        if (countryCode.length() > 0) {
            holder.cityMask.setText(countryCode);
        }
    }

    @Override
    public void onShowViewForSecondStep() {
        // A new dialog is made each time; the code typed into it comes back through onSuccess as
        // an Object.
        ChangeLoginModal modal = new ChangeLoginModal();
        modal.setSimpleCallback(new SimpleCallback() {
            @Override
            public void onSuccess(Object code) {
                // The cast expects the dialog to pass a String; any other type throws
                // ClassCastException.
                changeLoginPresenter.confirm((String) code);
            }

            @Override
            public void onError(String message) {

            }
        });
        // Shown with the activity's fragment manager rather than this fragment's child manager, so
        // the dialog belongs to the activity.
        modal.show(getActivity().getSupportFragmentManager(), "change_login");
    }

    @Override
    public void onConfirmChanged() {
        holder.loginMessage.setText("Номер телефона изменён");
        // Clears only the typed number; the country prefix stays for a further change.
        holder.phoneMask.setText("");
        Toast.makeText(getActivity(), "Номер телефона изменён", Toast.LENGTH_LONG).show();
    }

    // Change password

    @Override
    public void onSuccessConfirm(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureConfirm(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    private void showChangePasswordModal() {
        ChangePasswordModal modal = new ChangePasswordModal();
        modal.setUserResponseCallback(new SimpleCallback() {
            @Override
            public void onSuccess(Object newPassword) {
                // As with the login code, the dialog must pass a String, or the cast throws.
                changePasswordPresenter.confirm((String) newPassword);
            }

            @Override
            public void onError(String message) {

            }
        });
        modal.show(getActivity().getSupportFragmentManager(), "change_password");
    }

    /**
     * Built in onCreateView; its listeners call the presenters made in onCreate, which always runs
     * first.
     */
    private class ViewHolder {
        private FTextView cityMask;
        private FText phoneMask;
        private FButton getCodeBtn;
        private FTextView loginMessage;
        private FButton changePasswordBtn;

        public ViewHolder(View rootView) {
            cityMask = rootView.findViewById(R.id.city_mask);
            phoneMask = rootView.findViewById(R.id.phone_mask);
            getCodeBtn = rootView.findViewById(R.id.get_sms_code_btn);
            loginMessage = rootView.findViewById(R.id.change_login_message);
            changePasswordBtn = rootView.findViewById(R.id.change_password_btn);

            cityMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new picker is made on each tap; its choice comes back through cCallback.
                    SelectCountryModal countryModal = new SelectCountryModal();
                    countryModal.setChooseCountryCallback(cCallback);
                    countryModal.show(getActivity().getSupportFragmentManager(), "select");
                }
            });

            // For example, a prefix of "+7" and a typed "9001234567" are sent as "+79001234567",
            // with nothing added between them.
            getCodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new login is the country code followed by the typed number, as on the
                    // login screen.
                    changeLoginPresenter.getCodeClick(cityMask.getText().toString() + phoneMask.getText().toString());
                }
            });

            changePasswordBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChangePasswordModal();
                }
            });
        }

        /**
         * Field initializers run before the constructor body, so cCallback is already set when the
         * constructor wires cityMask's listener that uses it.
         */
        private ChooseCountryCallback cCallback = new ChooseCountryCallback() {
            @Override
            public void onSelectedIndex(int index) {
                // Passes the picker's position unchanged.
                changeLoginPresenter.citySelectedIndex(index);
            }
        };
    }
}
