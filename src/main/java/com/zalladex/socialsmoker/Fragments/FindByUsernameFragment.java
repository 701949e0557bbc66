/*
 * Shows the find-by-username screen and sends a friend request for the username stored on the
 * clicked button's tag. The button is hidden and disabled while the request runs. The callbacks
 * re-enable it, and make it visible again only when the request fails or the service reports
 * failure. onPause cancels the pending request so its callbacks do not run after the fragment is
 * paused.
 */
package com.zalladex.socialsmoker.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalladex.socialsmoker.AsyncVolleyRequests.AddNewFriendRequest;
import com.zalladex.socialsmoker.Interfaces.VolleyRequestListener;
import com.zalladex.socialsmoker.R;
import com.zalladex.socialsmoker.RequestDTOs.AddNewFriendRequestDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.AddNewFriendResponse;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.Locale;

public class FindByUsernameFragment extends Fragment{

    /**
     * Holds the root view inflated in onCreateView; nothing else in this class reads it.
     */
    private View currentFragment;

    private AddNewFriendRequest request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        currentFragment = inflater.inflate(R.layout.fragment_find_user_by_username,container,false);

        return currentFragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get tracker.
        final Tracker t = SocialSmokerApplication.getInstance().getTracker(
                SocialSmokerApplication.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("Find By Username Fragment (SSA)");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public void sendFriendshipRequestImageButtonOnClick(final View view) {

        // The target username comes from the view's tag under key R.string.ID_1. An empty value
        // means no request is built or sent.
        final String  askedFriendUsername = String.valueOf(view.getTag(R.string.ID_1));
        if (askedFriendUsername.length() == 0)
            return;

        final AddNewFriendRequestDTO addNewFriendRequestDTO = new AddNewFriendRequestDTO();

        //Get account information
        addNewFriendRequestDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
        addNewFriendRequestDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
        addNewFriendRequestDTO.IsPasswordEncrypted = true;

        //Request information
        addNewFriendRequestDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
        addNewFriendRequestDTO.AskedFriendUsername = askedFriendUsername;

        // The button is hidden at once and stays hidden after a successful request. A failure makes
        // it visible again.
        view.setVisibility(View.INVISIBLE);
        view.setClickable(false);
        view.setEnabled(false);



        //Create request object
        request = new AddNewFriendRequest(addNewFriendRequestDTO, new VolleyRequestListener<AddNewFriendResponse>() {
            @Override
            public void onSuccess(AddNewFriendResponse volleyResponse) {

                // The button is re-enabled on every success but stays invisible unless the service
                // reports failure. In that case the service's message is shown and the button is
                // made visible again.
                view.setClickable(true);
                view.setEnabled(true);

                //Check web service operations succeeded?
                if (!volleyResponse.IsSuccess) {
                    SocialSmokerApplication.showToastMessage(volleyResponse.Message,Toast.LENGTH_SHORT);
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(VolleyError exp) {

                // Network or parsing errors show a generic message and restore the button fully,
                // so the user can try again.
                SocialSmokerApplication.showToastMessage(view.getResources().getString(R.string.Message_UnexpectedErrorOccurred),Toast.LENGTH_SHORT);
                view.setClickable(true);
                view.setEnabled(true);
                view.setVisibility(View.VISIBLE);
            }
        });

        //disable retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                0.0f));

        //Send request
        final RequestQueue q = SocialSmokerApplication.getInstance().getRequestQueue();
        q.add(request);
        q.start();
    }

    @Override
    public void onPause() {
        // request holds only the most recent send, and cancelling it stops its callbacks from
        // running.
        if (request != null)
            request.cancel();
        super.onPause();
    }
}
