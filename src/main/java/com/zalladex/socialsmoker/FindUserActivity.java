/*
 * Hosts a two-tab screen for searching other users, by username or by phone contacts, and runs the
 * username search itself. Swiping the ViewPager and picking an action bar tab keep each other in
 * step, and picking a tab caches that tab's fragment from the page adapter. Click handlers named
 * in the layouts land on this activity and are forwarded to those cached fragments. A username
 * search posts a Volley request whose callbacks fill a list view through the static adapter and
 * clear the pending-search flag, which onPause also clears after cancelling the request.
 */
package com.zalladex.socialsmoker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalladex.socialsmoker.ArrayAdapters.ListViewFoundUsersAdapter;
import com.zalladex.socialsmoker.AsyncVolleyRequests.FindUserRequest;
import com.zalladex.socialsmoker.Fragments.FindByContactsFragment;
import com.zalladex.socialsmoker.Fragments.FindByContactsUnwrittenGSMNumberFragment;
import com.zalladex.socialsmoker.Fragments.FindByUsernameFragment;
import com.zalladex.socialsmoker.Interfaces.VolleyRequestListener;
import com.zalladex.socialsmoker.ListViewClasses.FoundUserItem;
import com.zalladex.socialsmoker.PageAdapters.FindUserTabPageAdapter;
import com.zalladex.socialsmoker.RequestDTOs.SearchUserInDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.SearchUserResponse;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.List;
import java.util.Locale;

public class FindUserActivity extends FragmentActivity
{
	private Activity                                        thisActivity;
	private ActionBar                                       actionBar;
	private EditText                                        searchingUserEditText;
	private TextView                                        textViewNoUserFound;
	private ProgressBar                                     progressBarLoading;
	/**
	 * Most recent search request, kept so onPause can cancel it before its callbacks touch this
	 * screen's views.
	 */
	private FindUserRequest                          		request;
	private boolean                                         requestInProgress;
	/**
	 * These fields are static, so they outlive a single activity instance and are shared by every
	 * instance. Each search that returns users replaces adapter and foundUsers.
	 */
	public  static FindUserTabPageAdapter                   TabAdapter;
	public  static ViewPager                                viewPager;  
	public  static FindByContactsFragment                   findByContactsFragment;
	public  static ListViewFoundUsersAdapter                adapter;
	public  static List<FoundUserItem>      				foundUsers;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Slides the new screen in from the right; onPause plays the mirror animation when
		// leaving.
		overridePendingTransition(R.anim.fade_in_right_to_left,R.anim.fade_out_right_to_left);
		setContentView(R.layout.activity_find_user);

		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		requestInProgress=false;
		thisActivity=this;

		TabAdapter=new FindUserTabPageAdapter(getSupportFragmentManager());

		viewPager = (ViewPager)findViewById(R.id.FindUserActivity_ViewPager);
		// When the user swipes to a page, the matching action bar tab is selected so both
		// indicators agree.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() { @Override public void onPageSelected(int position) { actionBar = getActionBar(); if (actionBar != null) { actionBar.setSelectedNavigationItem(position); } } });
		viewPager.setAdapter(TabAdapter);

