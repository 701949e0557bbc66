/*
 * Drives the account screens under Robolectric against the web service: sign-up, sign-in, the side
 * menu, settings with a profile photo upload, and log-out. Each test builds activities, types into
 * fields and clicks buttons, then checks toasts, started intents and the locally stored user.
 * Wherever a result depends on a service answer, the test waits for a toast or a started activity
 * instead of asserting at once.
 */
package com.zalladex.socialsmoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zalladex.socialsmoker.BLL.CurrentUserManager;
import com.zalladex.socialsmoker.Helpers.SharedPreferenceHelper;
import com.zalladex.socialsmoker.Helpers.Tools;
import com.zalladex.socialsmoker.RequestDTOs.GetUserProfileInDTO;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AccountTest extends AppTestCase {

    @Test
    public void signUpStoresTheUserAndOpensTheGrid_emptyFieldOrTakenNameIsRefused() throws Exception {
        // Storing 1 turns off the first-entrance path, so the launch is expected to open
        // LoginActivity first.
        new SharedPreferenceHelper(app).setIfFirstEnterance(1);
        launch();
        click(next(LoginActivity.class), R.id.loginActivity_buttonSignUp);
        SignUpActivity signUp = next(SignUpActivity.class);
        type(signUp, R.id.SignUpActivity_EditTextUsername, "someone");
        click(signUp, R.id.SignUpActivity_ButtonSignUp);
        // Only the username is filled, so the empty-field message from resources must appear.
        assertEquals(app.getString(R.string.Message_SignUpActivity_EmptyUsernameOrPassword), ShadowToast.getTextOfLatestToast());

        String user = newName("ann");
        type(signUp, R.id.SignUpActivity_EditTextUsername, user);
        type(signUp, R.id.SignUpActivity_EditTextPassword, "secret");
        click(signUp, R.id.SignUpActivity_ButtonSignUp);
        waitForStart("the grid");
        MainGridActivity grid = next(MainGridActivity.class);
        assertEquals(22, ((GridView) grid.findViewById(R.id.MainGridActivity_GridViewCigarattes)).getAdapter().getCount());
        assertEquals(user, new CurrentUserManager(app).getCurrentUser().getUsername());
        // The local database keeps the MD5 hex of the password, not the typed text.
        assertEquals(Tools.MD5Encrypt("secret"), new CurrentUserManager(app).getCurrentUser().getPassword());

        // A second sign-up screen with the now-used name must show the service's refusal text
        // verbatim and start no activity.
        SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(again, R.id.SignUpActivity_EditTextUsername, user);
        type(again, R.id.SignUpActivity_EditTextPassword, "other");
        click(again, R.id.SignUpActivity_ButtonSignUp);
        waitFor("the service's message", () -> "This username is already taken.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void signInOpensTheGrid_wrongPasswordShowsTheServiceMessage() throws Exception {
        String user = newName("bob");
        // The account is created directly on the service, and the same phone- value is later sent
        // as DeviceId in the direct SignIn post.
        signUpOnService(user, "phone-" + user);
        new SharedPreferenceHelper(app).setIfFirstEnterance(1);
        launch();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.loginActivity_editTextUsername, user);
        type(login, R.id.loginActivity_editTextPassword, "secret");
        // While silentService is open, the sign-in must end in the generic unexpected-error toast;
        // closing it before the next click lets later calls reach the service.
        try (AutoCloseable silent = silentService()) {
            click(login, R.id.loginActivity_buttonSignIn);
            waitFor("the timeout's message", () -> app.getString(R.string.Message_UnexpectedErrorOccurred).equals(ShadowToast.getTextOfLatestToast()));
        }
        // After that failure the sign-in button must be enabled again so the user can retry.
        assertTrue(login.findViewById(R.id.loginActivity_buttonSignIn).isEnabled());
        type(login, R.id.loginActivity_editTextPassword, "wrong");
        click(login, R.id.loginActivity_buttonSignIn);
        waitFor("the service's message", () -> "Wrong username or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).peekNextStartedActivity());

        // With the right password the grid opens and the application-wide current user carries the
        // name.
        type(login, R.id.loginActivity_editTextPassword, "secret");
        click(login, R.id.loginActivity_buttonSignIn);
        waitForStart("the grid");
        next(MainGridActivity.class);
        assertEquals(user, SocialSmokerApplication.getCurrentUser().getUsername());
    }

    @Test
    public void sideMenuRowsOpenProfileFriendsNotificationsSettings_searchOpensFindUser() throws Exception {
        String user = newName("dee");
        signUpOnService(user, "phone-" + user);
        MainGridActivity grid = signIn(user);
        ListView drawer = grid.findViewById(R.id.left_drawer);
        Class<?>[] opened = {ProfileActivity.class, FriendsActivity.class, NotificationsActivity.class, SettingsActivity.class};
        // Rows 1 to 4 map to opened[row - 1]; getNextStartedActivity removes each intent it
        // returns, so every turn of the loop sees only its own click.
        for (int row = 1; row <= opened.length; row++) {
            drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(opened[row - 1].getName(), intent.getComponent().getClassName());
            if (row == 1) {
                // The profile row passes a GetUserProfileInDTO under its class name, naming the
                // signed-in user.
                GetUserProfileInDTO profile = intent.getParcelableExtra(GetUserProfileInDTO.class.getName());
                assertEquals(user, profile.UsernameForProfile);
            }
        }
        // Row 0's view is handed back as convertView for row 1, so the adapter must make the
        // username view visible again when it reuses a profile row.
        View profileRow = drawer.getAdapter().getView(0, null, drawer);
        View usernameRow = drawer.getAdapter().getView(1, profileRow, drawer);
        assertEquals("a recycled row shows its own item", View.VISIBLE, usernameRow.findViewById(R.id.ListViewMenu_Username).getVisibility());
        shadowOf(grid).clickMenuItem(R.id.menu_search);
        assertEquals(FindUserActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsChangeNameAndSwitches_uploadPhoto_logOut() throws Exception {
        String user = newName("eve");
        String taken = newName("fay");
        signUpOnService(user, "phone-" + user);
        signUpOnService(taken, "phone-" + taken);
        signIn(user);

        // Saving with nothing changed must finish the screen without waiting for the service.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.SettingsActivity_ButtonSave);
        assertTrue("unchanged values close the screen", settings.isFinishing());

        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A name owned by another account must show the service's text and keep the screen open.
        type(settings, R.id.SettingsActivity_EditTextUsername, taken);
        click(settings, R.id.SettingsActivity_ButtonSave);
        waitFor("the service's message", () -> "This username is already taken.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(settings.isFinishing());

        String renamed = newName("eva");
        type(settings, R.id.SettingsActivity_EditTextUsername, renamed);
        type(settings, R.id.SettingsActivity_EditTextPassword, "newpass");
        ((CheckBox) settings.findViewById(R.id.SettingsActivity_CheckBoxNotifications)).setChecked(false);
        ((CheckBox) settings.findViewById(R.id.SettingsActivity_CheckBoxChatActive)).setChecked(false);
        click(settings, R.id.SettingsActivity_ButtonSave);
        SettingsActivity saving = settings;
        waitFor("the saved settings", saving::isFinishing);
        // A direct SignIn with the new name and MD5 password proves the service stored the name,
        // password and both switches off.
        Map<String, Object> signIn = post("SignIn", "Username", renamed, "Password", Tools.MD5Encrypt("newpass"),
                "IsPasswordEncrypted", "true", "LanguageName", "EN", "DeviceId", "phone-" + user, "PlatformType", "2");
        assertEquals(true, signIn.get("IsSuccess"));
        assertEquals(false, signIn.get("IsNotificationActive"));
        assertEquals(false, signIn.get("IsChatActive"));

        // After the reset, the settings screen must reload the new name and both unchecked
        // switches from the local database.
        resetAppState();
        assertFalse("a signed-in user lands on the grid", launch().isFinishing());
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(renamed, ((EditText) settings.findViewById(R.id.SettingsActivity_EditTextUsername)).getText().toString());
        assertFalse(((CheckBox) settings.findViewById(R.id.SettingsActivity_CheckBoxNotifications)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.SettingsActivity_CheckBoxChatActive)).isChecked());

        // A fake camera with an ACTION_IMAGE_CAPTURE filter in the default category makes a
        // MATCH_DEFAULT_ONLY query, as in Tools.isIntentAvailable, find one activity.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        click(settings, R.id.SettingsActivity_ImageViewProfilePicture);
        ShadowActivity screen = shadowOf(settings);
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // A result without data must not start a crop, or the next started intent would not be a
        // chooser.
        screen.receiveResult(pick.intent, Activity.RESULT_OK, null); // a camera that returns no data
        click(settings, R.id.SettingsActivity_ImageViewProfilePicture);
        pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // A picked image URI must be forwarded unchanged to the crop action.
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///storage/emulated/0/DCIM/photo.png")));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.parse("file:///storage/emulated/0/DCIM/photo.png"), crop.intent.getData());
        // The crop returns a 200 by 200 bitmap in the data extra, which the screen is expected to
        // upload.
        screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        // The upload ends when the in-memory picture name becomes a URL under the service's
        // ProfilePhotos path, and the local database must hold the same value.
        waitFor("the uploaded photo", () -> SocialSmokerApplication.getCurrentUser().getProfilePictureName().startsWith("http://api.service.example/ProfilePhotos/"));
        assertEquals(SocialSmokerApplication.getCurrentUser().getProfilePictureName(), new CurrentUserManager(app).getCurrentUser().getProfilePictureName());

        // Earlier intents are cleared so the wait below can only match the start caused by logging
        // out.
        shadowOf(app).clearNextStartedActivities();
        screen.clickMenuItem(R.id.menu_logout);
        waitForStart("the login screen");
        next(LoginActivity.class);
        // Logging out removes the stored user, so a later launch must stay on the login screen.
        assertNull(new CurrentUserManager(app).getCurrentUser());
        resetAppState();
        launch();
        assertFalse(next(LoginActivity.class).isFinishing());
    }
}
