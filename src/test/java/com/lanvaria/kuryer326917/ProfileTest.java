/*
 * Robolectric tests for the courier profile screen, its edit form, photo picking, and the
 * fill-profile form with its saved draft. Each test resets the test server, clears the cached
 * Config.user, logs in and builds MainActivity. Helpers move between screens (open, editScreen,
 * current) and read what is shown (text, shownBitmap). choosePhoto drives the "choose_photo"
 * dialog and returns a result to the activity, and galleryPick supplies a picked image. Camera
 * results carry a Bitmap in the "data" extra, while gallery results carry a content URI registered
 * with the shadow content resolver.
 */
package com.lanvaria.kuryer326917;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.lanvaria.kuryer326917.api.UserApi;
import com.lanvaria.kuryer326917.events.OnProfilePhotoSelected;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestServer.reset();
        // Config.user is static and shared across tests, so it is cleared to stop a user cached by
        // an earlier test from standing in for the server's data.
        Config.user = null;
        TestServer.login();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void profileShowsTheServersDataAndOpensTheEditForm() {
        open(R.id.nav_profile);
        // Profile fields stay empty until the server answers, so a non-empty id marks the load as
        // done.
        TestServer.waitFor(() -> text(R.id.id_value).length() > 0);
        assertEquals("1", text(R.id.id_value));
        assertEquals("Иван", text(R.id.name_value));
        assertEquals("Петров", text(R.id.surname_value));
        assertEquals("Сергеевич", text(R.id.middlename_value));
        assertEquals(TestServer.LOGIN, text(R.id.phone_value));
        // The balance is shown with a currency suffix, and the rating must match 5 exactly (delta
        // 0).
        assertEquals("2350 руб.", text(R.id.balance_value));
        assertEquals(5f, ((RatingBar) activity.findViewById(R.id.ratingBar)).getRating(), 0);
        // At first the server has no document scan; the upload test expects this field to change
        // once a scan is sent.
        assertEquals("Нет", text(R.id.document_photo_value));

        activity.findViewById(R.id.edit_profile_button).performClick();
        // Waits for the edit form and for its name field to be prefilled, since the values below
        // come from the loaded profile.
        editScreen();
        assertEquals("Иван", text(R.id.name_edit));
        assertEquals("Петров", text(R.id.surname_edit));
        assertEquals("Сергеевич", text(R.id.middlename_edit));
        assertEquals("9204 123456", text(R.id.document_number_edit));
    }

    @Test
    public void editedProfileWithPhotosReachesTheServer() {
        open(R.id.nav_profile);
        TestServer.waitFor(() -> text(R.id.id_value).length() > 0);
        // This is the bitmap shown before the upload, or null if there is none; it is later
        // compared by identity to detect the new image.
        Bitmap noPhoto = shownBitmap(R.id.photo_image_view);
        activity.findViewById(R.id.edit_profile_button).performClick();
        editScreen();

        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Camera is source 0, and the result intent carries the Bitmap itself, so assertSame
        // proves that the very same instance is shown.
        choosePhoto(R.id.choose_user_photo_btn, 0, Config.CAMERA_USER_PHOTO, new Intent().putExtra("data", photo));
        assertSame(photo, shownBitmap(R.id.user_photo));
        // A gallery pick is decoded from the registered PNG, so only non-null can be checked, not
        // identity.
        choosePhoto(R.id.choose_document_scan_btn, 1, Config.GALLERY_DOC_PHOTO, galleryPick());
        assertNotNull(shownBitmap(R.id.document_scan));

        ((TextView) activity.findViewById(R.id.name_edit)).setText("Пётр");
        activity.findViewById(R.id.save_btn).performClick();
        // The save is confirmed only by the success toast text.
        TestServer.waitFor(() -> "Данные профиля сохранены".equals(ShadowToast.getTextOfLatestToast()));

        // Back to the profile, which loads it again: the server kept the name and both images.
        activity.onBackPressed();
        // Both conditions are needed: the profile fragment must be back in front, and it must have
        // reloaded the saved name.
        TestServer.waitFor(() -> current() instanceof ProfileFragment && "Пётр".equals(text(R.id.name_value)));
        // The closed form no longer takes photos.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(OnProfilePhotoSelected.class));
        assertEquals("Да", text(R.id.document_photo_value));
        // Both image fields in the refreshed user must point under BASE_URL + "files/", which
        // shows that the server stored the uploads.
        assertTrue(Config.user.getProfile_image().startsWith(Config.BASE_URL + "files/"));
        assertTrue(Config.user.getPassport_image().startsWith(Config.BASE_URL + "files/"));
        // Picasso hands decoded images over in batches after a delay, so the clock has to move on.
        TestServer.waitFor(() -> {
            // Each poll moves the main looper clock on by 100 ms; the wait ends once a bitmap is
            // shown that is not the one captured before the upload.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shownBitmap(R.id.photo_image_view) != null && shownBitmap(R.id.photo_image_view) != noPhoto;
        });
    }

    @Test
    public void editFormTellsWhenTheProfileCannotBeLoaded() {
        open(R.id.nav_profile);
        TestServer.waitFor(() -> text(R.id.id_value).length() > 0);
        // Nothing cached, and the network fails while the form loads the profile.
        Config.user = null;
        activity.findViewById(R.id.edit_profile_button).performClick();
        // The form's load runs when the looper is idled inside TestServer.offline, which is given
        // UserApi and its field name "mApi".
        TestServer.offline(UserApi.getInstance(), "mApi", () -> shadowOf(Looper.getMainLooper()).idle());
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // On a failed load the form stays on screen and shows a toast; it does not navigate away.
        assertTrue(current() instanceof EditProfileFragment);
    }

    @Test
    public void eachPhotoAndSourceHasItsOwnRequestCode() {
        open(R.id.nav_profile);
        TestServer.waitFor(() -> text(R.id.id_value).length() > 0);
        activity.findViewById(R.id.edit_profile_button).performClick();
        editScreen();

        // Gallery for the user photo must use GALLERY_USER_PHOTO, and the empty document scan
        // shows that the result went to the user photo only.
        choosePhoto(R.id.choose_user_photo_btn, 1, Config.GALLERY_USER_PHOTO, galleryPick());
        assertNotNull(shownBitmap(R.id.user_photo));
        assertNull(shownBitmap(R.id.document_scan));

        Bitmap scan = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Camera for the document uses CAMERA_DOC_PHOTO; together with the upload test, all four
        // photo and source pairs are checked.
        choosePhoto(R.id.choose_document_scan_btn, 0, Config.CAMERA_DOC_PHOTO, new Intent().putExtra("data", scan));
        assertSame(scan, shownBitmap(R.id.document_scan));
    }

    @Test
    public void fillProfileKeepsTheDraftAndNeedsTheLicence() {
        // No wait is needed here: the fields are typed locally and are not loaded from the server.
        open(R.id.nav_fill_profile);
        ((TextView) activity.findViewById(R.id.name_edit)).setText("Олег");
        ((TextView) activity.findViewById(R.id.surname_edit)).setText("Смирнов");
        ((TextView) activity.findViewById(R.id.middlename_edit)).setText("Олегович");

        // Another screen and back: the draft saved on pause is restored.
        open(R.id.nav_faq);
        // Coming back must show the draft that was kept when the screen was left.
        open(R.id.nav_fill_profile);
        assertEquals("Олег", text(R.id.name_edit));
        assertEquals("Смирнов", text(R.id.surname_edit));
        assertEquals("Олегович", text(R.id.middlename_edit));

        activity.findViewById(R.id.save_btn).performClick();
        // Without the licence box ticked, save shows the reminder and the progress button stays
        // hidden.
        assertEquals(activity.getString(R.string.reminder_about_license), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_button).getVisibility());

        ((CheckBox) activity.findViewById(R.id.checkbox_license)).setChecked(true);
        activity.findViewById(R.id.save_btn).performClick();
        // This wait assumes the click shows the progress button at once; otherwise the GONE check
        // would pass before the request ends.
        TestServer.waitFor(() -> activity.findViewById(R.id.progress_button).getVisibility() == View.GONE);

        open(R.id.nav_profile);
        TestServer.waitFor(() -> text(R.id.name_value).length() > 0);
        // The profile screen must show the names sent from the fill-profile form.
        assertEquals("Олег", text(R.id.name_value));
        assertEquals("Смирнов", text(R.id.surname_value));
        assertEquals("Олегович", text(R.id.middlename_value));
    }

    /**
     * Same drawer helper as in the other screen tests: run the menu action, then drain the main
     * looper.
     */
    private void open(int menuId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(menuId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Ready means EditProfileFragment is in the container and its name field has been filled.
     */
    private void editScreen() {
        TestServer.waitFor(() -> current() instanceof EditProfileFragment && text(R.id.name_edit).length() > 0);
    }

    private Fragment current() {
        // Returns whichever fragment currently occupies the main container, or null if there is
        // none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_main_activity);
    }

    /** Taps the button, picks camera (0) or gallery (1) in the modal and answers the started activity. */
    private void choosePhoto(int buttonId, int source, int requestCode, Intent result) {
        activity.findViewById(buttonId).performClick();
        // The dialog is looked up by the "choose_photo" tag once it has been added.
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("choose_photo") != null);
        DialogFragment modal = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("choose_photo");
        ((AlertDialog) modal.getDialog()).getListView().performItemClick(null, source, source);
        // Reads the next intent the activity started for a result, which the item click should
        // have produced.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // Camera is expected as a direct image-capture intent, and gallery as an intent wrapped in
        // a chooser.
        if (source == 0) assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        else assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // Returns RESULT_OK with the prepared data to the activity, which must route it to the
        // form; the dialog is then expected to close.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("choose_photo") == null);
    }

    private Intent galleryPick() {
        // Each call encodes a new 6×6 PNG and registers its bytes under this URI, so every pick
        // gets a stream that has not been read yet.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        resolver.registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return new Intent().setData(uri);
    }

    /**
     * Returns null both when there is no drawable and when the drawable is not a BitmapDrawable.
     */
    private Bitmap shownBitmap(int id) {
        Object drawable = ((ImageView) activity.findViewById(id)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
