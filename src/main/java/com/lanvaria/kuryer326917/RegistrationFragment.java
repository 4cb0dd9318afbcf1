/*
 * Runs the registration form. The user picks a country code and a city from dialogs and enters a
 * phone and password, then the presenter sends the request. Results come back through
 * setCountryCode, onSetCityName and the success or error callbacks; success opens an SMS
 * confirmation dialog. A global layout listener watches for the soft keyboard and asks the host to
 * move the registration button above it, so the host must be a LoginActivity. The listener is
 * added when the holder is built and in onResume, and removed in onPause.
 */
package com.lanvaria.kuryer326917;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanvaria.kuryer326917.IPresenters.IRegistrationFragmentPresenter;
import com.lanvaria.kuryer326917.callbacks.ChooseCountryCallback;
import com.lanvaria.kuryer326917.callbacks.SimpleCallback;
import com.lanvaria.kuryer326917.iView.IRegistrationFragmentView;
import com.lanvaria.kuryer326917.modal_screen.GetSMSRegistrationModal;
import com.lanvaria.kuryer326917.modal_screen.SelectCityModal;
import com.lanvaria.kuryer326917.modal_screen.SelectCountryModal;
import com.lanvaria.kuryer326917.presenters.RegistrationFragmentPresenter;
import com.lanvaria.kuryer326917.request_model.ConfirmRegistrationBody;
import com.lanvaria.kuryer326917.widgets.FButton;
import com.lanvaria.kuryer326917.widgets.FText;
import com.lanvaria.kuryer326917.widgets.FTextView;

public class RegistrationFragment extends Fragment implements IRegistrationFragmentView {

    private View rootView;
    private ViewHolder holder;
    private IRegistrationFragmentPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RegistrationFragmentPresenter(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("APP", "RegistrationFragment, onCreateView");
        rootView = inflater.inflate(R.layout.include_registration_fields, container, false);
        holder = new ViewHolder(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("APP", "RegistrationFragment, onStart");
        // Runs on every start, so returning to the fragment loads the city list again.
        presenter.loadCityList();
    }

    @Override
    public void onDestroy() {
        // Replies that arrive after the fragment has gone are dropped by the presenter.
        presenter.destroy();
        super.onDestroy();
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
        // Removes the keyboard listener added when the holder was built and in onResume. The
        // listener reads the holder and casts the activity to LoginActivity.
        holder.fragmentRootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void setCountryCode(String code) {
        // A zero-length code keeps the text already shown; any other code replaces it.
        if (code.length() > 0) {
            holder.city.setText("");
            holder.city.setText(code);
        }
    }

    @Override
    public void onStopProgressBar() {
    }

    @Override
    public void onRegistrationSuccessful(String msg, ConfirmRegistrationBody body) {
        // Hides the progress shown by the registration button before showing the server message.
        holder.progressBar.setVisibility(View.GONE);
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        // The dialog gets the confirmation body from the presenter and reports its outcome to
        // responseSmsModal.
        GetSMSRegistrationModal modal = new GetSMSRegistrationModal();
        modal.setSimpleCallback(responseSmsModal);
        modal.setConfirmBody(body);
        modal.show(getActivity().getSupportFragmentManager(), "confirm_registration");
    }

    @Override
    public void onRegistrationError(String msg) {
        holder.progressBar.setVisibility(View.GONE);
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetCityName(String cityName) {
        holder.chooseCity.setText("");
        holder.chooseCity.setText(cityName);
    }

    private class ViewHolder {
        private View fragmentRootView;
        private FButton registrationBtn;
        private FTextView city;
        private FText phone;
        private FText password;
        private ProgressBar progressBar;
        private FTextView license;
        private FTextView startClient;
        private FTextView chooseCity;

        /**
         * Forwards the index picked in the country dialog to the presenter.
         */
        private ChooseCountryCallback cCallback = new ChooseCountryCallback() {
            @Override
            public void onSelectedIndex(int index) {
                presenter.clickSelectedCountry(index);
            }
        };

        public ViewHolder(View view) {
            fragmentRootView = view.findViewById(R.id.registration_container);
            registrationBtn = view.findViewById(R.id.registration_btn);
            fragmentRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

            city = view.findViewById(R.id.city_mask);
            phone = view.findViewById(R.id.phone_mask);
            password = view.findViewById(R.id.password_mask);
            progressBar = view.findViewById(R.id.progress_button);
            license = view.findViewById(R.id.license_label);
            startClient = view.findViewById(R.id.client_label);
            chooseCity = view.findViewById(R.id.choose_city);

            // Each tap opens a new country dialog wired to cCallback.
            city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectCountryModal modal = new SelectCountryModal();
                    modal.setChooseCountryCallback(cCallback);
                    modal.show(getActivity().getSupportFragmentManager(), "select");
                }
            });


            chooseCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectCityModal modal = new SelectCityModal();
                    // Each tap makes a new dialog with its own callback; the picked index goes to
                    // presenter.selectCityId.
                    modal.setOnCityCallback(new ChooseCountryCallback() {
                        @Override
                        public void onSelectedIndex(int i) {
                            presenter.selectCityId(i);
                        }
                    });
                    modal.show(getActivity().getSupportFragmentManager(), "select_city");
                }
            });

            registrationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bar stays visible until onRegistrationSuccessful or onRegistrationError
                    // hides it.
                    progressBar.setVisibility(View.VISIBLE);
                    getFieldsForRegistr();
                }
            });

        }
    }


    /**
     * Receives the SMS dialog's result: a fixed success toast, or the error message the dialog
     * passes in.
     */
    private SimpleCallback responseSmsModal = new SimpleCallback() {
        @Override
        public void onSuccess(Object object) {
            Toast.makeText(getActivity(), "успешная регистрация", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(String msg) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * A field initializer, so it exists before onCreateView builds the holder that registers it;
     * on each layout pass it reads that holder.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Receives the part of the window not covered by the keyboard.
            Rect r = new Rect();
            holder.fragmentRootView.getWindowVisibleDisplayFrame(r);
            // The height of the whole window's root view stands in for the screen height.
            int screenHeight = holder.fragmentRootView.getRootView().getHeight();
            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            int keypadHeight = screenHeight - r.bottom;

            // The keyboard counts as open when it covers more than 15% of the height. For example,
            // height 2000 and r.bottom 1200 give 800, which is more than 300, so the button is
            // lifted by 800. An r.bottom of 1900 gives 100, which restores the default insets.
            if (keypadHeight > screenHeight * 0.15) {
                // keyboard is opened
                ((LoginActivity) getActivity()).updateWindowInsets(holder.registrationBtn, keypadHeight);
            } else {
                ((LoginActivity) getActivity()).updateWindowInsetsToDefault();

            }
        }
    };

    private void getFieldsForRegistr() {
        // The city field holds the code written by setCountryCode; it is sent first, with the raw
        // phone and password text. Nothing is checked here, so empty fields reach the presenter as
        // empty strings.
        String city = holder.city.getText().toString();
        String phone = holder.phone.getText().toString();
        String pass = holder.password.getText().toString();

        presenter.clickRegistrBtn(city, phone, pass);
    }

}
