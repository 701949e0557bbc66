/*
 * Shows the signed-in user's friends as a paged list loaded from a web service, with
 * pull-to-refresh and loading on scroll. The request DTO comes from the launching Intent, and its
 * PageNumber field is the page cursor: makeRequest sends it and advances it after each non-empty
 * page, and onRefresh resets it to 1. The loadingMore and allDataLoaded flags decide whether a
 * scroll or a refresh may start a new request. The list adapter is static, so a later instance of
 * this screen finds the previous adapter and clears it in onCreate. Row handlers open a profile,
 * send a friendship request, open a removal confirmation, or remove a row after the server accepts
 * the removal.
 */
package com.zalladex.socialsmoker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.zalladex.socialsmoker.ArrayAdapters.ListViewShowFriendsAdapter;
import com.zalladex.socialsmoker.AsyncVolleyRequests.AddNewFriendRequest;
import com.zalladex.socialsmoker.AsyncVolleyRequests.GetFriendListByUsernameRequest;
import com.zalladex.socialsmoker.AsyncVolleyRequests.RejectOrRemoveFriendshipRequest;
import com.zalladex.socialsmoker.Enums.FriendshipTypes;
import com.zalladex.socialsmoker.Interfaces.VolleyRequestListener;
import com.zalladex.socialsmoker.ListViewClasses.FoundUserItem;
import com.zalladex.socialsmoker.RequestDTOs.AddNewFriendRequestDTO;
import com.zalladex.socialsmoker.RequestDTOs.GetFriendListByUsernameInDTO;
import com.zalladex.socialsmoker.RequestDTOs.GetUserProfileInDTO;
import com.zalladex.socialsmoker.RequestDTOs.RejectOrRemoveFriendshipInDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.AddNewFriendResponse;
import com.zalladex.socialsmoker.WebServiceResponseClasses.GetFriendListByUsernameResponse;
import com.zalladex.socialsmoker.WebServiceResponseClasses.RejectOrRemoveFriendshipOutDTO;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own item-click and swipe-refresh listener; onItemClick is empty, so row actions go
 * through the public handler methods below.
 */
