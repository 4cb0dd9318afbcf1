/*
 * Hosts the login flow's fragments in one container, starting with the login form, and keeps the
 * toolbar back arrow in step with the fragment back stack. While started, it listens on the
 * default EventBus. A login result replaces and stores the session. A registration success returns
 * RESULT_OK to the caller and closes the activity. It also shifts its main container up through a
 * top margin when the soft keypad would cover a given view, which the hosted fragment requests
 * from its layout listener.
 */
package com.lanvaria.kuryer326917;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanvaria.kuryer326917.events.LoginResultEvent;
import com.lanvaria.kuryer326917.events.SuccessRegistrationFillProfileEvent;
import com.lanvaria.kuryer326917.iView.ILoginView;
import com.lanvaria.kuryer326917.models.Session;
import com.lanvaria.kuryer326917.models.User;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends AppCompatActivity implements ILoginView  {

    private FragmentManager manager;
    private AppCompatActivity mActivity;
    public ViewHolder holder;

    /**
     * Toolbar navigation uses the same path as the system back key, so it pops a fragment from the
     * back stack or finishes the activity.
     */
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Registered in onCreate. After each attach or detach, the arrow is shown only if the back
     * stack has entries. With an empty stack, blur dialog fragments are skipped, so opening a
     * dialog over the root screen leaves the arrow alone.
     */
    private FragmentManager.FragmentLifecycleCallbacks lifecycleCallback = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentDetached(fm, f);
            if (fm.getBackStackEntryCount() > 0) {
                showBackButton();
            } else {
                if (!(f instanceof SupportBlurDialogFragment)) {
                    hideBackButton();
                }
            }
        }

        @Override
        public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
            super.onFragmentAttached(fm, f, context);
            if (fm.getBackStackEntryCount() > 0) {
                showBackButton();
            } else {
                if(!(f instanceof SupportBlurDialogFragment)) {
                    hideBackButton();
                }
            }
        }
    };

    private void hideBackButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    private void showBackButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Field initializers call findViewById, so an instance can only be built after setContentView,
     * as onCreate does.
     */
    public class ViewHolder {
        public LinearLayout linearContainer = findViewById(R.id.linear_container);
        private View logoContainer = findViewById(R.id.logo_container);
        private Toolbar toolbar = findViewById(R.id.toolbar);

        public void hideLogoContainer() {
            logoContainer.setVisibility(View.GONE);
        }

        public void showLogoContainer() {
            logoContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Log.i("APP", "Open LoginActivity");

        // Must come before initActionBar, which reads holder.toolbar.
        holder = new ViewHolder();

        initActionBar();

        mActivity = this;
        manager = getSupportFragmentManager();
        // The true flag makes the callbacks also fire for child fragments nested in hosted
        // fragments.
        manager.registerFragmentLifecycleCallbacks(lifecycleCallback, true);

        // Its attach runs with an empty back stack, so hideBackButton undoes the arrow that
        // initActionBar just enabled.
        LoginFragment fragment = new LoginFragment();
        manager.beginTransaction()
                .replace(R.id.container_fields, fragment)
                .commit();
    }



    private void initActionBar() {
        setSupportActionBar(holder.toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left_blue);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        holder.toolbar.setNavigationOnClickListener(backClickListener);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Subscriber methods below receive events only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SuccessRegistrationFillProfileEvent event) {
        Log.i("APP", "SuccessRegistrationFillProfileEvent, onMessageEvent");

        setResultToFirstActivity(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResultEvent event) {
        // A fresh session from the login response replaces any earlier one and is written to
        // storage in the same step.
        Config.session = new Session();
        Config.session.setAccessToken(event.getLoginResponse().getAccessToken());
        Config.session.setOperator(event.getLoginResponse().getOperator());
        Config.session.saveSessionToStorage(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SuccessRegistrationFillProfileEvent event) {
        Log.i("APP", "SuccessRegistrationFillProfileEvent, onEvent");
        setResultToFirstActivity(event.getData());
    }

    /**
     * Sends RESULT_OK with an extra back to the activity that started this one, then closes.
     */
    private void setResultToFirstActivity(User user) {
        Intent intent = new Intent();
        intent.putExtra("forgotPassword", "data");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Example: container height 1000 and heightDiff 400 give frameHeight 600. A view 100 tall at
     * screen y 700 fails 500 < 700, so the margin becomes -(700 - 500) = -200. That lifts the
     * content 200 px. If the view already fits, the margin is left as it is.
     */
    public void updateWindowInsets(View view, int heightDiff) {
        int[] location = new int[]{0,0};
        view.getLocationOnScreen(location);
        int frameHeight = holder.linearContainer.getHeight() - heightDiff;
        if(frameHeight - view.getHeight() < location[1]) {
            setContainerTopMargin(-(
                    location[1] - (frameHeight - view.getHeight())
            ));
        }
    }

    /**
     * Cast requires the container's parent to be a FrameLayout.
     */
    private void setContainerTopMargin(int top) {
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) holder.linearContainer.getLayoutParams();
        // An unchanged margin needs no new layout, which would call the layout listener again.
        if (params.topMargin == top) return;
        params.setMargins(0, top, 0, 0);
        holder.linearContainer.setLayoutParams(params);
        holder.linearContainer.requestLayout();
    }
    /**
     * Called when no keypad is detected, returning the container to its resting place.
     */
    public void updateWindowInsetsToDefault() {
        setContainerTopMargin(0);
    }

    /**
     * Requires API 23. A dark value clears the light-status-bar flag and a light value sets it;
     * every other visibility flag is kept.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static final void setSystemBarTheme(final Activity pActivity, final boolean pIsDark){
        // Start by fetching the window's system ui visibility.
        final int flags = pActivity.getWindow().getDecorView().getSystemUiVisibility();
        pActivity.getWindow().getDecorView().setSystemUiVisibility(
                pIsDark ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private void backFromLogin() {
        Log.i("APP", "Back from Login screen");
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * These ILoginView methods have empty bodies, so calls through that interface do nothing here.
     */
    @Override
    public void setCountryCode(String code) {

    }

    @Override
    public void loginSuccessful() {

    }

    @Override
    public void onSetUserCredentials(String phone, String password) {

    }

    @Override
    public void onStopProgressBar() {

    }
}
