/*
 * Shows the current user's friends in a list with pull-to-refresh, loading them from the web
 * service when the view is created and again on each refresh. makeRequestForFriends clears the
 * shared adapter and shows a progress bar. On success it builds a new adapter from the returned
 * users, or shows a no-friends text when there are none. onScroll lets the swipe gesture start
 * only while the list is at its top. The click handlers read usernames and positions from view
 * tags and start the remove-confirmation or profile activity through FriendsActivity's static
 * activity.
 */
package com.zalladex.socialsmoker.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalladex.socialsmoker.ArrayAdapters.ListViewFriendsAdapter;
import com.zalladex.socialsmoker.AsyncVolleyRequests.GetFriendsRequest;
import com.zalladex.socialsmoker.FriendsActivity;
import com.zalladex.socialsmoker.Interfaces.VolleyRequestListener;
import com.zalladex.socialsmoker.ProfileActivity;
import com.zalladex.socialsmoker.R;
import com.zalladex.socialsmoker.RemoveFromFriendsConfirmActivity;
import com.zalladex.socialsmoker.RequestDTOs.GetFriendsInDTO;
import com.zalladex.socialsmoker.RequestDTOs.GetUserProfileInDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.GetFriendsOutDTO;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.Locale;

public class ShowFriendsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener{

    /**
     * Public and static so code outside this fragment can reach the current list. It is replaced
     * by a new adapter on each successful non-empty load.
     */
    public static ListViewFriendsAdapter listViewFriendsAdapter;
    public Activity currentActivity;

    private TextView textViewNoFriend;
    private ProgressBar progressBarLoading;
    private SwipeRefreshLayout swipeLayout;
    private ListView listView;
    private GetFriendsRequest request;
    private View currentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        currentFragment = inflater.inflate(R.layout.fragment_show_friends,container,false);

        listView=(ListView) currentFragment.findViewById(R.id.FragmentShowFriends_ListView);
        textViewNoFriend=(TextView) currentFragment.findViewById(R.id.FragmentShowFriends_TextViewNoFriend);
        progressBarLoading=(ProgressBar) currentFragment.findViewById(R.id.FragmentShowFriends_ProgressBarLoading);

        currentActivity=getActivity();


        swipeLayout = (SwipeRefreshLayout) currentFragment.findViewById(R.id.FragmentShowFriends_SwipeRefreshLayoutContainer);
        // This fragment is the refresh listener, so a pull calls onRefresh and therefore
        // makeRequestForFriends.
        swipeLayout.setOnRefreshListener(this);
        // The refresh indicator colours alternate between red and white.
        swipeLayout.setColorScheme(android.R.color.holo_red_light,
                android.R.color.white,
                android.R.color.holo_red_light,
                android.R.color.white);
        listView.setOnScrollListener(this);

        // Loading starts as soon as the view is built, before onActivityCreated runs.
        makeRequestForFriends();

