/*
 * Screen where the user picks a drink to go with a chosen cigarette, may type a message, and sends
 * this to the server. It inherits the login check and the drawer from SecureActivity. The
 * cigarette's name and image come from the launching intent, a tile tap records one drink, and the
 * two share icons only flip flags. zippoOnClick packs the user's credentials, language, chat
 * switch, drink and message into one request and sends it once. Only a successful response opens
 * the chosen sharing targets and closes the screen; on failure a message appears and the screen
 * stays open.
 */
package com.zalladex.socialsmoker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;
import com.zalladex.socialsmoker.AsyncVolleyRequests.SmokeCigaratteRequest;
import com.zalladex.socialsmoker.Enums.DrinkingTypes;
import com.zalladex.socialsmoker.Helpers.Tools;
import com.zalladex.socialsmoker.Interfaces.VolleyRequestListener;
import com.zalladex.socialsmoker.RequestDTOs.SmokeCigaratteDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.SmokeCigaratteResponse;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.Locale;

public class SelectDrinkingActivity extends SecureActivity {
    private ImageButton facebook;
    private ImageButton twitter;
    /**
     * False by default, so nothing is shared unless the matching icon was tapped. The flags are
     * read only after the server accepts the request.
     */
    private boolean isOnFacebook;
    private boolean isOnTwitter;
    /**
     * Stays NoDrink until a tile is tapped; the enum constant's name is what gets sent.
     */
    private String drinkingType = String.valueOf(DrinkingTypes.NoDrink);
    private LinearLayout linearLayoutCoffeeWrapper, linearLayoutTeaWrapper, linearLayoutColaGlassWrapper, linearLayoutBeerWrapper;
    private EditText editTextMessage;
    /**
     * Sent to the server, and substituted for {0} in the default tweet text.
     */
    private String cigaratteName;


    private Animation sexyAnimation;

    /**
     * Checked means chat is wanted; the inverse is sent as IsChatCanceled.
     */
    private Switch mySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // animacija activity
        overridePendingTransition(R.anim.fade_in_right_to_left,
                R.anim.fade_out_right_to_left);
        // Captured for the ad callback, where this would refer to the listener.
        final Activity activity = this;

        // Only a ready event for the STICKEEZ unit does anything: it shows that ad on this screen.
        // Every other unit or event is ignored.
        MobileCore.setAdUnitEventListener(new AdUnitEventListener() {
            // Callback for ad unit events
            @Override
            public void onAdUnitEvent(MobileCore.AD_UNITS adUnit,
                                      EVENT_TYPE eventType) {

                switch (adUnit) {
                    case STICKEEZ:
                        if (AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY == eventType)
                            MobileCore.showStickee(activity);
                        break;
                    default:
                        break;
                }
            }
        });

        // Goes through SecureActivity.setContentView, so this layout sits inside the drawer, and
        // the findViewById calls below reach its views.
        setContentView(R.layout.activity_smoke_cigaratte_drinking_selector);

        // Assumes the launching intent carries extras, including both the cigarette name and the
        // image name.
        cigaratteName = getIntent().getExtras().getString("com.zalladex.SocialSmoker.CigaratteName");
        // Tools turns the image name into a path, which is parsed as a URI for the image view.
        String cigaratteNameFullPath = Tools.getCigaratteImagePath(getIntent().getExtras().getString("com.zalladex.SocialSmoker.CigaratteImageName"));
        ((ImageView) findViewById(R.id.DrinkingSelector_ImageViewSelectedCigaratte)).setImageURI(Uri.parse(cigaratteNameFullPath));

        mySwitch = (Switch) findViewById(R.id.DrinkingSelector_Switch);
        // Starts checked, so IsChatCanceled is sent as false unless the user turns the switch off.
        mySwitch.setChecked(true);

