/*
 * Base activity for the signed-in screens. It starts the login screen when no current user is
 * stored, and it wraps each screen's layout inside a side-menu drawer. A broadcast receiver stores
 * a chat partner's photo path and rebuilds the options menu; it is registered only between
 * onResume and onPause. While the application's chat-match flag is set, onCreateOptionsMenu shows
 * an animated photo button and plays a sound, then a 20-second timer removes the button, cancels
 * notification 1 and clears the flag. The drawer toggle built in setContentView is shared with the
 * lifecycle and menu callbacks, and the media player is shared by onCreate, the timer and
 * onDestroy.
 */
package com.zalladex.socialsmoker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.toolbox.NetworkImageView;
import com.zalladex.socialsmoker.ArrayAdapters.ListViewMenuAdapter;
import com.zalladex.socialsmoker.BLL.CurrentUserManager;
import com.zalladex.socialsmoker.Helpers.CurrentUser;
import com.zalladex.socialsmoker.Interfaces.ItemClickListenerForSideMenu;
import com.zalladex.socialsmoker.Models.MenuModel;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.ArrayList;

/**
 * Menu i ispitivanje da li je korisnik logovan
 */
public class SecureActivity extends BaseActivity {
    /**
     * Drawer Layout
     */

    private DrawerLayout fullLayout;
    /**
     * Set only by the drawer branch of setContentView, so it stays null when one of the two
     * confirm layouts is used.
     */
    public ListView mDrawerList;


    /**
     * The single row shown in the drawer list, filled in setContentView with the profile photo
     * name and three localized labels.
     */
    MenuModel model = new MenuModel();
    private ArrayList<MenuModel> modellist;

    private ListViewMenuAdapter listViewMenuAdapter;

    private ActionBarDrawerToggle drawerToggle;
    /**
     * Static, so a path received by one screen's receiver is seen by every screen extending this
     * class; it stays empty until the first broadcast arrives.
     */
    public static String chatUserProfilePhotoPath = "";
    /**
     * The drawer toggle attaches this to the list when the drawer opens and removes it when the
     * drawer closes.
     */
    public ItemClickListenerForSideMenu listener;


    /**
     * Same object as this, used inside anonymous listeners and timers, where this would refer to
     * the inner object.
     */
    private Activity currentActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        // A null user means nobody is logged in, so the login screen is started on top of this
        // one.
        CurrentUserManager userManager = new CurrentUserManager(getBaseContext());
        CurrentUser currentUser = userManager.getCurrentUser();
        if(currentUser == null){
            Intent loginIntent = new Intent(SecureActivity.this, LoginActivity.class);
            startActivity(loginIntent);
        }

