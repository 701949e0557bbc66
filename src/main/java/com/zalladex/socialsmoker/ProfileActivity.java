/*
 * Shows a user's profile and lets the viewer add or remove that user as a friend. The profile is
 * fetched with the GetUserProfileInDTO that the launching intent passes in. onCreate binds the
 * views, hides the main layout and starts the profile request. A successful reply fills the views,
 * sets the friendship button's text, colour and tag, and then shows the layout; a failed reply or
 * a network error shows a toast and closes the activity. A click on the button reads its tag to
 * choose add or remove, and removeOrAddInProgress blocks further clicks until that request
 * answers.
 */
package com.zalladex.socialsmoker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.zalladex.socialsmoker.AsyncVolleyRequests.AddNewFriendRequest;
import com.zalladex.socialsmoker.AsyncVolleyRequests.GetUserProfileRequest;
import com.zalladex.socialsmoker.AsyncVolleyRequests.RejectOrRemoveFriendshipRequest;
import com.zalladex.socialsmoker.Enums.FriendshipTypes;
import com.zalladex.socialsmoker.Interfaces.VolleyRequestListener;
import com.zalladex.socialsmoker.RequestDTOs.AddNewFriendRequestDTO;
import com.zalladex.socialsmoker.RequestDTOs.GetFriendListByUsernameInDTO;
import com.zalladex.socialsmoker.RequestDTOs.GetUserProfileInDTO;
import com.zalladex.socialsmoker.RequestDTOs.RejectOrRemoveFriendshipInDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.AddNewFriendResponse;
import com.zalladex.socialsmoker.WebServiceResponseClasses.GetUserProfileOutDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.RejectOrRemoveFriendshipOutDTO;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.Locale;

