/*
 * Shows the phone, region code and password form and passes user actions to a presenter. The
 * presenter answers through the view callbacks to fill the country code and credentials, stop the
 * progress bar or finish with success. Registration and password recovery replace the activity's
 * shared container and are pushed on the back stack. A global layout listener, active between
 * onResume and onPause, measures the keypad height. It then asks LoginActivity either to lift its
 * container or to reset it.
 */
package com.lanvaria.kuryer326917;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanvaria.kuryer326917.IPresenters.ILoginFragmentPresenter;
import com.lanvaria.kuryer326917.callbacks.ChooseCountryCallback;
import com.lanvaria.kuryer326917.iView.ILoginFragmentView;
import com.lanvaria.kuryer326917.modal_screen.LicenseDialog;
import com.lanvaria.kuryer326917.modal_screen.SelectCountryModal;
import com.lanvaria.kuryer326917.presenters.LoginFragmentPresenter;
import com.lanvaria.kuryer326917.widgets.FButton;
import com.lanvaria.kuryer326917.widgets.FText;
import com.lanvaria.kuryer326917.widgets.FTextView;

public class LoginFragment extends Fragment implements ILoginFragmentView {

    private ViewHolder holder;
    private ILoginFragmentPresenter _presenter;

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("APP", "LoginFragment, onCreateView");
        rootView = inflater.inflate(R.layout.include_login_field, container, false);
        holder = new ViewHolder(rootView);
        // A new presenter is made with each view, holding this fragment as its view; onStart calls
        // into it, so the view must exist first.
        _presenter = new LoginFragmentPresenter(this, getContext());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("APP", "LoginFragment, onStart");

        // Runs each time the fragment becomes visible, not only the first time.
        _presenter.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds the keypad listener again after onPause removed it. Removing it first keeps the
        // one added with the holder from being added twice.
        holder.fragmentRootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        holder.fragmentRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onPause() {
        super.onPause();

        holder.fragmentRootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void setCountryCode(String code) {
        Log.i("APP", "setCountryCode " + code);
        // An empty code leaves the field unchanged and shows an error toast instead.
        if(code.length() > 0) {
            holder.cityMask.setText("");
            holder.cityMask.setText(code);
        } else {
            Log.e("APP", "Ошибка установки кода страны");
            Toast.makeText(getActivity(), "Error country code", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loginSuccessful() {
        Log.i("APP", "loginSuccessful");

        // Closes the host with RESULT_OK and no extras, so the caller learns only that login
        // succeeded.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onSetUserCredentials(String phone, String password) {
        holder.phoneMask.setText("");
        holder.phoneMask.setText(phone);

        holder.passwordMask.setText("");
        holder.passwordMask.setText(password);
    }

    @Override
    public void onStopProgressBar() {
        // The login button shows this bar before calling the presenter; only this callback hides
        // it again.
        holder.progressBar.setVisibility(View.GONE);
    }

    /**
     * Example: root height 2000 and visible bottom 1200 give 800 > 300, so the activity is asked
     * to keep loginBtn above an 800 px keypad. If only a navigation bar is present, a bottom of
     * 1880 gives 120, and the margin is reset.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LoginActivity activity = (LoginActivity) getActivity();
                // Layout passes can still arrive after the fragment is detached; without this
                // check, the cast result would be null and the calls below would fail.
                if(activity == null) {
                    return;
                }
                Rect r = new Rect();
                holder.fragmentRootView.getWindowVisibleDisplayFrame(r);

                int screenHeight = holder.fragmentRootView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // The 15% threshold keeps a navigation bar from being taken as a keypad.
                if (keypadHeight > screenHeight * 0.15) {
                    activity.updateWindowInsets(holder.loginBtn, keypadHeight);
                } else {
                    activity.updateWindowInsetsToDefault();
                }
            }
        };

    /**
     * Built inside onCreateView, so it relies on rootView already being set and on the fragment
     * being attached, since getActivity() is used.
     */
    private class ViewHolder {
        private LinearLayout fields;

        private LinearLayout footer;

        private FButton loginBtn;

        private FTextView cityMask;

        private FTextView registration;
        private FTextView forgotPassword;
        private FTextView clientLabel;

        private FText phoneMask;
        private FText passwordMask;

        private FTextView licenseLabel;

        private View fragmentRootView;
        private int mPreviousHeight;

        private ProgressBar progressBar;

        private FragmentManager manager;

        private void initKeyboardListener(final View contentView) {
            mPreviousHeight = contentView.getHeight();
        }

        public ViewHolder(View view) {
            loginBtn = view.findViewById(R.id.login_btn);

            // Looks the view up in the outer rootView, which is the same view passed to this
            // constructor.
            fragmentRootView = rootView.findViewById(R.id.login_fragment);
            // Added once here; onResume removes and re-adds it, and onPause takes it off while the
            // fragment is not in front.
            fragmentRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            initKeyboardListener(fragmentRootView);

            // Kept for the registration and forgot-password transactions below.
            manager = getActivity().getSupportFragmentManager();

            fields = view.findViewById(R.id.fields_linear_layer);

            footer = view.findViewById(R.id.footer_layout);

            cityMask = view.findViewById(R.id.city_mask);

            registration = view.findViewById(R.id.registration_label);

            forgotPassword = view.findViewById(R.id.forgot_password_label);

            licenseLabel = view.findViewById(R.id.license_label);

            clientLabel = view.findViewById(R.id.client_label);

            phoneMask = view.findViewById(R.id.phone_mask);
            passwordMask = view.findViewById(R.id.password_mask);

            progressBar = view.findViewById(R.id.progress_button);

            cityMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectCountryModal newFragment = new SelectCountryModal();
                    newFragment.setChooseCountryCallback(cCallback);
                    newFragment.show(getActivity().getSupportFragmentManager(), "select");
                }
            });

            clientLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _presenter.openGooglePlay();
                }
            });

            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shown before the fields are read; it stays visible until the presenter calls
                    // onStopProgressBar.
                    holder.progressBar.setVisibility(View.VISIBLE);
                    getFieldsForAuth();
                }
            });

            registration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("APP", "LoginFragment, onpenRegistration");
                    _presenter.onClickRegistrationLabel();
                    RegistrationFragment fragment = new RegistrationFragment();
                    // With addToBackStack, back returns to this form, and the activity's lifecycle
                    // callback shows the arrow because the stack is no longer empty.
                    manager.beginTransaction()
                            .replace(R.id.container_fields, fragment)
                            .addToBackStack(null)
                            .commit();
                }
            });

            forgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForgotPasswordFragment fragment = new ForgotPasswordFragment();
                    manager.beginTransaction()
                            .replace(R.id.container_fields, fragment)
                            .addToBackStack(null)
                            .commit();
                }
            });

            licenseLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LicenseDialog licenseDialog = new LicenseDialog();
                    licenseDialog.show(getActivity().getSupportFragmentManager(), "license");
                }
            });
        }

        /**
         * Passes the three fields as typed, with no checks here; any validation happens in the
         * presenter.
         */
        private void getFieldsForAuth() {
            String regionCode = holder.cityMask.getText().toString();
            String mobilePhone = holder.phoneMask.getText().toString();
            String password = holder.passwordMask.getText().toString();

            _presenter.onClickLoginBtn(regionCode, mobilePhone, password);

        }

        /**
         * The chosen index goes to the presenter unchanged; the code field changes only when the
         * presenter calls setCountryCode.
         */
        private ChooseCountryCallback cCallback = new ChooseCountryCallback() {

            @Override
            public void onSelectedIndex(int index) {
                _presenter.onClickSelectedCountry(index);
            }
        };
    }


}