        // Prepared early so the chat sound is ready. onCreateOptionsMenu recreates it after the
        // timer or onDestroy has released it and set it to null.
        player = MediaPlayer.create(getBaseContext(), R.raw.s3_flowers);

    }

    @Override
    public void setContentView(int layoutResID) {
        // The two confirm layouts are shown bare, without the drawer, so drawerToggle and
        // mDrawerList stay null for them.
        if(layoutResID == R.layout.activity_remove_from_friends_confirm || layoutResID == R.layout.activity_leave_chat_confirm){
            View v = getLayoutInflater().inflate(layoutResID, null);
            super.setContentView(v);
        } else {
            // The drawer frame is inflated first and its menu list is wired up. The screen's own
            // layout then goes into the frame's content container, and the frame becomes the
            // content view.
            fullLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_sidemenu, null);
            LinearLayout actContent = (LinearLayout) fullLayout.findViewById(R.id.content);
            DrawerLayout mDrawerLayout = (DrawerLayout) fullLayout.findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) fullLayout.findViewById(R.id.left_drawer);
            model.ProfilePhotoURL =  SocialSmokerApplication.getCurrentUser().getProfilePictureName();
            model.Friends = getResources().getString(R.string.MenuFriends);
            model.Notifications = getResources().getString(R.string.Menu_Notification);
            model.Settings = getResources().getString(R.string.Menu_Settings);
            modellist = new ArrayList<MenuModel>();
            modellist.add(model);
            // Listener
            listener = new ItemClickListenerForSideMenu(
                    SecureActivity.this, fullLayout);
            // Attached now so the list responds before any open or close callback has run.
            mDrawerList.setOnItemClickListener(listener);
            listViewMenuAdapter = new ListViewMenuAdapter(SecureActivity.this, R.layout.listview_menu_profile, modellist);
            mDrawerList.setAdapter(listViewMenuAdapter);

            // The overridden callbacks make the list react to taps only while the drawer is open:
            // closing removes the listener and opening restores it.
            drawerToggle = new ActionBarDrawerToggle(
                    this, mDrawerLayout, R.drawable.list, R.string.ID_1,
                    R.string.ID_1) {
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    mDrawerList.setOnItemClickListener(null);
                }

                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    mDrawerList.setOnItemClickListener(listener);
                }
            };

            mDrawerLayout.setDrawerListener(drawerToggle);

            // Enabling the home button lets a tap on it reach drawerToggle through
            // onOptionsItemSelected.
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                getActionBar().setDisplayHomeAsUpEnabled(true);
                getActionBar().setHomeButtonEnabled(true);

            }
            // With attachToRoot set to true, the screen's views are added directly into the drawer
            // frame's content container.
            getLayoutInflater().inflate(layoutResID, actContent, true);
            super.setContentView(fullLayout);
        }
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toggle is null for the confirm layouts. Otherwise syncState aligns the toggle's icon
        // with the drawer's current state once creation has finished.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The first item of main_menu, index 0, is the slot that holds the chat photo view. Both
        // the photo tap and the timer's end hide it again.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // onResume rebuilds the menu when this flag is already set, and the timer's onFinish
        // clears it.
        if(SocialSmokerApplication.IsMatchedOnChat) {
            actionBar = getActionBar();
            if (actionBar != null) {
                // A blue bar marks a new chat match; after five seconds the timer switches it to
                // dark red.
                actionBar.setBackgroundDrawable(new ColorDrawable(0xFF00A8E6));
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
            }
            LinearLayout linearLayout = new LinearLayout(this);
            // Fixed 60 by 60 pixel size, which the image view reuses as its own layout parameters.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(60, 60));
            NetworkImageView imageView = new NetworkImageView(this);
            imageView.setLayoutParams(linearLayout.getLayoutParams());
            Animation a = AnimationUtils.loadAnimation(currentActivity, R.anim.chat_menu_animation);
            imageView.setAnimation(a);
            imageView.startAnimation(a);
            // Loads the photo path that chatReceiver stored, using the application's image loader.
            imageView.setImageUrl(chatUserProfilePhotoPath, SocialSmokerApplication.getInstance().getImageLoader(imageView));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Obrise Action View
                    menu.getItem(0).setVisible(false).setActionView(null);
                    //Pristupamo menageru notifikacijama kako bismo uklonili notifikaciju koja je prethodno prikaxana
                    NotificationManager notificationManager = (NotificationManager) currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                    //Uklonili smo onu konkretnu notifikaciju koja ima id 1
                    notificationManager.cancel(1);
                    //Intent chatActiviti
                    Intent chatIntent = new Intent(currentActivity, ChatActivity.class);
                    chatIntent.putExtra("com.zalladex.socialsmoker.gcm.chat.JoinChatRoom", SocialSmokerApplication.IsJoinChat);
                    startActivity(chatIntent);
                }
            });
            linearLayout.addView(imageView);
            // Points the volume keys at the music stream, the stream the match sound plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // The player is null after onFinish or onDestroy has released it, so it is rebuilt
            // here. MediaPlayer.create can itself return null, hence the second check.
            if(player == null)
                player = MediaPlayer.create(getBaseContext(), R.raw.s3_flowers);
            if(player != null) {
                player.start();
            }
            menu.getItem(0).setVisible(true).setActionView(linearLayout);
            //Za sakrivanje ikonice sa MenuBara nakon tacno 20 sekundi
            // A rebuilt menu starts the 20 seconds and the colour change again.
            if(chatMenuTimer != null)
                chatMenuTimer.cancel();
            // Counts timer ticks from zero. A rebuilt menu cancels the old timer above, so the 20
            // seconds and the colour change start over.
            second = 0;
            // 20000 ms in total with one tick per 1000 ms. The first tick comes at the start with
            // second at 0, so second reaches 5 about five seconds in; the colour changes once
            // because the counter only grows.
            chatMenuTimer = new CountDownTimer(20000, 1000){
                public void onTick(long millisUntilFinished) {
                    if(second == 5){
                        if (actionBar != null) {
                            actionBar.setBackgroundDrawable(new ColorDrawable(0xFF730B0B));
                            actionBar.setDisplayShowTitleEnabled(false);
                            actionBar.setDisplayShowTitleEnabled(true);
                        }
                    }
                    second++;
                }
                public void onFinish() {
                    // After 20 seconds the match ends. Clearing the flag keeps later menu rebuilds
                    // from showing the photo, and releasing the player frees the sound.
                    menu.getItem(0).setVisible(false).setActionView(null);
                    //Pristupamo menageru notifikacijama kako bismo uklonili notifikaciju koja je prethodno prikaxana
                    NotificationManager notificationManager = (NotificationManager) currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                    //Uklonili smo onu konkretnu notifikaciju koja ima id 1
                    notificationManager.cancel(1);
                    SocialSmokerApplication.IsMatchedOnChat = false;
                    if(player != null)
                        player.release();
                    player = null;
                }
            }.start();
        }
        // Returning true keeps the menu displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opened drawer.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // The search item opens the find-user screen, and the item then still passes on to the
        // superclass.
        if (item.getItemId() == R.id.menu_search) {
            // Open faind friends.
            Intent intent = new Intent(SecureActivity.this,
                    FindUserActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tick counter for the chat timer; reset to 0 each time the menu is rebuilt with a match.
     */
    private int second = 0;
    /**
     * Saved in onCreateOptionsMenu so the timer can recolour the bar later.
     */
    private ActionBar actionBar;
    /**
     * Kept so that a later menu rebuild can cancel this timer before starting a new one.
     */
    private CountDownTimer chatMenuTimer;

    //BroadcastReceiver za nas Chat Menu
    private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Uzimamo paket koji je primljen
            Bundle bundle = intent.getExtras();
            //Iz njega vadimo putanju do profilne slike
            chatUserProfilePhotoPath = bundle.getString("com.zalladex.SocialSmoker.ExtraData");
            //Ponistavamo prethodne opcije Menu Bara kako bismo zamenili sa novim
            invalidateOptionsMenu();
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered in onPause, so only the foreground screen
        // handles chat broadcasts.
        registerReceiver(chatReceiver, new IntentFilter("com.zalladex.SocialSmoker.ChatMenuVisibility"));
        // True while a screen of this kind is resumed and false after it pauses.
        SocialSmokerApplication.isOnApplication = true;
        // Rebuilds the menu in case a match arrived while this screen was paused.
        if(SocialSmokerApplication.IsMatchedOnChat)
            invalidateOptionsMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //Ako je pauzirano unistavamo BroadcastReceiver
        unregisterReceiver(chatReceiver);
        SocialSmokerApplication.isOnApplication = false;
    }

    @Override
    protected void onDestroy() {
        // Releases the sound when the screen is destroyed; the null assignment marks the player as
        // gone for later checks.
        if(player != null)
            player.release();
        player = null;
        super.onDestroy();
    }

    //Zvuk za Sms Chat Invitation
    private MediaPlayer player;
}