		actionBar = getActionBar();
		if(actionBar != null) actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		ActionBar.TabListener tabListener = new ActionBar.TabListener() 
		{
			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) 
			{
				viewPager.setCurrentItem(tab.getPosition());
				// Each tag holds the string resource id used as that tab's title, so the tag tells
				// which tab fired regardless of its position. The contacts tab may hold either of
				// two fragment types, so it is checked with instanceof before caching.
				if((int)tab.getTag()==R.string.FragmentFindUser_FindByUsernameTabBarTitle)
					findByUsernameFragment=(FindByUsernameFragment)TabAdapter.getItem(tab.getPosition());
				else if((int)tab.getTag()==R.string.FragmentFindUser_FindByPhoneContactsTabBarTitle)
					if(TabAdapter.getItem(tab.getPosition()) instanceof FindByContactsFragment)
						findByContactsFragment=(FindByContactsFragment)TabAdapter.getItem(tab.getPosition());
					else if(TabAdapter.getItem(tab.getPosition()) instanceof FindByContactsUnwrittenGSMNumberFragment)
						findByContactsUnwrittenGSMNumberFragment=(FindByContactsUnwrittenGSMNumberFragment)TabAdapter.getItem(tab.getPosition());
			}

			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

		};

		// Tabs must be added in the page adapter's order, because a tab's position is passed
		// straight to setCurrentItem and getItem.
		actionBar.addTab(actionBar.newTab().setTag(R.string.FragmentFindUser_FindByUsernameTabBarTitle).setText(this.getResources().getString(R.string.FragmentFindUser_FindByUsernameTabBarTitle)).setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setTag(R.string.FragmentFindUser_FindByPhoneContactsTabBarTitle).setText(this.getResources().getString(R.string.FragmentFindUser_FindByPhoneContactsTabBarTitle)).setTabListener(tabListener));
		actionBar.setStackedBackgroundDrawable(this.getResources().getDrawable(R.drawable.action_tab_bar_background));	

		// Reports one screen view to analytics each time the activity is created.
		Tracker tracker = SocialSmokerApplication.getInstance().getTracker(SocialSmokerApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName("Find User Activity (SSA)");
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * requestInProgress ignores clicks while a search is pending. Every exit resets it: empty
	 * input, success, error and leaving the screen.
	 */
	public void searchUserButtonOnClick(View v)
	{
		if(!requestInProgress)
		{
			requestInProgress=true;
			// Empties the previous search's results before the new search starts, so stale users
			// do not show while it loads.
			if(adapter!=null)
			{
				adapter.clear();
				adapter.notifyDataSetChanged();
			}

			// These views live in the username fragment's layout and are looked up through the
			// activity's view hierarchy at click time.
			searchingUserEditText=(EditText)findViewById(R.id.FragmentFindUserByUsername_EditTextFindUsername);
			progressBarLoading=(ProgressBar)findViewById(R.id.FragmentFindUserByUsername_ProgressBarSearching);
			textViewNoUserFound=(TextView)findViewById(R.id.FragmentFindUserByUsername_TextViewNoUserFound);

			// The input is trimmed, so an entry of only spaces counts as empty and sends nothing.
			String searchingUsername=searchingUserEditText.getText().toString().trim();
			if(searchingUsername.length()==0)
			{
				requestInProgress=false;
				return;
			}


			SearchUserInDTO inDTO=new SearchUserInDTO();
			inDTO.Username=SocialSmokerApplication.getCurrentUser().getUsername();
			inDTO.Password=SocialSmokerApplication.getCurrentUser().getPassword();
			// Tells the service that the stored password set two lines above is already encrypted.
			inDTO.IsPasswordEncrypted=true;
			inDTO.FindUsername=searchingUsername;
			// The device locale's language code in upper case, e.g. a device set to English sends
			// "EN".
			inDTO.LanguageName=Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
			// Only the first page of results is requested; no later page is fetched here.
			inDTO.Page=1;
			progressBarLoading.setVisibility(View.VISIBLE);
			textViewNoUserFound.setVisibility(View.GONE);

			request=new FindUserRequest(inDTO,new VolleyRequestListener<SearchUserResponse>() 
			{
				@Override
				public void onSuccess(SearchUserResponse response) 
				{
					progressBarLoading.setVisibility(View.GONE);
					requestInProgress=false;
					// A failed search shows the server's message as a toast. A successful one with
					// a null or empty list shows the not-found text instead of a list.
					if (response.IsSuccess) 
					{
						if(response.FoundUsers!=null && !(response.FoundUsers.size()==0))
						{
							textViewNoUserFound.setVisibility(View.GONE);
							ListView view=(ListView)findViewById(R.id.FragmentFindUserByUsername_ListViewFoundUsers);
							foundUsers=response.FoundUsers;
							// A fresh adapter over the returned list replaces the old one, and
							// because it is static it is the adapter the next click clears.
							adapter=new ListViewFoundUsersAdapter(FindUserActivity.this.thisActivity,R.layout.list_view_found_user_item, foundUsers);
							view.setAdapter(adapter);
						}
						else
							textViewNoUserFound.setVisibility(View.VISIBLE);
					}
					else
						SocialSmokerApplication.showToastMessage(response.Message,Toast.LENGTH_SHORT);
				}

				@Override
				public void onError(VolleyError response) 
				{
					SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_UnexpectedErrorOccurred),Toast.LENGTH_SHORT);
					progressBarLoading.setVisibility(View.GONE);
					requestInProgress=false;
				}
			});
			// Zero retries and no backoff, so a failure reaches onError after a single attempt.
			request.setRetryPolicy(new DefaultRetryPolicy(0,0, 0));
			RequestQueue q=SocialSmokerApplication.getInstance().getRequestQueue();
			q.add(request);
			q.start();
		}

	}

	/**
	 * Cached when the username tab is selected and null until then, so
	 * sendFriendshipRequestImageButtonOnClick depends on that tab having been shown.
	 */
	private FindByUsernameFragment findByUsernameFragment;

	@Override
	protected void onPause()
	{
		// Cancelling keeps the callbacks from running after the screen is left, and resetting the
		// flag lets a later click search again.
		if(request!=null) request.cancel();
		requestInProgress=false;
		super.onPause();
		overridePendingTransition(R.anim.fade_in_left_to_right,R.anim.fade_out_left_to_right);
	}

	/**
	 * Layout click handlers resolve on the activity, so each of these methods forwards the clicked
	 * view to the fragment that owns the button.
	 */
	public void sendFriendshipRequestImageButtonOnClick(View view)
	{
		findByUsernameFragment.sendFriendshipRequestImageButtonOnClick(view);
	}

	/**
	 * Cached only when the contacts tab holds this fragment type; otherwise it stays null for
	 * confirmButtonOnClick.
	 */
	private FindByContactsUnwrittenGSMNumberFragment findByContactsUnwrittenGSMNumberFragment;

	public void confirmButtonOnClick(View view)
	{
		findByContactsUnwrittenGSMNumberFragment.confirmButtonOnClick(view);
	}

	public void addFriendImageViewOnClick(View view)
	{
		// Both contacts handlers forward to the fragment cached while the contacts tab held a
		// FindByContactsFragment.
		findByContactsFragment.addFriendImageViewOnClick(view);
	}

	public void sendInvitationMessageImageViewOnClick(View view)
	{
		findByContactsFragment.sendInvitationMessageImageViewOnClick(view);
	}

}
