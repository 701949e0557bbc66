/*
 * Handles sign-in. On first launch it sends the user to the splash screen and clears the task;
 * otherwise it shows the login form. A sign-in tap hashes the trimmed password and shows a
 * progress dialog. When Play Services are available, it gets a GCM registration id, either from
 * shared preferences or by registering in the background, and then calls the sign-in web service.
 * The fields username, encryptedPassword and registrationId are filled by the click handler or the
 * registration task and read later by callSignInWebService. A successful reply saves the user
 * locally, enables the GCM receiver and replaces the task with the main grid.
 */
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
import com.zalladex.socialsmoker.AsyncVolleyRequests.SignInRequest;
import com.zalladex.socialsmoker.BLL.CurrentUserManager;
import com.zalladex.socialsmoker.Helpers.CurrentUser;
import com.zalladex.socialsmoker.Helpers.OperationResult;
import com.zalladex.socialsmoker.Helpers.Tools;
import com.zalladex.socialsmoker.Interfaces.VolleyRequestListener;
import com.zalladex.socialsmoker.RequestDTOs.SignInDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.SignInResponse;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;
import com.zalladex.socialsmoker.receivers.GcmBroadcastReceiver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class LoginActivity extends BaseActivity
{
    /**
     * Kept so the anonymous Volley listener can pass this activity to finishAffinity after a
     * successful sign-in.
     */
    private Activity currentActivity;
    private EditText editTextUsername;
    private EditText editTextPassword;
    private String username;
    private String encryptedPassword;
    private Button buttonLogin;
    private ProgressDialog progressDialog;
    /**
     * Sender id handed to gcm.register in the background registration task.
     */
    private final String SENDER_ID="YOUR_GCM_SENDER_ID";
    private GoogleCloudMessaging gcm;
    /**
     * Holds the stored id, an empty string when no valid id is stored, or the newly registered id.
     * It is left unassigned when the Play Services check fails, and it is sent as DeviceId in the
     * sign-in request.
     */
    private String registrationId;

    /**
     * Request code handed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        currentActivity=this;

        // On first launch the login layout is never inflated. SplashActivity is started and every
        // activity in this task is finished.
        if(sharedPreferenceHelper.getIfFirstEnterance())
        {
            Intent i=new Intent(this,SplashActivity.class);
            startActivity(i);

            ActivityCompat.finishAffinity(this);
        }
        else
        {
            // requestWindowFeature has to run before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_login);

            buttonLogin=(Button) findViewById(R.id.loginActivity_buttonSignIn);
            editTextUsername=(EditText) findViewById(R.id.loginActivity_editTextUsername);
            editTextPassword=(EditText) findViewById(R.id.loginActivity_editTextPassword);

            Tracker mTracker = SocialSmokerApplication.getInstance().getTracker(SocialSmokerApplication.TrackerName.APP_TRACKER);
            mTracker.setScreenName("Login Activity (SSA)");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    /**
     * Called from the layout's click binding. The password is hashed before the emptiness check,
     * but the check looks at the trimmed plain text, so a password of spaces counts as empty. With
     * a valid stored id, sign-in is called at once. With an empty id, sign-in is called only after
     * registerInBackground finishes.
     */
    public void SignInButtonOnClick(View v) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        username=editTextUsername.getText().toString().trim();
        String password=editTextPassword.getText().toString().trim();
        encryptedPassword= Tools.MD5Encrypt(password);

        if (username.length() != 0 && password.length()!=0){
            progressDialog=ProgressDialog.show(LoginActivity.this,
                    getResources().getString(R.string.Message_ProgressDialogLoadingTitle),
                    getResources().getString(R.string.Message_ProgressDialogLoadingMessage),
                    true);
            progressDialog.show();
            // When Play Services fail, checkPlayServices has already shown a dialog or finished
            // the activity, yet sign-in is still attempted with whatever registrationId holds.
            if (checkPlayServices()) {
                // If this check succeeds, proceed with normal processing.
                // Otherwise, prompt user to get valid Play Services APK.
                gcm = GoogleCloudMessaging.getInstance(this);
                registrationId = getRegistrationId(getBaseContext());

                // getRegistrationId returns an empty string both when nothing is stored and when
                // the app version changed since registration.
                if (registrationId.isEmpty()) {
                    registerInBackground();
                }
                else{
                    callSignInWebService();
                }
            }
            else{
                callSignInWebService();
            }
        }
        else
            SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_SignUpActivity_EmptyUsernameOrPassword), Toast.LENGTH_SHORT);
    }



    /**
     * Reads the fields set by the click handler and the registration path, so it must run only
     * after they are filled.
     */
    private void callSignInWebService(){
        final SignInDTO inDTO=new SignInDTO();
        inDTO.Username=username;
        inDTO.Password=encryptedPassword;
        inDTO.IsPasswordEncrypted=true;
        // Sends the upper-cased language code of the default locale, for example "en" becomes
        // "EN".
        inDTO.LanguageName= Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
        inDTO.DeviceId=registrationId;
        inDTO.PlatformType= 2;

        // Disabling the button stops repeated taps from queuing duplicate sign-in requests. Both
        // callbacks turn it back on.
        buttonLogin.setClickable(false);
        buttonLogin.setEnabled(false);
        SignInRequest request=new SignInRequest(inDTO, new VolleyRequestListener<SignInResponse>() {
            @Override
            public void onSuccess(SignInResponse response) {
                buttonLogin.setClickable(true);
                buttonLogin.setEnabled(true);

                // A reply the server marks as failed keeps the user on this screen and shows the
                // server's own message.
                if (!response.IsSuccess)
                {
                    SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);
                    progressDialog.dismiss();
                } else{
                    CurrentUser currentUser=new CurrentUser();
                    currentUser.setGuid(response.Guid,getBaseContext());
                    currentUser.setUsername(LoginActivity.this.username, getBaseContext());
                    // The hashed password, not the typed text, is what is stored with the user.
                    currentUser.setPassword(encryptedPassword, getBaseContext());
                    currentUser.setGSMNumber(response.GSMNumber,getBaseContext());
                    currentUser.setProfilePictureName(response.ProfilePhotoURL,getBaseContext());
                    currentUser.setIsNotificationActive(response.IsNotificationActive,getBaseContext());
                    currentUser.setIsChatActive(response.IsChatActive,getBaseContext());

                    // If the local insert fails, navigation stops and the user stays on the login
                    // screen.
                    OperationResult operationResult=(new CurrentUserManager(getBaseContext())).addCurrentUserToLocalDatabase(currentUser);
                    if (!operationResult.IsSuccess){
                        SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_LocalDatabaseInsertError), Toast.LENGTH_SHORT);
                        progressDialog.dismiss();
                    } else {
                        // The GCM broadcast receiver component is enabled only after a successful
                        // sign-in and save. DONT_KILL_APP keeps the running process alive while
                        // the setting changes.
                        PackageManager pm=getBaseContext().getPackageManager();
                        ComponentName compName=new ComponentName(getBaseContext(),GcmBroadcastReceiver.class);
                        pm.setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
                        progressDialog.dismiss();
                        startActivity(new Intent(getBaseContext(),MainGridActivity.class));
                        // Finishing the whole affinity removes this login screen from the back
                        // stack, so Back from the main grid does not return here.
                        ActivityCompat.finishAffinity(currentActivity);
                    }
                }
            }

            @Override
            public void onError(VolleyError response) {
                SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);
                buttonLogin.setClickable(true);
                buttonLogin.setEnabled(true);
                progressDialog.dismiss();
            }
        });

        // Uses the default timeout, zero retries and zero backoff multiplier, so the request is
        // attempted exactly once.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,0,0));

        RequestQueue queue= SocialSmokerApplication.getInstance().getRequestQueue();
        queue.add(request);
        queue.start();
    }

    public void SignUpButtonOnClick(View v){
        startActivity(new Intent(this,SignUpActivity.class));
    }

    /**
     * Returns true only on SUCCESS. A user-recoverable error shows the Play Services dialog; any
     * other error finishes this activity. Both cases return false.
     */
    private boolean checkPlayServices(){
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Gives back the stored id only if it was saved under the current app version. For example,
     * stored version 3 with current version 4 returns an empty string, which forces a new
     * registration.
     */
    private String getRegistrationId(Context context) {
        String regId = sharedPreferenceHelper.getPropertyRegId();
        if (regId.isEmpty()) {
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = sharedPreferenceHelper.getPropertyAppVersion();
        int currentVersion = Tools.getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return regId;
    }

    /**
     * gcm.register blocks on the network, so it runs in doInBackground. onPostExecute then calls
     * sign-in on the UI thread whether or not registration succeeded. On IOException,
     * registrationId keeps its earlier empty value.
     */
    private void registerInBackground() {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // Normally set by the click handler already; this guard only covers a null
                    // instance.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getBaseContext());
                    }
                    registrationId = gcm.register(SENDER_ID);
                    // Persist the regID - no need to register again.
                    storeRegistrationId(getBaseContext(), registrationId);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    // If there is an error, don't just keep trying to register.
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                callSignInWebService();
            }
        }.execute(null, null, null);
    }

    /**
     * Saves the id together with the current app version, so getRegistrationId can discard it
     * after an app update.
     */
    private void storeRegistrationId(Context context, String regId) {
        int appVersion = Tools.getAppVersion(context);
        sharedPreferenceHelper.setPropertyRegId(regId);
        sharedPreferenceHelper.setPropertyAppVersion(appVersion);
    }
}
