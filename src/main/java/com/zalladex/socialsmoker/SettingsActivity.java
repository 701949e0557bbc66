/*
 * Lets the signed-in user change username, password, notification and chat flags, replace the
 * profile photo, and sign out. The form is filled from SocialSmokerApplication.getCurrentUser().
 * Saving sends an UpdateProfileDTO through the shared Volley queue and copies the new values into
 * the current user only after the server reports success. The photo flow is a chain of activity
 * results: a gallery or camera chooser returns under SELECT_PIC, its URI goes to a crop activity,
 * and the cropped bitmap returns under CROP_PIC, where it is PNG-encoded to Base64 and uploaded.
 * Sign-out asks the server first, then clears GCM registration, notifications and the stored user
 * and restarts at LoginActivity.
 */
package com.zalladex.socialsmoker;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zalladex.socialsmoker.AsyncVolleyRequests.SignOutRequest;
import com.zalladex.socialsmoker.AsyncVolleyRequests.UpdateProfilePhotoRequest;
import com.zalladex.socialsmoker.AsyncVolleyRequests.UpdateRequest;
import com.zalladex.socialsmoker.BLL.CurrentUserManager;
import com.zalladex.socialsmoker.Helpers.Tools;
import com.zalladex.socialsmoker.Interfaces.VolleyRequestListener;
import com.zalladex.socialsmoker.RequestDTOs.SignOutDTO;
import com.zalladex.socialsmoker.RequestDTOs.UpdateProfileDTO;
import com.zalladex.socialsmoker.RequestDTOs.UpdateProfilePhotoDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.SignOutResponse;
import com.zalladex.socialsmoker.WebServiceResponseClasses.UpdateProfilePhotoResponse;
import com.zalladex.socialsmoker.WebServiceResponseClasses.UpdateResponse;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;
import com.zalladex.socialsmoker.receivers.GcmBroadcastReceiver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class SettingsActivity extends SecureActivity {

    /**
     * Lets the anonymous Volley listeners reach this activity, since inside them this refers to
     * the listener object.
     */
    private Activity currentActivity;
    private EditText usernameEditText;
    private EditText passwordEditText;
    private CheckBox notificationCheckBox;
    private CheckBox chatCheckBox;
    private ProgressBar progressBarUpdateProfilePhoto;
    private NetworkImageView imageViewProfilePhoto;

    /**
     * Request codes that onActivityResult uses to tell the chooser result from the crop result;
     * the only requirement is that the two values differ.
     */
    private static final int SELECT_PIC = 999;
    private static final int CROP_PIC = 777;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Plays the right-to-left animation on entry; onPause plays the matching left-to-right
        // animation when leaving.
        this.overridePendingTransition(R.anim.fade_in_right_to_left, R.anim.fade_out_right_to_left);

        setContentView(R.layout.activity_settings);

        currentActivity = this;

        //region Assignments
        usernameEditText = (EditText)findViewById(R.id.SettingsActivity_EditTextUsername);
        notificationCheckBox = (CheckBox)findViewById(R.id.SettingsActivity_CheckBoxNotifications);
        passwordEditText = (EditText)findViewById(R.id.SettingsActivity_EditTextPassword);
        imageViewProfilePhoto = (NetworkImageView)findViewById(R.id.SettingsActivity_ImageViewProfilePicture);
        // The stored profile picture name is used as the image URL, so NetworkImageView fetches it
        // through the application's image loader.
        imageViewProfilePhoto.setImageUrl(SocialSmokerApplication.getCurrentUser().getProfilePictureName(), SocialSmokerApplication.getInstance().getImageLoader(imageViewProfilePhoto));
        progressBarUpdateProfilePhoto = (ProgressBar)findViewById(R.id.SettingsActivity_ProgressBarUpdateProfilePhoto);
        chatCheckBox = (CheckBox)findViewById(R.id.SettingsActivity_CheckBoxChatActive);
        //endregion

        usernameEditText.setText(SocialSmokerApplication.getCurrentUser().getUsername());
        // The checkboxes start from the stored flags, and updateInformationButtonOnClick compares
        // them back against those same flags to detect changes.
        notificationCheckBox.setChecked(SocialSmokerApplication.getCurrentUser().getIsNotificationActive());
        chatCheckBox.setChecked(SocialSmokerApplication.getCurrentUser().getIsChatActive());


        // Records one screen view under this screen name each time the activity is created.
        Tracker t = SocialSmokerApplication.getInstance().getTracker(SocialSmokerApplication.TrackerName.APP_TRACKER);

        t.setScreenName("Settings Activity (SSA)");

        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Only the logout item has an action, but true is returned for every item, so all
            // selections count as handled.
            case R.id.menu_logout:
                logOut();
                break;
        }
        return true;
    }

    private void callUpdateWebService() throws NoSuchAlgorithmException, UnsupportedEncodingException {

        // The dialog stays up until a listener dismisses it, which blocks further input while the
        // request runs.
        final ProgressDialog progressDialog = ProgressDialog.show(this, this.getResources().getString(R.string.Message_ProgressDialogUpdateTitle), this.getResources().getString(R.string.Message_ProgressDialogLoadingMessage), true);

        progressDialog.show();

        // Computed even when the field is empty; the result is only used when the field has text.
        String encodedPassword = Tools.MD5Encrypt(passwordEditText.getText().toString());

        final UpdateProfileDTO inDTO = new UpdateProfileDTO();

        // The server authenticates with the current stored credentials, not the new ones; the
        // stored password is already encoded, hence IsPasswordEncrypted is true.
        inDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
        inDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
        inDTO.IsPasswordEncrypted = true;
        // Sends the device language in upper case, for example "en" becomes "EN".
        inDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
        inDTO.IsNewPasswordEncrypted = true;
        // The username and both flags are always sent, even when unchanged, so the server receives
        // the full desired state.
        inDTO.NewUsername = usernameEditText.getText().toString();
        // Unlike the trimmed test in updateInformationButtonOnClick, this counts whitespace, so a
        // password made only of spaces is sent when another field has changed.
        if(passwordEditText.getText().toString().length() > 0) {
            inDTO.NewPassword = encodedPassword;
        }
        inDTO.IsNotificationActive = notificationCheckBox.isChecked();
        inDTO.IsChatActive = chatCheckBox.isChecked();

        UpdateRequest request = new UpdateRequest(inDTO, new VolleyRequestListener<UpdateResponse>() {
            @Override
            public void onSuccess(UpdateResponse response) {

                progressDialog.dismiss();

                // On a refused update the activity stays open with the user's edits kept, and only
                // the server's message is shown.
                if (!response.IsSuccess) {
                    SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);
                }
                else
                {
                    // The local user is changed only after server success, and from the values
                    // that were actually sent in inDTO rather than from the current widgets.
                    SocialSmokerApplication.getCurrentUser().setUsername(inDTO.NewUsername, getBaseContext());
                    if(passwordEditText.getText().toString().length() > 0) {
                        SocialSmokerApplication.getCurrentUser().setPassword(inDTO.NewPassword, getBaseContext());
                    }
                    SocialSmokerApplication.getCurrentUser().setIsNotificationActive(inDTO.IsNotificationActive, getBaseContext());
                    SocialSmokerApplication.getCurrentUser().setIsChatActive(inDTO.IsChatActive, getBaseContext());

                    // Refreshes the in-memory user after the setters, then closes the screen.
                    SocialSmokerApplication.refreshCurrentUser();

                    finish();

                }
            }

            @Override
            public void onError(VolleyError response) {

                // A network error leaves the activity and its fields unchanged so the user can try
                // again.
                SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);
                progressDialog.dismiss();
            }
        });

        // Zero retries means a failed request reaches onError once and is not sent a second time;
        // the timeout and backoff values are also 0.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0f));
        RequestQueue mRequestQueue = SocialSmokerApplication.getInstance().getRequestQueue();
        mRequestQueue.add(request);
        mRequestQueue.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.overridePendingTransition(R.anim.fade_in_left_to_right, R.anim.fade_out_left_to_right);
    }

    public void updateInformationButtonOnClick(View v)
    {
       // When username and both flags match the stored user and the password field is blank after
       // trimming, nothing has changed, so the screen closes without a network call.
       if(SocialSmokerApplication.getCurrentUser().getUsername().equals(usernameEditText.getText().toString())
               && SocialSmokerApplication.getCurrentUser().getIsNotificationActive() == notificationCheckBox.isChecked()
               && SocialSmokerApplication.getCurrentUser().getIsChatActive() == chatCheckBox.isChecked()
               && passwordEditText.getText().toString().trim().length() == 0)
       {
            finish();
       }
        else
       {
           // Encoding failures are only printed; the screen stays open and no update is sent.
           try {
               callUpdateWebService();
           } catch (NoSuchAlgorithmException e) {
               e.printStackTrace();
           } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
           }
       }
    }

    private void logOut()
    {
        final ProgressDialog progressDialog = ProgressDialog.show(this, this.getResources().getString(R.string.Message_ProgressDialogSigningOutTitle), this.getResources().getString(R.string.Message_ProgressDialogSigningOutMessage), true);

        progressDialog.show();

        SignOutDTO inDTO = new SignOutDTO();

        // Signs out with the same stored credentials the other requests use.
        inDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
        inDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
        inDTO.IsPasswordEncrypted = true;
        inDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());

        SignOutRequest request = new SignOutRequest(inDTO, new VolleyRequestListener<SignOutResponse>() {
            @Override
            public void onSuccess(SignOutResponse response) {

                progressDialog.dismiss();

                // If the server refuses, none of the local sign-out steps below run and the user
                // stays signed in.
                if (!response.IsSuccess) {
                    SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);
                } else {

                    // GCM unregistration is run on a background thread, off the main thread, while
                    // the remaining steps continue without waiting for it.
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {

                            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getBaseContext());

                            try {

                                // The stored registration id is cleared before unregister, so it
                                // is empty even when unregister throws and the IOException is
                                // swallowed.
                                sharedPreferenceHelper.setPropertyRegId("");
                                gcm.unregister();

                            } catch (IOException ex) {
                            }

                            return null;
                        }
                    }.execute(null, null, null);

                    // Removes every notification this app has posted, so none remain for the
                    // signed-out user.
                    NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    nMgr.cancelAll();

                    // The user is dropped from memory and from the local database, so the next
                    // start finds no signed-in user.
                    SocialSmokerApplication.removeCurrentUser();
                    CurrentUserManager currentUserManager = new CurrentUserManager(getBaseContext());
                    currentUserManager.deleteCurrentUserFromLocalDatabase();

                    // finishAffinity closes this activity and those below it in the task, so Back
                    // from LoginActivity cannot return to signed-in screens.
                    Intent intent = new Intent(currentActivity, LoginActivity.class) ;
                    startActivity(intent);
                    ActivityCompat.finishAffinity(currentActivity);

                    // Sets GcmBroadcastReceiver to enabled; DONT_KILL_APP keeps the process
                    // running while the component state changes.
                    PackageManager pm = getBaseContext().getPackageManager();
                    ComponentName componentName = new ComponentName(getBaseContext(), GcmBroadcastReceiver.class);
                    pm.setComponentEnabledSetting(componentName,PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
            }

            @Override
            public void onError(VolleyError response) {

                SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);

                progressDialog.dismiss();
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0f));
        RequestQueue mRequestQueue = SocialSmokerApplication.getInstance().getRequestQueue();
        mRequestQueue.add(request);
        mRequestQueue.start();

    }

    public void imageViewProfilePhotoOnClick(View v)
    {
        // Only the camera action is checked; if no app handles it, no chooser is shown at all,
        // even when a gallery app exists.
        if(!Tools.isIntentAvailable(getApplicationContext(), MediaStore.ACTION_IMAGE_CAPTURE))
        {
            SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_NoIntentFoundForThisOperation), Toast.LENGTH_SHORT);
            return;
        }

        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        final Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The chooser lists apps that return an image for the gallery intent, and
        // EXTRA_INITIAL_INTENTS adds the camera intent as another choice, so either source returns
        // under SELECT_PIC.
        Intent chooserIntent = Intent.createChooser(galleryIntent, getResources().getString(R.string.Message_ImageApplicationPickerTitleText));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { photoIntent });

        startActivityForResult(chooserIntent, SELECT_PIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored entirely, including the super call at the end.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PIC) {
                // A camera may return no data or no image URI; then there is nothing to crop.
                Uri imageUri = data == null ? null : data.getData();
                // A URI leads to the crop step, whose result comes back here under CROP_PIC.
                if (imageUri != null)
                    performCrop(imageUri);
            } else if (requestCode == CROP_PIC) {
                if (data != null) {
                    Bitmap profilePicture = null;
                    // get the returned data
                    final Bundle extras = data.getExtras();
                    // get the cropped bitmap
                    profilePicture = extras.getParcelable("data");
                    // The uploaded PNG uses this once-rounded bitmap, while the image view below
                    // receives it rounded a second time.
                    profilePicture = Tools.getRoundedCornerBitmap(profilePicture, 100);

                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument has no effect; PNG also keeps the
                    // transparent pixels at the rounded corners.
                    profilePicture.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                    byte[] byteArray = outputStream.toByteArray();
                    // NO_WRAP keeps the Base64 text on one line with no line breaks inside the DTO
                    // field.
                    String profileImageAsBase64String = Base64.encodeToString(byteArray, Base64.NO_WRAP);

                    // The preview updates right away, before the upload, and stays even when the
                    // upload fails.
                    imageViewProfilePhoto.setImageBitmap(Tools.getRoundedCornerBitmap(profilePicture, 100));

                    // An empty encoding means nothing to send, so no request is made and no
                    // progress bar is shown.
                    if(profileImageAsBase64String.isEmpty())
                        return;

                    progressBarUpdateProfilePhoto.setVisibility(View.VISIBLE);

                    UpdateProfilePhotoDTO inDTO = new UpdateProfilePhotoDTO();

                    inDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
                    inDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
                    inDTO.IsPasswordEncrypted = true;
                    inDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
                    inDTO.ProfilePictureInBase64String = profileImageAsBase64String;

                    UpdateProfilePhotoRequest request = new UpdateProfilePhotoRequest(inDTO, new VolleyRequestListener<UpdateProfilePhotoResponse>() {
                        @Override
                        public void onSuccess(UpdateProfilePhotoResponse response) {

                            // The progress bar is hidden on both outcomes before the result is
                            // handled.
                            progressBarUpdateProfilePhoto.setVisibility(View.GONE);

                            if(!response.IsSuccess)
                            {
                                SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);
                            }
                            else
                            {
                                // Stores the URL returned by the server as the picture name, which
                                // onCreate later passes to NetworkImageView.
                                SocialSmokerApplication.getCurrentUser().setProfilePictureName(response.ProfilePhotoURL, getBaseContext());
                            }
                        }

                        @Override
                        public void onError(VolleyError response) {

                            progressBarUpdateProfilePhoto.setVisibility(View.GONE);
                            SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);
                        }
                    });

                    request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0f));
                    RequestQueue mRequestQueue = SocialSmokerApplication.getInstance().getRequestQueue();
                    mRequestQueue.add(request);
                    mRequestQueue.start();
                }
            }
            // Reached only for results with RESULT_OK.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts the crop activity for a picked image; if no app on the device handles the crop
     * action, only a toast is shown and no photo is changed.
     */
    private void performCrop(Uri picUri) {

        try {

            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            cropIntent.setType("image/*");
            cropIntent.setDataAndType(picUri, "image/*");
            // set crop properties
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 200);
            cropIntent.putExtra("outputY", 200);
            // retrieve data on return
            cropIntent.putExtra("return-data", true);
            // send information about compression format to be used
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            cropIntent.putExtra("noFaceDetection", false);

            cropIntent.setData(picUri);

            startActivityForResult(cropIntent, CROP_PIC);
        }

        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {

            // This message is hard-coded, while the other messages in this activity come from
            // string resources.
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();

        }
    }
}
