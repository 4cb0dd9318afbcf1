/*
 * Hosts every screen shown after login in a single fragment container, switched from the
 * navigation drawer or by MainPresenter. Drawer items are mapped to Screens ids by getScreenId.
 * onOpenScreen(int) builds the fill-profile, payment, rules and orders fragments itself and passes
 * profile, FAQ and settings to the presenter. The presenter also drives logout, the loading dialog
 * and the drawer header name. Camera and gallery results arrive in onActivityResult and are routed
 * by their Config request code, either to the presenter or onto the EventBus for order point
 * photos.
 */
package com.lanvaria.kuryer326917;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.lanvaria.kuryer326917.callbacks.NavigationViewCallback;
import com.lanvaria.kuryer326917.events.OnAttachOrderFileChosen;
import com.lanvaria.kuryer326917.iView.IMainView;
import com.lanvaria.kuryer326917.modal_screen.PreloaderModal;
import com.lanvaria.kuryer326917.models.Screens;
import com.lanvaria.kuryer326917.presenters.MainPresenter;
import com.lanvaria.kuryer326917.response_models.ProfileResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Main screen: toolbar, navigation drawer and the container that hosts every logged-in screen.
 * Orders come first.
 */
public class MainActivity extends AppCompatActivity implements IMainView, NavigationViewCallback {

    private MainPresenter presenter;
    private ViewHolder holder;
    /**
     * Null until the first onShowLoading; onHideLoading checks for that before dismissing.
     */
    private PreloaderModal preloader;

    /**
     * The field initializers call the activity's findViewById, so the holder must be built after
     * setContentView, as onCreate does.
     */
    public class ViewHolder {
        private DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        private AppBarLayout appBar = findViewById(R.id.appbar);
        private Toolbar toolbar = findViewById(R.id.toolbar);
        private NavigationView navigationView = findViewById(R.id.nav_view);
        /**
         * Header view 0 is the drawer's header layout; onLoadProfile fills its name label.
         */
        private TextView navHeaderName = navigationView.getHeaderView(0).findViewById(R.id.nav_header_name);
    }

    private NavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // The drawer closes on every selection, logout and receipt included.
            holder.drawerLayout.closeDrawer(GravityCompat.START);
            if (item.getItemId() == R.id.nav_logout) {
                presenter.clickLogoutBtn();
                // Returning false keeps the item from being shown as selected, since these items
                // open no screen in the container.
                return false;
            }
            if (item.getItemId() == R.id.nav_receipt) {
                startActivity(new Intent(MainActivity.this, MobikaActivity.class));
                return false;
            }
            // The toolbar title follows the tapped item; a screen may set its own afterwards, as
            // SettingsFragment does in onResume.
            getSupportActionBar().setTitle(item.getTitle());
            // Any item id that getScreenId does not list falls back to the orders screen.
            onOpenScreen(getScreenId(item.getItemId()));
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.i("APP", "Open MainActivity");

        // The order matters: the holder needs the inflated layout, and initActionBar needs the
        // holder's toolbar and drawer.
        holder = new ViewHolder();
        initActionBar();
        holder.navigationView.setNavigationItemSelectedListener(navigationItemSelectedListener);

        presenter = new MainPresenter(this, this);
        // After recreation, the fragment manager restores the previous fragment itself. The orders
        // screen is therefore added only on a fresh start, so it does not replace the restored
        // screen.
        if (savedInstanceState == null) onOpenScreen(Screens.ORDERS);

