/*
 * Forgot-password form hosted inside LoginActivity. The user picks a country code through
 * SelectCountryModal, types a phone number and taps the button, and the presenter receives the
 * joined number. Results return through onForgotSuccessful, which then has the presenter open the
 * code entry modal, or through onForgotError. Both hide the progress bar. A global layout listener
 * watches the visible window frame to detect the on-screen keyboard and asks LoginActivity to lift
 * the button or restore its default insets.
 */
package com.lanvaria.kuryer326917;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanvaria.kuryer326917.IPresenters.IForgotFragmentPresenter;
import com.lanvaria.kuryer326917.callbacks.ChooseCountryCallback;
import com.lanvaria.kuryer326917.iView.IForgotFragmentView;
import com.lanvaria.kuryer326917.modal_screen.SelectCountryModal;
import com.lanvaria.kuryer326917.presenters.ForgotPasswordFragmentPresenter;
import com.lanvaria.kuryer326917.widgets.FButton;
import com.lanvaria.kuryer326917.widgets.FText;
import com.lanvaria.kuryer326917.widgets.FTextView;

public class ForgotPasswordFragment extends Fragment implements IForgotFragmentView {

    private ViewHolder holder;
    private View rootView;
    private IForgotFragmentPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.include_forgot_fields, container, false);
        holder = new ViewHolder(rootView);
        presenter = new ForgotPasswordFragmentPresenter(getActivity(), this,this);
        return rootView;
    }

    @Override
    public void setCountryCode(String code) {
        // An empty code leaves the previously shown code unchanged.
        if (code.length() > 0) {
            holder.cityMask.setText("");
            holder.cityMask.setText(code);
        }
    }

    @Override
    public void onStopProgressBar() {

    }

    @Override
    public void onForgotSuccessful(String message) {
        holder.progressBar.setVisibility(View.GONE);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        // The modal for entering the received code opens only after a successful request.
        presenter.openModalForCode();
    }

    @Override
    public void onForgotError(String errorMessage) {
        holder.progressBar.setVisibility(View.GONE);
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetCityName(String name) {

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
        // Stops keyboard tracking while paused. The listener is added in the ViewHolder
        // constructor during onCreateView, and again in onResume.
        holder.fragmentRootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    private class ViewHolder {
        private FTextView cityMask;
        private FText phoneMask;
        private FButton forgotBtn;
        private View fragmentRootView;
        private ProgressBar progressBar;

        public ViewHolder(View v) {
            cityMask = v.findViewById(R.id.city_mask);
            fragmentRootView = v.findViewById(R.id.forgot_password_fragment);
            // The listener reads the holder field, which is assigned as soon as this constructor
            // returns and before any layout pass can run.
            fragmentRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            phoneMask = v.findViewById(R.id.phone_mask);
            forgotBtn = v.findViewById(R.id.forgot_btn);
            progressBar = v.findViewById(R.id.progress_button);

            cityMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectCountryModal modal = new SelectCountryModal();
                    modal.setChooseCountryCallback(cCallback);
                    // The modal reports the chosen index back through cCallback.
                    modal.show(getActivity().getSupportFragmentManager(), "select");
                }
            });
            forgotBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shown here and hidden only by onForgotSuccessful or onForgotError.
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // Joins the country code and the local number with no separator. Example: a
                    // code of "+7" and a number of "9001234567" send "+79001234567".
                    String phone = holder.cityMask.getText().toString() + holder.phoneMask.getText().toString();
                    presenter.clickForgotBtn(phone);
                }
            });
        }

        private ChooseCountryCallback cCallback = new ChooseCountryCallback() {
            @Override
            public void onSelectedIndex(int index) {
                // Only the index chosen in the modal reaches the presenter.
                presenter.clickSelectedCountry(index);
            }
        };
    }

    /**
     * Runs on every global layout pass. The keyboard counts as open when the part of the screen
     * below the visible frame is more than 15% of the root view height. Example: with a 2000 px
     * root and a frame ending at 1200, the 800 px gap exceeds 300, so LoginActivity lifts the
     * button by 800. A frame ending at 1900 leaves a 100 px gap, so the default insets are
     * restored. The casts require the host activity to be LoginActivity.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener =
        new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                holder.fragmentRootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = holder.fragmentRootView.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                double dist = 0.15;
                if (keypadHeight > screenHeight * dist) {
                    ((LoginActivity) getActivity()).updateWindowInsets(holder.forgotBtn, keypadHeight);
                }else {
                    ((LoginActivity) getActivity()).updateWindowInsetsToDefault();
                }
            }
        };
}
