/*
 * Lets the user enter a phone number with a country code and sends it to the web service as the
 * current user's GSM number. On success it stores the number and moves the find-user pager to its
 * contacts tab. onCreateView builds the country spinner and caches the views and context in static
 * fields that confirmButtonOnClick reads later. The click handler disables the button and shows a
 * progress dialog, and one of the two request callbacks restores both; onPause does the same
 * restore when it cancels a request. The full number with its code is kept in gsmNumber so the
 * success callback can save it on the current user.
 */
package com.zalladex.socialsmoker.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalladex.socialsmoker.AsyncVolleyRequests.UpdateGSMNumberRequest;
import com.zalladex.socialsmoker.FindUserActivity;
import com.zalladex.socialsmoker.Interfaces.VolleyRequestListener;
import com.zalladex.socialsmoker.PageAdapters.FindUserTabPageAdapter;
import com.zalladex.socialsmoker.R;
import com.zalladex.socialsmoker.RequestDTOs.UpdateGSMNumberInDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.UpdateGSMNumberResponse;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.Locale;

public class FindByContactsUnwrittenGSMNumberFragment extends Fragment{

    /**
     * Holds the country entries after onCreateView rewrites them. The confirm handler reads the
     * selected entry back from here by spinner position to extract the dialling code.
     */
    private static String[] countryList;

    private static Spinner spinnerCountries;
    private static EditText gsmNumberEditText;
    private static Context currentContext;
    private String gsmNumber;
    private static ViewGroup currentViewGroup;
    private static View currentView;
    private static FragmentActivity currentActivity;

    private UpdateGSMNumberRequest request;
    private ProgressDialog progressDialog;
    private View confirmButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentViewGroup=container;
        currentView = inflater.inflate(R.layout.fragment_find_user_by_contacts_unwritten_gsm_number,container,false);

        currentContext=currentView.getContext();

        spinnerCountries=(Spinner) currentView.findViewById(R.id.FragmentFindUserByUsernameUnwrittenGSMNumber_SpinnerCountryCode);

        gsmNumberEditText=(EditText) currentView.findViewById(R.id.FragmentFindUserByContactsUnwrittenGSMNumber_EditTextGSMNumber);

        final TelephonyManager telephonyManager = (TelephonyManager) currentView.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        countryList=currentView.getContext().getResources().getStringArray(R.array.CountryCodes);
        // Each entry holding a "+" is turned from a comma-separated pair into "name (code)", so a
        // made-up "Land,+12" becomes "Land (+12)". Entries without "+" are shown unchanged.
        for (int i=0; i<countryList.length; i++)
        {
            if(countryList[i].contains("+"))
            {
                final String[] strings = countryList[i].split(",");
                countryList[i] = strings[0] + " (" + strings[1] + ")";
            }
        }
        currentActivity=getActivity();

        // The adapter shows the rewritten array itself, so a spinner position indexes countryList
        // directly.
        final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(currentView.getContext(), android.R.layout.simple_spinner_dropdown_item,countryList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountries.setAdapter(spinnerArrayAdapter);

        return currentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get tracker.
        final Tracker t = SocialSmokerApplication.getInstance().getTracker(
                SocialSmokerApplication.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("Find By Contacts Unwritten GSM Number Fragment (SSA)");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public void confirmButtonOnClick(final View view)
    {
        gsmNumber = gsmNumberEditText.getText().toString().trim();
        // Nothing happens for an empty number or when spinner position 0 is selected, so the first
        // entry acts as "no country chosen".
        if (gsmNumber.length() != 0 && spinnerCountries.getSelectedItemPosition() != 0) {
            /* Parsing number */
            final String countryData=countryList[spinnerCountries.getSelectedItemPosition()];
            // Takes the text from "+" up to but not including ")", so "Land (+12)" with input
            // "3456" yields "+123456". This relies on the selected entry having been rewritten
            // into the "name (code)" form.
            gsmNumber = countryData.substring(countryData.indexOf("+"), countryData.indexOf(")")) + gsmNumber;

            //Show progress dialog for loading
            progressDialog = ProgressDialog.show(currentContext, currentContext.getResources().getString(R.string.Message_ProgressDialogLoadingTitle), currentContext.getResources().getString(R.string.Message_ProgressDialogLoadingMessage), true);
            progressDialog.show();

            //Create request dto
            final UpdateGSMNumberInDTO updateGSMNumberInDTO = new UpdateGSMNumberInDTO();

            //Get Account Information
            updateGSMNumberInDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
            updateGSMNumberInDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
            updateGSMNumberInDTO.IsPasswordEncrypted = true;

            //Fill request dto
            updateGSMNumberInDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
            updateGSMNumberInDTO.GSMNumber = gsmNumber;

            // Disabling the button blocks a second send while this request is in flight. It is
            // kept in confirmButton so onPause can re-enable it.
            view.setClickable(false);
            view.setEnabled(false);
            confirmButton = view;



            //Create request object
            request = new UpdateGSMNumberRequest(updateGSMNumberInDTO, new VolleyRequestListener<UpdateGSMNumberResponse>() {
                @Override
                public void onSuccess(UpdateGSMNumberResponse volleyResponse) {

                    //Dismiss and completed
                    progressDialog.dismiss();
                    view.setClickable(true);
                    view.setEnabled(true);

                    //Check web service operations succeeded?
                    if (!volleyResponse.IsSuccess) {
                        SocialSmokerApplication.showToastMessage(volleyResponse.Message,Toast.LENGTH_SHORT);
                    } else {
                        // Save new gsm number to current user
                        SocialSmokerApplication.getCurrentUser().setGSMNumber(gsmNumber,currentContext);

                        //Move to find by contacts gsm number fragment
                        FindUserTabPageAdapter pageAdapter = ((FindUserTabPageAdapter) FindUserActivity.viewPager.getAdapter());
                        pageAdapter.notifyDataSetChanged();
                        // After the adapter is notified, it is set on the pager again so the pages
                        // are rebuilt for the user's new number, and then tab index 1 is selected.
                        FindUserActivity.viewPager.setAdapter(pageAdapter);
                        FindUserActivity.viewPager.setCurrentItem(1);
                    }
                }

                @Override
                public void onError(VolleyError exp) {

                    SocialSmokerApplication.showToastMessage(view.getResources().getString(R.string.Message_UnexpectedErrorOccurred),Toast.LENGTH_SHORT);
                    view.setClickable(true);
                    view.setEnabled(true);
                    progressDialog.dismiss();
                }
            });

            //disable retry policy
            request.setRetryPolicy(new DefaultRetryPolicy(
                    DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                    0,
                    0.0f));

            //Send request
            final RequestQueue q = SocialSmokerApplication.getInstance().getRequestQueue();
            q.add(request);
            q.start();
        }
    }

    @Override
    public void onPause() {
        // Cancelling stops the response from being delivered after the fragment is paused, so the
        // dialog and the button are reset here instead of in the callbacks.
        if (request != null) {
            request.cancel();
            // request is assigned only after progressDialog and confirmButton, so both are
            // non-null whenever this branch runs. The branch also runs on pauses after the request
            // has already finished, where it just dismisses and re-enables again.
            progressDialog.dismiss();
            confirmButton.setClickable(true);
            confirmButton.setEnabled(true);
        }
        super.onPause();
    }
}