        // Set only after the forgot-password flow: the settings screen opens so a new password can
        // be set.
        String forgotPassword = getIntent().getStringExtra("forgotPassword");
        if (forgotPassword != null) presenter.userData(forgotPassword);
        // The profile is loaded on every creation so that onLoadProfile can fill the drawer
        // header.
        presenter.loadProfile();
    }

    private void initActionBar() {
        setSupportActionBar(holder.toolbar);
        // The toggle links the toolbar's menu button to the drawer; syncState sets its icon to
        // match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, holder.drawerLayout, holder.toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        holder.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * Maps a drawer item id to a Screens id; logout and receipt never reach here because the
     * listener returns before calling it.
     */
    private int getScreenId(int itemId) {
        if (itemId == R.id.nav_profile) return Screens.PROFILE;
        if (itemId == R.id.nav_faq) return Screens.FAQ;
        if (itemId == R.id.nav_settings) return Screens.SETTINGS;
        if (itemId == R.id.nav_fill_profile) return Screens.FILL_PROFILE;
        if (itemId == R.id.nav_payment) return Screens.PAYMENT;
        if (itemId == R.id.nav_rules) return Screens.RULES;
        return Screens.ORDERS;
    }

    @Override
    public void onOpenScreen(int screenId) {
        // Profile, FAQ and settings go to the presenter; each other id builds its fragment here,
        // and any id not listed, such as Screens.ORDERS, opens OrdersFragment.
        switch (screenId) {
            case Screens.PROFILE:
            case Screens.FAQ:
            case Screens.SETTINGS:
                presenter.openScreen(screenId);
                break;
            case Screens.FILL_PROFILE:
                onOpenScreen(new ProfileFill());
                break;
            case Screens.PAYMENT:
                onOpenScreen(new PaymentFragment());
                break;
            case Screens.RULES:
                onOpenScreen(new RulesFragment());
                break;
            default:
                onOpenScreen(new OrdersFragment());
        }
    }

    @Override
    public void onOpenScreen(Fragment fragment) {
        // replace removes whatever fragment the container holds, and no back stack entry is added,
        // so Back leaves the activity instead of returning to the previous screen.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_main_activity, fragment)
                .commit();
    }

    @Override
    public void onOpenSettingsAfterForgotPassword(String data) {
        Log.i("APP", "MainActivity, onOpenSettingsAfterForgotPassword");
        // The data argument is not used here; only the settings screen is opened.
        onOpenScreen(Screens.SETTINGS);
    }

    /**
     * Shows the courier's name in the drawer header. The screen itself is not changed here: the
     * settings screen of the forgot-password flow is already open, and the start screen stays on
     * the orders.
     */
    @Override
    public void onLoadProfile(int screenId, ProfileResponse profile) {
        holder.navHeaderName.setText(profile.getFirstname() + " " + profile.getSurname());
    }

    /**
     * MainPresenter removes the session right after this returns. FirstActivity reads it only in
     * its own onCreate, which runs later, so it finds no session and opens the login screen.
     */
    @Override
    public void onLogoutResult(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, FirstActivity.class);
        // NEW_TASK together with CLEAR_TASK removes this activity and every other one in the task,
        // so Back cannot return to the logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onShowLoading() {
        // A new dialog is made and shown on each call, and the field keeps the latest one.
        preloader = new PreloaderModal();
        preloader.show(getSupportFragmentManager(), "loading");
    }

    @Override
    public void onHideLoading() {
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws after
        // onSaveInstanceState, for example when loading ends while the app is in the background.
        if (preloader != null) preloader.dismissAllowingStateLoss();
    }

    public void setAppBarHeightWithTabs() {
        // WRAP_CONTENT lets the app bar size itself to all of its children, tabs included.
        setAppBarHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setAppBarHeightWithoutTabs() {
        // Takes the toolbar's own layout height, so the bar shrinks to the toolbar and any content
        // below it is cut off.
        setAppBarHeight(holder.toolbar.getLayoutParams().height);
    }

    private void setAppBarHeight(int height) {
        ViewGroup.LayoutParams params = holder.appBar.getLayoutParams();
        params.height = height;
        holder.appBar.setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only the next press goes to the default handling.
        if (holder.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            holder.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Profile and document photos go to the presenter as a Bitmap. An order point photo goes out
     * as a file in OnAttachOrderFileChosen: the camera wrote it to the file RoutePointImageUploader
     * named, and a gallery pick is copied into the cache dir first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, is ignored before data is
        // touched.
        if (resultCode != RESULT_OK) return;
        try {
            if (requestCode == Config.CAMERA_USER_PHOTO || requestCode == Config.CAMERA_DOC_PHOTO) {
                // Reads the Bitmap the camera returned in the data extra; the request code tells
                // the presenter whether it is the user photo or the document photo.
                presenter.setBitmapFromResult((Bitmap) data.getExtras().get("data"), requestCode);
            } else if (requestCode == Config.GALLERY_USER_PHOTO || requestCode == Config.GALLERY_DOC_PHOTO) {
                // Decodes the full image behind the chosen content Uri; this can throw
                // IOException, which is caught below.
                presenter.setBitmapFromResult(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()), requestCode);
            } else if (requestCode == Config.CAMERA_ORDER_POINT_PHOTO) {
                // Nothing is read from data here. This path and the output path given to the
                // camera must stay identical, or the event will carry a file that was never
                // written.
                EventBus.getDefault().post(new OnAttachOrderFileChosen(
                        new File(Environment.getExternalStorageDirectory(), "yacurier_captured_photo.jpg")));
            } else if (requestCode == Config.GALLERY_ORDER_POINT_PHOTO) {
                // The copy runs on the main thread before the event is posted, so a large image
                // delays this call.
                EventBus.getDefault().post(new OnAttachOrderFileChosen(copyToCache(data.getData())));
            }
        } catch (IOException e) {
            // Only IOException is caught; on failure nothing is passed on and no photo reaches any
            // screen.
            Log.e("APP", "MainActivity, onActivityResult: " + e.getMessage());
        }
    }

    /**
     * Copies the stream behind the Uri into a cache file and returns that file once both streams
     * are closed by the try-with-resources.
     */
    private File copyToCache(Uri uri) throws IOException {
        // Because the name is fixed, each gallery pick overwrites the last one, so a receiver has
        // to use the file before the next pick.
        File file = new File(getCacheDir(), "order_point_photo.jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream; only the bytes actually read are written,
            // for example 8192 for a full chunk and fewer for the last one.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