public class ShowFriendsActivity extends SecureActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    public ListView listView;
    private List<FoundUserItem> data;
    /**
     * Every page request sends this same object, so changing PageNumber here is what moves the
     * paging forward.
     */
    public GetFriendListByUsernameInDTO inDTOFromAway;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Holds the most recent list request so that onRefresh can cancel it before clearing the rows.
     */
    private GetFriendListByUsernameRequest request;
    public int lastItemPosition = 0;
    /**
     * Static, so it outlives one instance of the activity; onCreate clears it when isFull shows it
     * was already built.
     */
    public static ListViewShowFriendsAdapter listViewAdapter;
    public int PageNumber;
    /**
     * True while a list request is in flight; onScroll fires many times at the list end, and this
     * flag keeps that to one request.
     */
    public boolean loadingMore;
    public Activity theContext;
    public int say = 0;
    /**
     * Set once the adapter is first built and never reset here, so each later instance clears the
     * old adapter on creation.
     */
    private static boolean isFull = false;

    private int itemsPerPage = 10; // page size; a shorter page means the last page was received
    /**
     * Set when a page returns fewer than itemsPerPage rows, which stops further loading until
     * onRefresh resets it.
     */
    private boolean allDataLoaded = false;

    public static int lastItemsPosition;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Entry animation; onPause plays the mirrored one when the screen is left.
        overridePendingTransition(R.anim.fade_in_right_to_left, R.anim.fade_out_right_to_left); //animate transition
        setContentView(R.layout.activity_show_friends);

        // The launching Intent must carry the friend-list DTO under this key, because the code
        // below reads its PageNumber straight away.
        inDTOFromAway = this.getIntent().getExtras().getParcelable("com.zalladex.socialsmoker.RequestDTOs.GetFriendListByUsernameInDTO");

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.ActivitiyShowFriends_SwipeRefreshLayoutContainer);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_red_light, android.R.color.white, android.R.color.holo_red_light, android.R.color.white);
        swipeLayout.setEnabled(true);
        // No request is sent here; with an empty list the scroll listener sees 0 visible rows out
        // of 0 and calls makeRequest itself.
        swipeLayout.setRefreshing(true);

        // Clears rows left by a previous instance, so the first successful page below builds a
        // fresh adapter for this ListView.
        if (isFull)
            listViewAdapter.clear(); // when Activity is Resumed

        data = new ArrayList<FoundUserItem>();
        PageNumber = inDTOFromAway.PageNumber;

        theContext = this;
        listView = (ListView) findViewById(R.id.ShowFriendsActivity_ListView);
        listView.setClickable(true); // list view is clickable
        listView.setOnItemClickListener(this); // what to do on item click
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe-to-refresh is enabled only while the first row is at the top, so dragging
                // down in the middle of the list scrolls it instead of reloading.
                if (firstVisibleItem == 0)
                    swipeLayout.setEnabled(true);
                else
                    swipeLayout.setEnabled(false);

                // Example: first visible 0, 10 visible, 10 total gives 10 == 10, so the next page
                // is requested; an empty list gives 0 == 0 and loads the first page.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((lastInScreen == totalItemCount) && !(loadingMore)) {
                    lastItemPosition = lastInScreen;
                    makeRequest();
                }
            }
        });

    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {

    }

    /**
     * Has three outcomes: if everything is loaded or a request is already running, it only stops
     * the spinner; otherwise it sends the DTO's current page.
     */
    public void makeRequest() {

        if (allDataLoaded) // nothing to load anymore
        {
            swipeLayout.setRefreshing(false); // Disable the progress bar
        } else {
            if (loadingMore) // is loading process alive?
            {
                swipeLayout.setRefreshing(false); // Disable the progress bar
            } else {
                loadingMore = true; // loading begins.
                // On success the flag is cleared before the response is checked, so a server
                // failure or an empty page still allows a later attempt.
                request = new GetFriendListByUsernameRequest(inDTOFromAway, new VolleyRequestListener<GetFriendListByUsernameResponse>() {
                    @Override
                    public void onSuccess(GetFriendListByUsernameResponse response) {
                        swipeLayout.setRefreshing(false); // Disable the progress bar
                        loadingMore = false; // loading ended
                        if (!response.IsSuccess)
                            SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);
                        else if (response.FriendListOfUser == null || response.FriendListOfUser.size() == 0) {
                            // Do Nothing
                        } else {
                            // A new adapter is built when none exists or it has no rows, which
                            // covers the first page, the state after onRefresh, and the state
                            // after onCreate cleared the static adapter.
                            if (listViewAdapter == null || (listViewAdapter != null && listViewAdapter.getCount() == 0)) {
                                listViewAdapter = new ListViewShowFriendsAdapter(theContext, R.layout.list_view_show_friend_item, response.FriendListOfUser);
                                listView.setAdapter(listViewAdapter);
                                isFull = true;
                            } else
                                listViewAdapter.addAll(response.FriendListOfUser); // Add received items on adapter in order to Display new items appended if not first page.

                            // Example: a page of 7 rows is less than 10, so no more pages are
                            // requested; a full page of 10 leaves loading open.
                            if (response.FriendListOfUser.size() < itemsPerPage) // If this page got items less than itemsPerPage, it means this is last page.
                                allDataLoaded = true; // no things to load

                            Log.i("PageNumber", inDTOFromAway.PageNumber + "");
                            // The page advances only after a non-empty page, so an empty reply
                            // leaves the cursor where it was and the next scroll to the end asks
                            // for the same page again.
                            inDTOFromAway.PageNumber++;
                        }
                    }

                    @Override
                    public void onError(VolleyError response) {
                        // PageNumber is not advanced on error, so the next attempt fetches the
                        // same page again.
                        loadingMore = false; // loading alive state set to false in order to allow loading process again.
                        swipeLayout.setRefreshing(false); // Disable the progress bar
                        SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);
                    }
                });

                // Zero timeout, zero retries and no backoff multiplier, so Volley makes no repeat
                // attempts and a failure goes straight to onError.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        0,
                        0,
                        0f));
                RequestQueue queue = SocialSmokerApplication.getInstance().getRequestQueue();
                queue.add(request);
                queue.start();
            }
        }
    }

    /**
     * The row view's tag holds the username whose profile opens; the language is the device
     * language upper-cased, for example "en" becomes "EN".
     */
    public void textViewUsernameOnClick(View v) {
        GetUserProfileInDTO inDTO = new GetUserProfileInDTO();

        inDTO.UsernameForProfile = v.getTag().toString();
        inDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername().toString();
        inDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword().toString();
        inDTO.IsPasswordEncrypted = true;
        inDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());

        Intent intent = new Intent(getBaseContext(), ProfileActivity.class);
        intent.putExtra("com.zalladex.socialsmoker.RequestDTOs.GetUserProfileInDTO", inDTO);
        startActivity(intent);
    }

    /**
     * Same as the username handler, but it is reached from the row's profile photo.
     */
    public void imageViewProfilePhotoOnClick(View v) {
        GetUserProfileInDTO inDTO = new GetUserProfileInDTO();

        inDTO.UsernameForProfile = v.getTag().toString();
        inDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername().toString();
        inDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword().toString();
        inDTO.IsPasswordEncrypted = true;
        inDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());

        Intent intent = new Intent(getBaseContext(), ProfileActivity.class);
        intent.putExtra("com.zalladex.socialsmoker.RequestDTOs.GetUserProfileInDTO", inDTO);
        startActivity(intent);
    }

    /**
     * The view carries three tags: ID_1 holds the friendship type, ID_2 the row position, and ID_3
     * the friend's username; any other friendship type does nothing.
     */
    public void ImageButtonOnClickAddOrRemove(View v) { // Action that either add or remove a friendship connection
        // One of the following handled:
        if ((Byte) v.getTag(R.string.ID_1) == FriendshipTypes.Approved) // already friends: ask to confirm the removal
        {
            Intent intent = new Intent(this, RemoveFromFriendsConfirmActivity.class);
            intent.putExtra("com.zalladex.SocialSmoker.FriendUsername", v.getTag(R.string.ID_3).toString());
            intent.putExtra("com.zalladex.SocialSmoker.ItemPosition", (Integer) v.getTag(R.string.ID_2));
            intent.putExtra("com.zalladex.SocialSmoker.IsNewFriendList", true);
            startActivity(intent);
        } else if ((Byte) v.getTag(R.string.ID_1) == FriendshipTypes.NoFriendship) // not friends yet: send a friendship request
        {
            sendFriendshipRequest(v);
        }
    }

    /**
     * Does nothing unless both the position and username tags are present; after the server
     * confirms, it removes the adapter item at the stored position.
     */
    public void removeFriendship(final View v) {
        if (v.getTag(R.string.ID_2) != null && v.getTag(R.string.ID_3) != null) {
            RejectOrRemoveFriendshipInDTO inDTO = new RejectOrRemoveFriendshipInDTO();
            inDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
            inDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
            inDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
            inDTO.IsPasswordEncrypted = true;
            inDTO.FriendUsername = String.valueOf(v.getTag(R.string.ID_3));

            RejectOrRemoveFriendshipRequest request = new RejectOrRemoveFriendshipRequest(inDTO, new VolleyRequestListener<RejectOrRemoveFriendshipOutDTO>() {
                @Override
                public void onSuccess(RejectOrRemoveFriendshipOutDTO response) {
                    if (!response.IsSuccess) {
                        SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);
                    } else {
                        // The server message is shown in both branches; only on success is the row
                        // removed.
                        SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);

                        listViewAdapter.remove(listViewAdapter.getItem((int) v.getTag(R.string.ID_2)));
                        // Refreshes the ListView after the removal so the deleted row disappears.
                        listViewAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(VolleyError response) {
                    SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);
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
    }

    public void sendFriendshipRequest(View view) {
        // Returns without sending anything only when the tag's text is empty.
        String FriendUserName = String.valueOf(view.getTag(R.string.ID_3));
        if (FriendUserName.length() == 0)
            return;

        AddNewFriendRequestDTO inDTO = new AddNewFriendRequestDTO();
        inDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
        inDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
        inDTO.IsPasswordEncrypted = true;
        inDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
        inDTO.AskedFriendUsername = FriendUserName;

        AddNewFriendRequest request = new AddNewFriendRequest(inDTO, new VolleyRequestListener<AddNewFriendResponse>() {
            @Override
            public void onSuccess(AddNewFriendResponse response) {
                // On success the button's image is cleared, leaving the view in place but showing
                // nothing.
                if (!response.IsSuccess)
                    SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);
                else // after sending friendship request, the button must form invisible.
                    ((ImageButton) view).setImageBitmap(null);
            }

            @Override
            public void onError(VolleyError response) {
                SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);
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
     * The order matters: the cancel comes first so a late page is not appended after the clear,
     * and loadingMore is reset before makeRequest, because otherwise makeRequest would only stop
     * the spinner.
     */
    @Override
    public void onRefresh() {
        // Swipe to Refresh request action.
        // Clears the data collected in adapter and data in the list before. Resets the Page Number.
        if (request != null)
            request.cancel(); // a page still loading would be appended after the clear
        if (listViewAdapter != null)
            listViewAdapter.clear(); // clear adapter before
        data.clear();
        // Paging restarts at page 1 whatever page number the Intent originally supplied.
        inDTOFromAway.PageNumber = 1; // reset the page number to start again
        loadingMore = false; // reset loading more flag
        allDataLoaded = false; // reset all data is loaded on client flag
        makeRequest();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Plays the reverse of the entry animation used in onCreate.
        overridePendingTransition(R.anim.fade_in_left_to_right, R.anim.fade_out_left_to_right); //animate transition
    }
}
