package com.zalladex.socialsmoker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zalladex.socialsmoker.AsyncVolleyRequests.SignUpRequest;
import com.zalladex.socialsmoker.BLL.CurrentUserManager;
import com.zalladex.socialsmoker.Helpers.CurrentUser;
import com.zalladex.socialsmoker.Helpers.OperationResult;
import com.zalladex.socialsmoker.Helpers.Tools;
import com.zalladex.socialsmoker.Interfaces.VolleyRequestListener;
import com.zalladex.socialsmoker.RequestDTOs.SignUpDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.SignUpResponse;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;
import com.zalladex.socialsmoker.receivers.GcmBroadcastReceiver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class SignUpActivity extends BaseActivity {
    private EditText editTextUsername, editTextPassword;
    private Button buttonSignUp;
    private ProgressDialog progressDialog;
    private Activity currentActivity;

    private GoogleCloudMessaging gcm;
    private String registrationId;
    private final String SENDER_ID = "YOUR_GCM_SENDER_ID"; // project number which is got from Google Developer console used for Notification service
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private String username;
    private String encryptedPassword;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        requestWindowFeature(Window.FEATURE_NO_TITLE); //remove title bar
        setContentView(R.layout.activity_signup);


        currentActivity = this;

        buttonSignUp = (Button) findViewById(R.id.SignUpActivity_ButtonSignUp);
        editTextUsername = (EditText) findViewById(R.id.SignUpActivity_EditTextUsername);
        editTextPassword = (EditText) findViewById(R.id.SignUpActivity_EditTextPassword);

        // GA
        Tracker tracker = SocialSmokerApplication.getInstance().getTracker(SocialSmokerApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName("Sign Up Activity (SSA)");
        tracker.send(new HitBuilders.AppViewBuilder().build());

    }

    public void SignUpButtonOnClick(View v) throws NoSuchAlgorithmException, UnsupportedEncodingException {

        username = editTextUsername.getText().toString().trim();
        String password = editTextPassword.getText().toString().trim();
        encryptedPassword = Tools.MD5Encrypt(password);

        if (username.length() == 0 || password.length() == 0) {
            SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_SignUpActivity_EmptyUsernameOrPassword), Toast.LENGTH_SHORT);
            return;
        }
        progressDialog = ProgressDialog.show(this, getResources().getString(R.string.Message_ProgressDialogLoadingTitle), getResources().getString(R.string.Message_ProgressDialogLoadingMessage), true);
        progressDialog.show();

        // get the deviceId from the GCM (if it doesn't exist, register the device first)

        if (checkPlayServices()) { // it will ask the user to get the valid version of Play Services on the device.

            // Device has play service:
            gcm = GoogleCloudMessaging.getInstance(this);
            registrationId = getRegistrationId(getBaseContext());

            if (registrationId.isEmpty()) {
                registerInBackground();
            } else {
                // perform asynchronous request.
                callSignUpWebService();
            }
        } else {
            // Device does not have play service.
            callSignUpWebService();
            // TODO: WHAT TO DO IF DEVICE HAVEN'T PLAY SERVICES SERVICES
        }
    }

    /**
     * performs asynchronous request.
     */
    private void callSignUpWebService() {
        SignUpDTO inDTO = new SignUpDTO();
        inDTO.Username = username;
        inDTO.Password = encryptedPassword;
        inDTO.IsPasswordEncrypted = true;
        inDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
        inDTO.DeviceId = registrationId;
        inDTO.GSMNumber = "";
        inDTO.PlatformType = (byte) 2; // Platform type android is '2'

        // disable the button during a sign up process
        buttonSignUp.setClickable(false);
        buttonSignUp.setEnabled(false);
        SignUpRequest request = new SignUpRequest(inDTO, new VolleyRequestListener<SignUpResponse>() {
            @Override
            public void onSuccess(SignUpResponse response) {
                // re-enable the button after a sign up process
                buttonSignUp.setClickable(true);
                buttonSignUp.setEnabled(true);

                if (!response.IsSuccess) {
                    SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);
                    progressDialog.dismiss();
                } else {

                    // Build the current user from the response
                    CurrentUser currentUser = new CurrentUser();
                    currentUser.setGuid(response.Guid, getBaseContext());
                    currentUser.setPassword(encryptedPassword, getBaseContext());
                    currentUser.setUsername(username, getBaseContext());
                    currentUser.setProfilePictureName(response.ProfilePictureURL, getBaseContext());
                    currentUser.setIsChatActive(response.IsChatActive, getBaseContext());
                    currentUser.setIsNotificationActive(response.IsNotificationActive, getBaseContext());

                    // Add Current User in Local Database for use this app later
                    OperationResult result = new CurrentUserManager(getBaseContext()).addCurrentUserToLocalDatabase(currentUser);

                    if (!result.IsSuccess) {
                        SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_LocalDatabaseInsertError), Toast.LENGTH_SHORT);
                        progressDialog.dismiss();
                    } else {
                        // Enable receiving notifications at the first successful login
                        PackageManager pm = getBaseContext().getPackageManager();
                        ComponentName compName = new ComponentName(getBaseContext(), GcmBroadcastReceiver.class);
                        pm.setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                        // Everything is ok.
                        progressDialog.dismiss();
                        Intent intent = new Intent(getBaseContext(), MainGridActivity.class);
                        startActivity(intent);
                        ActivityCompat.finishAffinity(currentActivity);
                    }
                }
            }

            @Override
            public void onError(VolleyError response) {
                SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);
                // re-enable the button after a sign up process
                buttonSignUp.setClickable(true);
                buttonSignUp.setEnabled(true);

                progressDialog.dismiss();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                0f));
        RequestQueue queue = SocialSmokerApplication.getInstance().getRequestQueue();
        queue.add(request);
        queue.start();
    }

    /**
     * Checking device has google play services (it's used for push notification)
     *
     * @return true if Google Play services are available
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Gets the current registration ID for application on GCM service.
     *
     * @param context context used to read the app version
     * @return registration ID, or empty string if there is no existing registration ID.
     */
    private String getRegistrationId(Context context) {
        String registrationId = sharedPreferenceHelper.getPropertyRegId();
        if (registrationId.isEmpty()) {
            registrationId = "";
        } else {
            // Check if app was updated; if so, it must clear the registration ID
            // since the existing regID is not guaranteed to work with the new
            // app version.
            int registeredVersion = sharedPreferenceHelper.getPropertyAppVersion();
            int currentVersion = Tools.getAppVersion(context);
            if (registeredVersion != currentVersion) {
                registrationId = "";
            }
        }
        return registrationId;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p/>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    private void registerInBackground() {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getBaseContext());
                    }
                    registrationId = gcm.register(SENDER_ID);

                    // Persist the regID - no need to register again.
                    storeRegistrationId(getBaseContext(), registrationId);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                callSignUpWebService();
            }
        }.execute(null, null, null);
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        int appVersion = Tools.getAppVersion(context);
        sharedPreferenceHelper.setPropertyRegId(regId);
        sharedPreferenceHelper.setPropertyAppVersion(appVersion);
    }
}
