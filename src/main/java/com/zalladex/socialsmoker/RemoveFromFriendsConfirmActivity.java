/*
 * Asks the user to confirm removing a friend, using the friend's username, a list position and a
 * flag read from the intent extras. If the extras or the username are missing, it shows a toast
 * and closes. The confirm button sends a remove-friendship request. On success it shows the
 * server's message and closes; when IsNewFriendList is false it first removes the row at the
 * stored position from the adapter held statically by ShowFriendsFragment. The cancel button just
 * closes.
 */
package com.zalladex.socialsmoker;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.zalladex.socialsmoker.AsyncVolleyRequests.RejectOrRemoveFriendshipRequest;
import com.zalladex.socialsmoker.Fragments.ShowFriendsFragment;
import com.zalladex.socialsmoker.Interfaces.VolleyRequestListener;
import com.zalladex.socialsmoker.RequestDTOs.RejectOrRemoveFriendshipInDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.RejectOrRemoveFriendshipOutDTO;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.Locale;

public class RemoveFromFriendsConfirmActivity extends SecureActivity{

    private String friendUsername;
    /**
     * Index into ShowFriendsFragment's adapter; getInt returns 0 when the extra is absent.
     */
    private int itemPosition;
    private boolean IsNewFriendList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_remove_from_friends_confirm);
        Bundle bundle = getIntent().getExtras();
        if(bundle == null)
        {
            SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_MissingDataBetweenActivities), Toast.LENGTH_SHORT);
            // finish() does not end onCreate, so the else branch keeps the extras from being read
            // from a null bundle.
            finish();
        }
        else
        {
            friendUsername = bundle.getString("com.zalladex.SocialSmoker.FriendUsername");
            itemPosition = bundle.getInt("com.zalladex.SocialSmoker.ItemPosition");
            IsNewFriendList = bundle.getBoolean("com.zalladex.SocialSmoker.IsNewFriendList");
            if(friendUsername == null || friendUsername.length() == 0)
            {
                SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_MissingDataBetweenActivities), Toast.LENGTH_SHORT);
                finish();
            }
        }
    }

    /**
     * Uses the username stored in onCreate. Failures leave the screen open so the user can confirm
     * again or cancel.
     */
    public void removeFromFriendsConfirmButtonOnClick(View v)
    {
        RejectOrRemoveFriendshipInDTO inDTO = new RejectOrRemoveFriendshipInDTO();
        inDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
        inDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
        inDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
        inDTO.IsPasswordEncrypted = true;
        inDTO.FriendUsername = friendUsername;
        RejectOrRemoveFriendshipRequest request = new RejectOrRemoveFriendshipRequest(inDTO, new VolleyRequestListener<RejectOrRemoveFriendshipOutDTO>()
        {
            @Override
            public void onSuccess(RejectOrRemoveFriendshipOutDTO response)
            {
                if(!response.IsSuccess)
                {
                    SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);
                }
                else
                {
                    // Both branches show the server's message, but only a success changes the list
                    // and closes the screen.
                    SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);
                    if(IsNewFriendList)
                    {
                    }
                    if(IsNewFriendList)
                    {
                        finish();
                    }
                    else
                    {
                        // Removes the row at the position passed in by the list, then
                        // notifyDataSetChanged redraws the list view.
                        ShowFriendsFragment.listViewFriendsAdapter.remove(ShowFriendsFragment.listViewFriendsAdapter.getItem(itemPosition));
                        ShowFriendsFragment.listViewFriendsAdapter.notifyDataSetChanged();
                        finish();
                    }
                }
            }

            @Override
            public void onError(VolleyError response)
            {
                SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);
            }

        });
        // Zero retries, so the request is sent once and any failure goes straight to onError.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0 ,0f));
        RequestQueue socialSmokerRequestQueue = SocialSmokerApplication.getInstance().getRequestQueue();
        socialSmokerRequestQueue.add(request);
        socialSmokerRequestQueue.start();
    }

    public void removeFromFriendsCancelButtonOnClick(View v)
    {
        finish();
    }
}
