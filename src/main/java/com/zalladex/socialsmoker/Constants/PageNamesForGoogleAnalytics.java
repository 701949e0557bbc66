/*
 * Screen names reported to Google Analytics, one constant per screen; FindByContactsFragment
 * passes its constant to Tracker.setScreenName before it sends a screen-view hit.
 */
package com.zalladex.socialsmoker.Constants;

public class PageNamesForGoogleAnalytics {
    /**
     * Every value ends with the same (SSA) suffix; editing a value changes the name that hits are
     * recorded under, so older and newer hits for one screen would then appear under two different
     * names.
     */
    public static final String MainGridActivity = "Main Grid Activity (SSA)";
    public static final String ChatActivity = "Chat Activity (SSA)";
    public static final String FindUserActivity = "Find User Activity (SSA)";
    public static final String FindByContactsFragment = "Find By Contacts Fragment (SSA)";
    public static final String FindByContactsUnwrittenGSMNumberFragment = "Find By Contacts Unwritten GSM Number Fragment (SSA)";
    public static final String FindByUsernameFragment = "Find By Username Fragment (SSA)";
    public static final String FriendsActivity = "Friends Activity (SSA)";
    public static final String LoginActivity = "Login Activity (SSA)";
    public static final String SignUpActivity = "Sign Up Activity (SSA)";
    public static final String NotificationsActivity = "Notifications Activity (SSA)";
    public static final String SelectDrinkingActivity = "Select Drinking Activity (SSA)";
    public static final String SettingsActivity = "Settings Activity (SSA)";
    public static final String ShowFriendsFragment = "Show Friends Fragment (SSA)";
    public static final String ShowFriendshipRequestsFragment = "Show Friendship Requests Fragment (SSA)";
}
