package com.zalladex.socialsmoker.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalladex.socialsmoker.ArrayAdapters.ListViewFriendshipRequestAdapter;
import com.zalladex.socialsmoker.AsyncVolleyRequests.ApproveFriendshipRequest;
import com.zalladex.socialsmoker.AsyncVolleyRequests.GetFriendshipRequestsRequest;
import com.zalladex.socialsmoker.AsyncVolleyRequests.RejectOrRemoveFriendshipRequest;
import com.zalladex.socialsmoker.Interfaces.VolleyRequestListener;
import com.zalladex.socialsmoker.R;
import com.zalladex.socialsmoker.RequestDTOs.ApproveFriendshipInDTO;
import com.zalladex.socialsmoker.RequestDTOs.FriendshipRequestInDTO;
import com.zalladex.socialsmoker.RequestDTOs.RejectOrRemoveFriendshipInDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.ApproveFriendShipOutDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.FriendshipRequestResponse;
import com.zalladex.socialsmoker.WebServiceResponseClasses.RejectOrRemoveFriendshipOutDTO;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.Locale;

/**
 * Shows the friendship requests sent to the current user and handles the row buttons for
 * accepting and declining them.
 */
public class ShowFriendshipRequestsFragment extends Fragment{

    /**
     * These fields are static because FriendsActivity hands the button clicks to a fragment
     * instance that was never attached; the click handlers reach the shown list and the activity
     * through them. Every successful non-empty load replaces the adapter.
     */
    public static ListViewFriendshipRequestAdapter listViewFriendshipRequestAdapter;
    private static FragmentActivity currentActivity;

    private TextView textViewNoRequest;
    private ProgressBar progressBarLoading;
    private ListView listView;
    private GetFriendshipRequestsRequest request;
    private View currentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        currentFragment = inflater.inflate(R.layout.fragment_show_friendship_requests,container,false);

        listView=(ListView) currentFragment.findViewById(R.id.FragmentShowFriendshipRequests_ListView);
        textViewNoRequest=(TextView) currentFragment.findViewById(R.id.FragmentShowFriendshipRequests_TextViewNoRequest);
        progressBarLoading=(ProgressBar) currentFragment.findViewById(R.id.FragmentShowFriendshipRequests_ProgressBarLoading);

        currentActivity=getActivity();

        // The requests are fetched every time the view is created.
        makeRequestForFriendshipRequests();