        return currentFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get tracker.
        final Tracker t = SocialSmokerApplication.getInstance().getTracker(
                SocialSmokerApplication.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("Show Friends Fragment (SSA)");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public void makeRequestForFriends() {

        textViewNoFriend.setVisibility(View.GONE);
        progressBarLoading.setVisibility(View.VISIBLE);

        // Clearing first empties the visible list while loading. The adapter is null until the
        // first successful load, hence the check.
        if (listViewFriendsAdapter != null)
            listViewFriendsAdapter.clear();


        final GetFriendsInDTO getFriendsInDTO = new GetFriendsInDTO();

        //Get Account Information
        getFriendsInDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
        getFriendsInDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
        getFriendsInDTO.IsPasswordEncrypted = true;

        //Fill request dto
        getFriendsInDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());

        //Create request object
        request = new GetFriendsRequest(getFriendsInDTO, new VolleyRequestListener<GetFriendsOutDTO>() {
            @Override
            public void onSuccess(GetFriendsOutDTO volleyResponse) {

                // Both the swipe indicator and the progress bar are hidden on every outcome,
                // whether the load came from view creation or from a pull.
                swipeLayout.setRefreshing(false);
                progressBarLoading.setVisibility(View.GONE);

                //Check web service operations succeeded?
                if (!volleyResponse.IsSuccess) {
                    SocialSmokerApplication.showToastMessage(volleyResponse.Message, Toast.LENGTH_SHORT);
                } else {

                    // A null or empty list shows the no-friends text and returns early. The
                    // cleared adapter stays in place, so the list remains empty.
                    if (volleyResponse.FoundUsers == null || volleyResponse.FoundUsers.size() == 0) {
                        textViewNoFriend.setVisibility(View.VISIBLE);
                        return;
                    }

                    // A new adapter is built for each load rather than refilling the old one.
                    listViewFriendsAdapter = new ListViewFriendsAdapter(getActivity(), R.layout.list_view_friend_item, volleyResponse.FoundUsers);
                    listView.setAdapter(listViewFriendsAdapter);
                }

            }

            @Override
            public void onError(VolleyError exp) {
                SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);
                progressBarLoading.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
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
        // Cancelling keeps the request's callbacks from touching the views after the fragment is
        // paused.
        if (request != null)
            request.cancel();

        super.onPause();
    }

    public void deleteFriendImageButtonOnClick(View v) {

        // Tag ID_3 holds the friend's username and ID_4 their list position, and both are passed
        // to the confirmation screen. IsNewFriendList is passed as false for items from this list.
        final Intent removeFromFriendsIntent = new Intent(FriendsActivity.thisContext,RemoveFromFriendsConfirmActivity.class);
        removeFromFriendsIntent.putExtra("com.zalladex.SocialSmoker.FriendUsername",v.getTag(R.string.ID_3).toString());
        removeFromFriendsIntent.putExtra("com.zalladex.SocialSmoker.ItemPosition",((Integer) v.getTag(R.string.ID_4)));
        removeFromFriendsIntent.putExtra("com.zalladex.SocialSmoker.IsNewFriendList", false);
        FriendsActivity.thisActivity.startActivity(removeFromFriendsIntent);
    }

    @Override
    public void onRefresh() {
        makeRequestForFriends();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    /**
     * Packs the signed-in account and the tapped friend's username (tag ID_1) into a profile
     * request DTO and hands it to ProfileActivity as an extra. For putExtra to accept the DTO, its
     * type must be Serializable or Parcelable.
     */
    public void makeProfileRequestUsernameOnClick(View v) {
        final GetUserProfileInDTO getUserProfileInDTO = new GetUserProfileInDTO();
        getUserProfileInDTO.UsernameForProfile = v.getTag(R.string.ID_1).toString();

        //Get Account Information
        getUserProfileInDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
        getUserProfileInDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
        getUserProfileInDTO.IsPasswordEncrypted = true;

        //Fill request dto
        getUserProfileInDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());

        final Intent friendActivityIntent = new Intent(FriendsActivity.thisActivity,ProfileActivity.class);
        friendActivityIntent.putExtra("com.zalladex.socialsmoker.RequestDTOs.GetUserProfileInDTO", getUserProfileInDTO);
        FriendsActivity.thisActivity.startActivity(friendActivityIntent);
    }

    /**
     * Builds the same DTO and starts the same activity as makeProfileRequestUsernameOnClick; only
     * the handler name differs.
     */
    public void makeProfileRequestProfilPhotoOnClick(View v) {
        final GetUserProfileInDTO getUserProfileInDTO = new GetUserProfileInDTO();
        getUserProfileInDTO.UsernameForProfile = v.getTag(R.string.ID_1).toString();

        //Get Account Information
        getUserProfileInDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
        getUserProfileInDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
        getUserProfileInDTO.IsPasswordEncrypted = true;

        //Fill request dto
        getUserProfileInDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());

        final Intent friendActivityIntent = new Intent(FriendsActivity.thisActivity,ProfileActivity.class);
        friendActivityIntent.putExtra("com.zalladex.socialsmoker.RequestDTOs.GetUserProfileInDTO", getUserProfileInDTO);
        FriendsActivity.thisActivity.startActivity(friendActivityIntent);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Swipe-to-refresh is allowed only when the first row is visible. With firstVisibleItem 3
        // it is disabled, so pulling down scrolls the list back up instead of reloading.
        if(firstVisibleItem==0)
            swipeLayout.setEnabled(true);
        else
            swipeLayout.setEnabled(false);
    }
}