public class ProfileActivity extends SecureActivity implements View.OnClickListener , SwipeRefreshLayout.OnRefreshListener{
	public TextView cigarettesCount;
	public TextView dailyCigarette;
	public TextView favouriteCigarette;
	public TextView friendsCount;
	public RelativeLayout friendsLayout;
	public Button friendshipButton;
	public NetworkImageView imageView;
	/**
	 * Request parameters from the launching activity; they are reused unchanged for every refresh
	 * and supply the profile's username for friend actions.
	 */
	public GetUserProfileInDTO inDTOFromAway;
	private RelativeLayout mainLayout;
	/**
	 * Set to true by add and remove before their request is queued and cleared in every callback
	 * branch; onClick ignores the button while it is true.
	 */
	private boolean removeOrAddInProgress = false;
	private SwipeRefreshLayout swipeLayout;
	public TextView totalChatTime;
	private TextView usernameProfile;
	
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_in_right_to_left,R.anim.fade_out_right_to_left);
		setContentView(R.layout.activity_profile);
		// The launching intent must carry this parcelable in its extras, keyed by
		// GetUserProfileInDTO's class name.
		inDTOFromAway = (GetUserProfileInDTO)getIntent().getExtras().getParcelable(GetUserProfileInDTO.class.getName());
		swipeLayout = (SwipeRefreshLayout)findViewById(R.id.ActivityProfile_SwipeRefreshLayoutContainer);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_red_light ,android.R.color.white ,android.R.color.holo_red_light ,android.R.color.white);
		friendsLayout = (RelativeLayout)findViewById(R.id.ProfileActivity_Layout_Friends);
		friendsLayout.setOnClickListener(this);
		usernameProfile = (TextView)findViewById(R.id.ProfileActivity_TextView_Username);
		imageView = (NetworkImageView)findViewById(R.id.ProfileActivity_ProfilePicture);
		friendsCount = (TextView)findViewById(R.id.ProfileActivity_Friends_CountOfFriends);
		cigarettesCount = (TextView)findViewById(R.id.ProfileActivity_Cigarattes_CountOfCigarattes);
		cigarettesCount.setOnClickListener(this);
		favouriteCigarette = (TextView)findViewById(R.id.ProfileActivity_FavouriteCigaretteTextView_NameOfCigarette);
		dailyCigarette = (TextView)findViewById(R.id.ProfileActivity_DailyCigarattes_DailyCigaretteCount);
		totalChatTime = (TextView)findViewById(R.id.ProfileActivity_TotalChat_CountOfTotalChatTime);
		friendshipButton = (Button)findViewById(R.id.ProfileActivity_Button_AddOrRemoveButton);
		friendshipButton.setOnClickListener(this);
		mainLayout = (RelativeLayout)findViewById(R.id.ProfileActivity_MainLayout);
		// Kept invisible until a successful profile reply has filled the views, so a half-empty
		// profile is not shown while it loads.
		mainLayout.setVisibility(View.INVISIBLE);
		makeRequestForUserProfileFromOtherActivity();
	}

	/**
	 * Shows the refresh spinner and queues the profile request. Called from onCreate and on each
	 * pull-to-refresh, and each successful reply rewrites every view.
	 */
	public void makeRequestForUserProfileFromOtherActivity()
	{
		swipeLayout.setRefreshing(true);
		GetUserProfileRequest request = new GetUserProfileRequest(inDTOFromAway, new VolleyRequestListener<GetUserProfileOutDTO>()
		{

			@Override
			public void onSuccess(GetUserProfileOutDTO response)
			{
				swipeLayout.setRefreshing(false);
				// A reply that the server marks unsuccessful shows the server's message and closes
				// the activity.
				if(!response.IsSuccess)
				{
					SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);
					finish();
				}
				else
				{
					imageView.setImageUrl(response.ProfilePhotoURL ,SocialSmokerApplication.getInstance().getImageLoader(imageView));
					// Appending "" turns numeric counts into strings, so setText(CharSequence) is
					// used and not the overload that treats an int as a resource id.
					usernameProfile.setText(response.Username + "");
					friendsCount.setText(response.FriendCount + "");
					cigarettesCount.setText(response.TotalSmokedCigaretteCount + "");
					favouriteCigarette.setText(response.FavouriteCigaretteName + "");
					dailyCigarette.setText(response.TotalSmokedCigaretteCountInLast24Hours + "");
					totalChatTime.setText(response.TotalChatMinutes + "");
					// Viewing one's own profile, where the profile username equals the requester's
					// username, offers no friendship action.
					if(inDTOFromAway.UsernameForProfile.equals(inDTOFromAway.Username))
					{
						friendshipButton.setVisibility(View.INVISIBLE);
					}
					else{
						// FriendshipType 0 means add, 1 means remove and 2 means pending. The tag
						// holds the string resource id that getClickForAddOrRemoveButton reads.
						// Pending clears the tag, so clicks on it are ignored. Any other value leaves
						// the button as the layout defines it.
						if(response.FriendshipType == FriendshipTypes.NoFriendship)
						{
							friendshipButton.setTag(R.string.ProfileActivity_AddButtonText);
							friendshipButton.setText(R.string.ProfileActivity_AddButtonText);
							friendshipButton.setBackgroundColor(Color.parseColor("#A8E200"));
						}
						else if(response.FriendshipType == FriendshipTypes.Approved)
						{
							friendshipButton.setTag(R.string.ProfileActivity_RemoveButtonText);
							friendshipButton.setText(R.string.ProfileActivity_RemoveButtonText);
							friendshipButton.setBackgroundColor(Color.RED);
						}
						else if(response.FriendshipType == FriendshipTypes.RequestPending)
						{
							friendshipButton.setTag(null);
							friendshipButton.setText(R.string.ProfileActivity_RequestPendingButtonText);
							friendshipButton.setBackgroundColor(Color.GRAY);
							// Making the button visible here restores a button that add hid after
							// a successful request, when a later refresh reports the pending
							// state.
							friendshipButton.setVisibility(View.VISIBLE);
							
						}
					}
					mainLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(VolleyError response)
			{
				swipeLayout.setRefreshing(false);
				SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);
				finish();
			}
			
		});
		// Zero retries, so Volley sends the request once and any failure goes straight to onError.
		request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0f));
		RequestQueue socialSmokerRequestQueue = SocialSmokerApplication.getInstance().getRequestQueue();
		socialSmokerRequestQueue.add(request);
		// The queue is the application-wide one, and Volley's start() stops any running
		// dispatchers before it starts new ones.
		socialSmokerRequestQueue.start();
	}
	
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.ProfileActivity_Layout_Friends:
			
			// Builds the first page of up to 20 friends of the profile's user, using the current
			// user's credentials, and hands it to ShowFriendsActivity as a parcelable extra.
			GetFriendListByUsernameInDTO friendList = new GetFriendListByUsernameInDTO();
			friendList.Username = SocialSmokerApplication.getCurrentUser().getUsername().toString();
			friendList.Password = SocialSmokerApplication.getCurrentUser().getPassword().toString();
			friendList.IsPasswordEncrypted = true;
			// Upper-cased language code, for example "en" becomes "EN".
			friendList.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
			friendList.UsernameForFriendList = inDTOFromAway.UsernameForProfile;
			friendList.Count = 20;
			friendList.PageNumber = 1;
			Intent intent = new Intent(getBaseContext() ,ShowFriendsActivity.class);
			intent.putExtra(GetFriendListByUsernameInDTO.class.getName(), friendList);
			startActivity(intent);
			break;
		case R.id.ProfileActivity_Button_AddOrRemoveButton:
			// Drops clicks while an add or remove request is still waiting for its reply.
			if(!removeOrAddInProgress)
			{
				getClickForAddOrRemoveButton(v);
			}
			break;
		}

	}
	
	/**
	 * Dispatches on the tag set by the profile callback or by remove. The add text resource id
	 * calls add, the remove id calls remove, and any other value does nothing.
	 */
	public void getClickForAddOrRemoveButton(View v)
	{
		// A pending request leaves the button without a tag
		if(v.getTag() == null)
		{
			return;
		}
		// The tag holds an Integer, and the cast unboxes it so it can be compared with the
		// resource id.
		if((int)v.getTag() == (R.string.ProfileActivity_AddButtonText))
		{
				add(v);
		}
		else if((int)v.getTag() == (R.string.ProfileActivity_RemoveButtonText))
		{
				remove(v);
		}
	}

	/**
	 * Sends a remove-friendship request for the profile's user. On success the same button becomes
	 * an add button (text, tag and green colour), so the next click calls add. On failure the
	 * button is unchanged and the flag is cleared so the user can try again.
	 */
	public void remove(final View v)
	{
		removeOrAddInProgress = true;
		RejectOrRemoveFriendshipInDTO inDTO = new RejectOrRemoveFriendshipInDTO();
		inDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
		inDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
		inDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
		inDTO.IsPasswordEncrypted = true;
		inDTO.FriendUsername = inDTOFromAway.UsernameForProfile;
		RejectOrRemoveFriendshipRequest request = new RejectOrRemoveFriendshipRequest(inDTO, new VolleyRequestListener<RejectOrRemoveFriendshipOutDTO>()
		{
			@Override
			public void onSuccess(RejectOrRemoveFriendshipOutDTO response)
			{
				if(!response.IsSuccess)
				{
					SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);
					removeOrAddInProgress = false;
				}
				else
				{
					((Button)v).setText(getResources().getString(R.string.ProfileActivity_AddButtonText));
					v.setTag(R.string.ProfileActivity_AddButtonText);
					v.setBackgroundColor(Color.parseColor("#A8E200"));
					removeOrAddInProgress = false;
				}
			}

			@Override
			public void onError(VolleyError response)
			{
				SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);
				removeOrAddInProgress = false;
			}
			
		});
		request.setRetryPolicy(new DefaultRetryPolicy(0, 0 ,0f));
		RequestQueue socialSmokerRequestQueue = SocialSmokerApplication.getInstance().getRequestQueue();
		socialSmokerRequestQueue.add(request);
		socialSmokerRequestQueue.start();
	}
	
	/**
	 * Sends a friend request for the profile's user. On success the button is hidden, and a later
	 * refresh rebuilds it from the server's friendship type. On failure the button stays and the
	 * flag is cleared.
	 */
	public void add(final View v)
	{
		removeOrAddInProgress = true;
		AddNewFriendRequestDTO inDTO =new AddNewFriendRequestDTO();
		inDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
		inDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
		inDTO.IsPasswordEncrypted = true;
		inDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
		inDTO.AskedFriendUsername = inDTOFromAway.UsernameForProfile;
		AddNewFriendRequest request = new AddNewFriendRequest(inDTO, new VolleyRequestListener<AddNewFriendResponse>()
		{
			
			@Override
			public void onSuccess(AddNewFriendResponse response)
			{
				if(!response.IsSuccess)
				{
					SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);
					removeOrAddInProgress = false;
				}
				else
				{
					v.setVisibility(View.INVISIBLE);
					removeOrAddInProgress = false;
				}
			}
			
			@Override
			public void onError(VolleyError response)
			{
				SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);
				removeOrAddInProgress = false;
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(0,0,0f));
		RequestQueue socialSmokerRequestQueue = SocialSmokerApplication.getInstance().getRequestQueue();
		socialSmokerRequestQueue.add(request);
		socialSmokerRequestQueue.start();
	}
	/**
	 * Triggered by the swipe gesture; each callback of the profile request turns the spinner off.
	 */
	@Override
	public void onRefresh()
	{
		makeRequestForUserProfileFromOtherActivity();
	}
	/**
	 * Plays the left-to-right fade as this activity leaves, the reverse of the right-to-left fade
	 * set in onCreate.
	 */
	protected void onPause()
	{
		super.onPause();
		overridePendingTransition(R.anim.fade_in_left_to_right,R.anim.fade_out_left_to_right);
	}
}
