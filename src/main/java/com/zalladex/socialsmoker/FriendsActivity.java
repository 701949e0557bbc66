/*
 * Shows the user's friends and pending friendship requests as two swipeable tabs. Page swipes and
 * action bar tab selection keep each other in step, and selecting a tab caches that tab's fragment
 * from the page adapter. Buttons in the fragments' layouts call click methods on this activity,
 * which forward each view to the cached fragment that owns it. The activity also publishes itself
 * and its base context through static fields set in onCreate.
 */
package com.zalladex.socialsmoker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalladex.socialsmoker.Fragments.ShowFriendsFragment;
import com.zalladex.socialsmoker.Fragments.ShowFriendshipRequestsFragment;
import com.zalladex.socialsmoker.PageAdapters.FindUserTabPageAdapter;
import com.zalladex.socialsmoker.PageAdapters.FriendsTabPageAdapter;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

public class FriendsActivity extends FragmentActivity
{
	private FindUserTabPageAdapter                   TabAdapter;
	private ViewPager                                Tab;
	private ActionBar                                actionBar;
	public  ListView                                 view;
	/**
	 * Static references to the most recently created instance, assigned near the end of onCreate.
	 */
	public  static Activity                          thisActivity;
	public  static Context		  	                 thisContext;
	/**
	 * Filled by the tab listener when the friends tab is selected; the profile and delete handlers
	 * forward to it.
	 */
	private ShowFriendsFragment	                     showFriendsFragment ;
	/**
	 * Filled when the requests tab is selected; the accept and decline handlers forward to it.
	 */
	private ShowFriendshipRequestsFragment		     showFriendshipRequestFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.fade_in_right_to_left,R.anim.fade_out_right_to_left);
		setContentView(R.layout.activity_friends);

		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		TabAdapter=new FriendsTabPageAdapter(getSupportFragmentManager());

		Tab=(ViewPager)findViewById(R.id.FriendsActivity_ViewPager);
		// Selecting the action bar tab that matches a swiped page keeps the two views aligned.
		Tab.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() { @Override public void onPageSelected(int position) { actionBar = getActionBar(); if (actionBar != null) { actionBar.setSelectedNavigationItem(position); } } });
		Tab.setAdapter(TabAdapter);

		actionBar = getActionBar();
		if(actionBar != null) actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		ActionBar.TabListener tabListener = new ActionBar.TabListener() 
		{
			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) 
			{
				Tab.setCurrentItem(tab.getPosition());

				// Each tab's tag is its title string resource id, which identifies the tab
				// independently of its position.
				if((int)tab.getTag()==R.string.FriendsActivity_FriendsTab)
					showFriendsFragment=(ShowFriendsFragment)TabAdapter.getItem(tab.getPosition());
				else if((int)tab.getTag()==R.string.FriendsActivity_FriendRequestsTab)
					showFriendshipRequestFragment=(ShowFriendshipRequestsFragment)TabAdapter.getItem(tab.getPosition());
			}

			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

		};
		// Tabs are added in the same order as the adapter's pages, since a tab's position indexes
		// the pager and the adapter directly.
		actionBar.addTab(actionBar.newTab().setText(this.getResources().getString(R.string.FriendsActivity_FriendsTab)).setTag(R.string.FriendsActivity_FriendsTab).setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setText(this.getResources().getString(R.string.FriendsActivity_FriendRequestsTab)).setTag(R.string.FriendsActivity_FriendRequestsTab).setTabListener(tabListener));
		actionBar.setStackedBackgroundDrawable(this.getResources().getDrawable(R.drawable.action_tab_bar_background));	

		thisActivity=this;
		thisContext=this.getBaseContext();

		Tracker tracker = SocialSmokerApplication.getInstance().getTracker(SocialSmokerApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName("Friends Activity (SSA)");
		tracker.send(new HitBuilders.AppViewBuilder().build());

	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		// Plays the left-to-right fade when leaving, mirroring the entry animation in onCreate.
		overridePendingTransition(R.anim.fade_in_left_to_right,R.anim.fade_out_left_to_right);
	}

	/**
	 * The fragment layouts name these methods as click handlers, and such handlers resolve on the
	 * activity, so each one hands the view to the fragment that owns it.
	 */
	public void acceptFriendshipImageButtonOnClick(View v)
	{
		showFriendshipRequestFragment.acceptFriendshipImageButtonOnClick(v);
	}

	public void makeProfileRequestProfilPhotoOnClick(View v)
	{
		showFriendsFragment.makeProfileRequestProfilPhotoOnClick(v);
	}

	public void makeProfileRequestUsernameOnClick(View v)
	{
		showFriendsFragment.makeProfileRequestUsernameOnClick(v);
	}

	public void declineFriendshipImageButtonOnClick(View v)
	{
		showFriendshipRequestFragment.declineFriendshipImageButtonOnClick(v);
	}

	public void deleteFriendImageButtonOnClick(View v)
	{
		showFriendsFragment.deleteFriendImageButtonOnClick(v);
	}

}