        return currentFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get tracker.
        final Tracker t = SocialSmokerApplication.getInstance().getTracker(
                SocialSmokerApplication.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("Show Friendship Requests Fragment (SSA)");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public void makeRequestForFriendshipRequests() {

        // Every load resets the screen: the empty message is hidden, the spinner is shown and old
        // rows are cleared.
        textViewNoRequest.setVisibility(View.GONE);
        progressBarLoading.setVisibility(View.VISIBLE);

        if (listViewFriendshipRequestAdapter != null)
            listViewFriendshipRequestAdapter.clear();


        final FriendshipRequestInDTO friendshipRequestInDTO = new FriendshipRequestInDTO();

        //Get Account Information
        friendshipRequestInDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
        friendshipRequestInDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
        friendshipRequestInDTO.IsPasswordEncrypted = true;

        //Fill request dto
        friendshipRequestInDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());

        //Create request object
        request = new GetFriendshipRequestsRequest(friendshipRequestInDTO, new VolleyRequestListener<FriendshipRequestResponse>() {
            @Override
            public void onSuccess(FriendshipRequestResponse volleyResponse) {

                progressBarLoading.setVisibility(View.GONE);

                //Check web service operations succeeded?
                if (!volleyResponse.IsSuccess) {
                    SocialSmokerApplication.showToastMessage(volleyResponse.Message, Toast.LENGTH_SHORT);
                } else {

                    // A null list and an empty list both mean there is no request.
                    if (volleyResponse.FriendshipRequests == null || volleyResponse.FriendshipRequests.size() == 0) {
                        textViewNoRequest.setVisibility(View.VISIBLE);
                        return;
                    }

                    listViewFriendshipRequestAdapter = new ListViewFriendshipRequestAdapter(getActivity(), R.layout.list_view_friendship_request_item, volleyResponse.FriendshipRequests);
                    listView.setAdapter(listViewFriendshipRequestAdapter);
                }
            }

            @Override
            public void onError(VolleyError exp) {
                SocialSmokerApplication.showToastMessage(currentActivity.getResources().getString(R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);
                progressBarLoading.setVisibility(View.GONE);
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
        if (request != null)
            request.cancel();

        super.onPause();
    }

    /**
     * Approves the request of the user whose guid is in tag ID_1 and, on success, drops the row
     * whose position is in tag ID_2. Runs on a fragment instance that may never have been
     * attached, so only the static fields are used.
     */
    public void acceptFriendshipImageButtonOnClick(View v) {
        final ApproveFriendshipInDTO approveFriendshipInDTO = new ApproveFriendshipInDTO();

        //Get Account Information
        approveFriendshipInDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
        approveFriendshipInDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
        approveFriendshipInDTO.IsPasswordEncrypted = true;

        //Fill request dto
        approveFriendshipInDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
        approveFriendshipInDTO.FromUserGuid = v.getTag(R.string.ID_1).toString();

        final int itemPosition = (Integer) v.getTag(R.string.ID_2);

        //Create request object
        final ApproveFriendshipRequest approveRequest = new ApproveFriendshipRequest(approveFriendshipInDTO, new VolleyRequestListener<ApproveFriendShipOutDTO>() {
            @Override
            public void onSuccess(ApproveFriendShipOutDTO volleyResponse) {

                //Check web service operations succeeded?
                if (!volleyResponse.IsSuccess) {
                    SocialSmokerApplication.showToastMessage(volleyResponse.Message, Toast.LENGTH_SHORT);
                } else {
                    // itemPosition must still point at the same row when the response arrives.
                    listViewFriendshipRequestAdapter.remove(listViewFriendshipRequestAdapter.getItem(itemPosition));
                    listViewFriendshipRequestAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(VolleyError exp) {
                SocialSmokerApplication.showToastMessage(currentActivity.getResources().getString(R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);
            }
        });

        //disable retry policy
        approveRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                0.0f));

        //Send request
        final RequestQueue q = SocialSmokerApplication.getInstance().getRequestQueue();
        q.add(approveRequest);
        q.start();
    }

    /**
     * Rejects the request of the user whose name is in tag ID_3 and, on success, drops the row
     * whose position is in tag ID_4. Like the accept handler it uses only the static fields.
     */
    public void declineFriendshipImageButtonOnClick(View v) {
        final RejectOrRemoveFriendshipInDTO rejectOrRemoveFriendshipInDTO = new RejectOrRemoveFriendshipInDTO();

        //Get Account Information
        rejectOrRemoveFriendshipInDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
        rejectOrRemoveFriendshipInDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
        rejectOrRemoveFriendshipInDTO.IsPasswordEncrypted = true;

        //Fill request dto
        rejectOrRemoveFriendshipInDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
        rejectOrRemoveFriendshipInDTO.FriendUsername = v.getTag(R.string.ID_3).toString();

        final int itemPosition = (Integer) v.getTag(R.string.ID_4);

        //Create request object
        final RejectOrRemoveFriendshipRequest rejectRequest = new RejectOrRemoveFriendshipRequest(rejectOrRemoveFriendshipInDTO, new VolleyRequestListener<RejectOrRemoveFriendshipOutDTO>() {
            @Override
            public void onSuccess(RejectOrRemoveFriendshipOutDTO volleyResponse) {

                //Check web service operations succeeded?
                if (!volleyResponse.IsSuccess) {
                    SocialSmokerApplication.showToastMessage(volleyResponse.Message, Toast.LENGTH_SHORT);
                } else {
                    // itemPosition must still point at the same row when the response arrives.
                    listViewFriendshipRequestAdapter.remove(listViewFriendshipRequestAdapter.getItem(itemPosition));
                    listViewFriendshipRequestAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(VolleyError exp) {
                SocialSmokerApplication.showToastMessage(currentActivity.getResources().getString(R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);
            }
        });

        //disable retry policy
        rejectRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                0.0f));

        //Send request
        final RequestQueue q = SocialSmokerApplication.getInstance().getRequestQueue();
        q.add(rejectRequest);
        q.start();
    }
}