        facebook = (ImageButton) findViewById(R.id.DrinkingSelector_ShareOnFacebook);
        twitter = (ImageButton) findViewById(R.id.DrinkingSelector_ShareOnTwitter);
        // One rotate animation instance drives both share icons.
        sexyAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.rotate);
        facebook.startAnimation(sexyAnimation);
        twitter.startAnimation(sexyAnimation);

        linearLayoutCoffeeWrapper = (LinearLayout) findViewById(R.id.DrinkingSelector_LinearLayoutCoffeeWrapper);
        linearLayoutTeaWrapper = (LinearLayout) findViewById(R.id.DrinkingSelector_LinearLayoutTeaWrapper);
        linearLayoutColaGlassWrapper = (LinearLayout) findViewById(R.id.DrinkingSelector_LinearLayoutColaGlassWrapper);
        linearLayoutBeerWrapper = (LinearLayout) findViewById(R.id.DrinkingSelector_LinearLayoutBeerWrapper);

        editTextMessage = (EditText) findViewById(R.id.DrinkingSelector_EditTextMessage);

        Tracker tracker = SocialSmokerApplication.getInstance().getTracker(SocialSmokerApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName("Select Drinking Activity (SSA)");
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }


    //region sharing and saving showed cigaratte !
    public void drinkSelectedOnClick(View v) {

        // Each branch records its drink, paints the tapped tile blue and the other three white, so
        // the tiles show one choice at a time. For example, tapping Tea stores "Tea" and whitens
        // the coffee, cola and beer tiles. A tap on any other view changes nothing.
        if (v.getId() == R.id.DrinkingSelector_LinearLayoutCoffeeWrapper) {
            drinkingType = String.valueOf(DrinkingTypes.Coffee);
            v.setBackgroundColor(Color.parseColor("#00a8e6"));
            linearLayoutTeaWrapper.setBackgroundColor(Color.parseColor("#ffffff"));
            linearLayoutColaGlassWrapper.setBackgroundColor(Color.parseColor("#ffffff"));
            linearLayoutBeerWrapper.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if (v.getId() == R.id.DrinkingSelector_LinearLayoutTeaWrapper) {
            drinkingType = String.valueOf(DrinkingTypes.Tea);
            v.setBackgroundColor(Color.parseColor("#00a8e6"));
            linearLayoutCoffeeWrapper.setBackgroundColor(Color.parseColor("#ffffff"));
            linearLayoutColaGlassWrapper.setBackgroundColor(Color.parseColor("#ffffff"));
            linearLayoutBeerWrapper.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if (v.getId() == R.id.DrinkingSelector_LinearLayoutColaGlassWrapper) {
            drinkingType = String.valueOf(DrinkingTypes.Cola);
            v.setBackgroundColor(Color.parseColor("#00a8e6"));
            linearLayoutCoffeeWrapper.setBackgroundColor(Color.parseColor("#ffffff"));
            linearLayoutTeaWrapper.setBackgroundColor(Color.parseColor("#ffffff"));
            linearLayoutBeerWrapper.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if (v.getId() == R.id.DrinkingSelector_LinearLayoutBeerWrapper) {
            drinkingType = String.valueOf(DrinkingTypes.Beer);
            v.setBackgroundColor(Color.parseColor("#00a8e6"));
            linearLayoutCoffeeWrapper.setBackgroundColor(Color.parseColor("#ffffff"));
            linearLayoutTeaWrapper.setBackgroundColor(Color.parseColor("#ffffff"));
            linearLayoutColaGlassWrapper.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    public void shareOnFacebook(View v) {
        // Each tap reverses the flag and swaps between the coloured icon and the grey icon.
        if (!isOnFacebook) {
            isOnFacebook = true;
            facebook.setImageDrawable(getResources().getDrawable(R.drawable.fb_icon));
        } else if (isOnFacebook) {
            isOnFacebook = false;
            facebook.setImageDrawable(getResources().getDrawable(R.drawable.fb_icon_gray));
        }
    }

    /**
     * The parameter shadows the field. With it false nothing happens. If the app has a launch
     * intent, the store link is shared straight to it as plain text; otherwise the web sharer
     * opens in a browser.
     */
    public void isShareOnFacebook(View v, boolean isOnFacebook) {
        if (isOnFacebook) {
            Intent isAppInstalled = v.getContext().getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
            if (isAppInstalled != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.zalladex.socialsmoker");
                shareIntent.setPackage("com.facebook.katana");
                startActivity(shareIntent);
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/sharer.php?u=https://play.google.com/store/apps/details?id=com.zalladex.socialsmoker"));
                startActivity(browserIntent);
            }
        }
    }

    public void isShareOnTwitter(View v, boolean isOnTwitter) {
        if (isOnTwitter) {
            String tweet;
            // An empty box falls back to the ShareOnSocial_Text string with {0} replaced by the
            // cigarette name. Either way the store link is appended after " - ".
            if (editTextMessage.getText().toString().length() == 0) {
                tweet = getResources().getString(R.string.ShareOnSocial_Text).replace("{0}", cigaratteName);
            } else {
                tweet = editTextMessage.getText().toString();
            }
            tweet += " - https://play.google.com/store/apps/details?id=com.zalladex.socialsmoker";
            Intent isAppInstalled = v.getContext().getPackageManager().getLaunchIntentForPackage("com.twitter.android");
            // A launch intent means the app is installed, so the tweet goes to it directly;
            // otherwise the web tweet page opens.
            if (isAppInstalled != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, tweet);
                shareIntent.setPackage("com.twitter.android");
                startActivity(shareIntent);
            } else {
                // Uri.encode keeps spaces and symbols in the tweet intact inside the query string.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?status=" + Uri.encode(tweet)));
                startActivity(browserIntent);
            }
        }
    }

    public void shareOnTwitter(View v) {
        // Same toggle as shareOnFacebook, with the coloured and grey logos for this service.
        if (!isOnTwitter) {
            isOnTwitter = true;
            twitter.setImageDrawable(getResources().getDrawable(R.drawable.twitter_logo));
        } else if (isOnTwitter) {
            isOnTwitter = false;
            twitter.setImageDrawable(getResources().getDrawable(R.drawable.twitter_logo_gray));
        }
    }

    public void zippoOnClick(final View v) {
        //Koristimo ovaj Data Trasfer Object
        SmokeCigaratteDTO inDTO = new SmokeCigaratteDTO();

        // The switch is inverted: unchecking it asks the server to cancel the chat.
        inDTO.IsChatCanceled = !mySwitch.isChecked();
        inDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
        inDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
        inDTO.IsPasswordEncrypted = true;
        // Language code in upper case, for example "en" becomes "EN".
        inDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
        inDTO.CigaratteName = cigaratteName;
        inDTO.DrinkingType = drinkingType;
        inDTO.TextMessage = editTextMessage.getText().toString();

        // Indeterminate dialog that stays up until either callback dismisses it.
        final ProgressDialog progressDialog =
                ProgressDialog.show(
                        SelectDrinkingActivity.this,
                        getResources().getString(R.string.Message_ProgressDialogSmokingCigaratteTitle),
                        getResources().getString(R.string.Message_ProgressDialogLoadingMessage), true);
        progressDialog.show();

        SmokeCigaratteRequest request = new
                SmokeCigaratteRequest(inDTO, new VolleyRequestListener<SmokeCigaratteResponse>() {
            @Override
            public void onSuccess(SmokeCigaratteResponse response) {
                //Ugasili smo Progressdialog cim nam je stigao odgovor
                progressDialog.dismiss();
                //Uzimamo Is Success i na osnovu njega izbacivali poruku
                if (!response.IsSuccess) {
                    //U slucaju greske pises neuspesno
                    SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);
                } else {
                    //U slucaju uspeha prikazujemo poruku
                    SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);
                    //Sharing if is on fb or twitter
                    isShareOnFacebook(v, isOnFacebook);
                    // Runs only after the server reports success and before finish. Each enabled
                    // share starts its own activity.
                    isShareOnTwitter(v, isOnTwitter);
                    //Zatvaramo activity
                    finish();
                }
            }

            @Override
            public void onError(VolleyError response) {
                //U slucaju greske pises neuspesno
                SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);
                // The screen stays open after an error, so the user can tap again.
                progressDialog.dismiss();
            }
        });
        //Request was set to run only once !
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 0.0F));
        RequestQueue mRequestQueue = SocialSmokerApplication.getInstance().getRequestQueue();
        mRequestQueue.add(request);
        //Start the request immediately
        mRequestQueue.start();

    }
    //endregion

    //region addindtional configuration
    @Override
    protected void onPause() {
        // Uses the left-to-right transition when leaving, the reverse of the one set in onCreate.
        super.onPause();
        overridePendingTransition(R.anim.fade_in_left_to_right,
                R.anim.fade_out_left_to_right);
    }
    //endregion

}
