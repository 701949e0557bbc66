/*
 * Tests the friends features through the app's screens. It covers search by user name, the
 * profile's add and remove button, another user's friend list, the friends and requests tabs, and
 * matching phone contacts to service users. Users are signed up and befriended on the web service
 * directly, and the app user signs in through the login screen. Outcomes are checked on screen and
 * by asking the service through names. Rows are found with row, which builds each from the
 * adapter, so clicks reach the listeners the adapter binds. silentService keeps calls unanswered
 * to show what a screen does while a request is pending or times out.
 */
package com.zalladex.socialsmoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalladex.socialsmoker.Fragments.ShowFriendsFragment;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendsTest extends AppTestCase {

    @Test
    public void findByUsernameListsMatchesAndSendsARequest_noMatchSaysSo_blankSendsNothing() throws Exception {
        String user = newName("oli");
        String other = newName("pam");
        signUpOnService(user, "phone-" + user);
        signUpOnService(other, "phone-" + other);
        signIn(user);
        ActivityController<FindUserActivity> screen = Robolectric.buildActivity(FindUserActivity.class).setup();
        FindUserActivity find = screen.get();
        waitFor("the search tab", () -> find.findViewById(R.id.FragmentFindUserByUsername_ButtonSearch) != null);
        // A name of only spaces counts as blank, so no search starts and the progress bar stays
        // hidden.
        type(find, R.id.FragmentFindUserByUsername_EditTextFindUsername, "   ");
        click(find, R.id.FragmentFindUserByUsername_ButtonSearch);
        assertEquals(View.GONE, find.findViewById(R.id.FragmentFindUserByUsername_ProgressBarSearching).getVisibility());

        // Part of the name in capitals must still find the user. For a name such as pam123450,
        // characters 1 to 5 are am123, searched as AM123.
        type(find, R.id.FragmentFindUserByUsername_EditTextFindUsername, other.substring(1, 6).toUpperCase());
        click(find, R.id.FragmentFindUserByUsername_ButtonSearch);
        // Pausing while the search is pending, then resuming, is the case the next click covers.
        screen.pause().resume();
        click(find, R.id.FragmentFindUserByUsername_ButtonSearch); // the search left while pending goes again
        ListView found = find.findViewById(R.id.FragmentFindUserByUsername_ListViewFoundUsers);
        waitFor("the results", () -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        View row = row(found, R.id.ListViewFoundUsers_TextViewUsername, other);
        View request = row.findViewById(R.id.ListViewFoundUsers_ImageButtonRequestFriendship);
        // While the service is silent, the request button hides, then shows again once the call
        // times out within waitFor's 15 seconds. Closing restores the proxy port.
        try (AutoCloseable silent = silentService()) {
            request.performClick();
            assertEquals(View.INVISIBLE, request.getVisibility());
            waitFor("the button back after the timeout", () -> request.getVisibility() == View.VISIBLE);
        }
        // With the service answering again, the same button sends the request, which then appears
        // in the other user's requests.
        request.performClick();
        assertEquals(View.INVISIBLE, request.getVisibility());
        waitFor("the request", () -> names(other, "GetFriendshipRequests", "FriendshipRequests").contains(user));

        // A name nobody has must show the no-user-found text.
        type(find, R.id.FragmentFindUserByUsername_EditTextFindUsername, "nobody-by-this-name");
        click(find, R.id.FragmentFindUserByUsername_ButtonSearch);
        waitFor("'no user found'", () -> find.findViewById(R.id.FragmentFindUserByUsername_TextViewNoUserFound).getVisibility() == View.VISIBLE);
    }

    @Test
    public void profileShowsCounts_addsThenShowsPending_removes() throws Exception {
        String user = newName("quy");
        String other = newName("ray");
        signUpOnService(user, "phone-" + user);
        signUpOnService(other, "phone-" + other);
        // Three smokes with chat off give the expected counts: three in all, three today, and the
        // brand smoked twice as favourite.
        for (String cigarette : new String[] {"Camel", "Kent", "Camel"})
            postAs(other, "SmokeCigaratte", "CigaratteName", cigarette, "DrinkingType", "4", "TextMessage", "", "IsChatCanceled", "true");
        signIn(user);
        ProfileActivity profile = openProfileFromSearch(other);
        Button button = profile.findViewById(R.id.ProfileActivity_Button_AddOrRemoveButton);
        assertEquals("3", text(profile, R.id.ProfileActivity_Cigarattes_CountOfCigarattes));
        assertEquals("Camel", text(profile, R.id.ProfileActivity_FavouriteCigaretteTextView_NameOfCigarette));
        assertEquals("3", text(profile, R.id.ProfileActivity_DailyCigarattes_DailyCigaretteCount));
        assertEquals("0", text(profile, R.id.ProfileActivity_Friends_CountOfFriends));
        assertEquals(app.getString(R.string.ProfileActivity_AddButtonText), button.getText().toString());

        // The button hides while the request is sent. The refresh then reads the pending state
        // back from the service.
        button.performClick();
        waitFor("the sent request", () -> button.getVisibility() == View.INVISIBLE);
        profile.onRefresh();
        waitFor("'pending'", () -> app.getString(R.string.ProfileActivity_RequestPendingButtonText).equals(button.getText().toString()));
        // The other user approves on the service. After a refresh the button offers removal and
        // the friend count reads 1.
        postAs(other, "ApproveFriendshipRequest", "FromUserGuid", SocialSmokerApplication.getCurrentUser().getGuid());
        profile.onRefresh();
        waitFor("'remove'", () -> app.getString(R.string.ProfileActivity_RemoveButtonText).equals(button.getText().toString()));
        assertEquals("1", text(profile, R.id.ProfileActivity_Friends_CountOfFriends));
        // Removing brings back the add label and leaves the other user with no friends on the
        // service.
        button.performClick();
        waitFor("'add' again", () -> app.getString(R.string.ProfileActivity_AddButtonText).equals(button.getText().toString()));
        assertTrue(names(other, "GetFriends", "FoundUsers").isEmpty());

        // The own profile is opened with the last profile's DTO, its user name set to the
        // signed-in user. The add or remove button must stay hidden there.
        Intent own = new Intent(app, ProfileActivity.class);
        own.putExtra(com.zalladex.socialsmoker.RequestDTOs.GetUserProfileInDTO.class.getName(), profile.inDTOFromAway);
        profile.inDTOFromAway.UsernameForProfile = user;
        ProfileActivity mine = Robolectric.buildActivity(ProfileActivity.class, own).setup().get();
        waitFor("the own profile", () -> mine.findViewById(R.id.ProfileActivity_MainLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.ProfileActivity_Button_AddOrRemoveButton).getVisibility());
    }

    @Test
    public void aUsersFriendListAddsOrRemovesPerRow_aNameOpensTheProfile() throws Exception {
        String user = newName("sam");
        String owner = newName("tia");
        String stranger = newName("uma");
        String mutual = newName("vic");
        for (String name : new String[] {user, owner, stranger, mutual})
            signUpOnService(name, "phone-" + name);
        // The owner has three friends (user, stranger and mutual), and mutual is also the user's
        // friend. Each row's button therefore behaves differently.
        befriend(owner, user);
        befriend(owner, stranger);
        befriend(owner, mutual);
        befriend(user, mutual);
        signIn(user);
        click(openProfileFromSearch(owner), R.id.ProfileActivity_Layout_Friends);
        ShowFriendsActivity friends = next(ShowFriendsActivity.class);
        // Two refreshes in a row must still list each friend once. settle lets any late answer
        // arrive before the recount.
        friends.onRefresh();
        friends.onRefresh(); // pulled again while the page loads
        waitFor("the friend list", () -> friends.listView.getAdapter() != null && friends.listView.getAdapter().getCount() == 3);
        settle();
        assertEquals("each friend once", 3, friends.listView.getAdapter().getCount());

        int button = R.id.ListViewShowFriend_ImageButton_AddOrRemove;
        // The signed-in user's own row has no add or remove button.
        assertEquals(View.INVISIBLE, row(friends.listView, R.id.ListViewShowFriend_TextView_Username, user).findViewById(button).getVisibility());
        // For someone who is not a friend, the button sends a friendship request.
        row(friends.listView, R.id.ListViewShowFriend_TextView_Username, stranger).findViewById(button).performClick();
        waitFor("the request", () -> names(stranger, "GetFriendshipRequests", "FriendshipRequests").contains(user));

        // For someone who is already a friend, the button goes through the removal confirm screen.
        row(friends.listView, R.id.ListViewShowFriend_TextView_Username, mutual).findViewById(button).performClick();
        RemoveFromFriendsConfirmActivity confirm = next(RemoveFromFriendsConfirmActivity.class);
        click(confirm, R.id.RemoveFromFriendsConfirmActivity_ButtonConfirm);
        waitFor("the removal", confirm::isFinishing);
        assertFalse(names(user, "GetFriends", "FoundUsers").contains(mutual));

        // Tapping a name opens that user's profile, checked through the DTO it was started with.
        row(friends.listView, R.id.ListViewShowFriend_TextView_Username, stranger).findViewById(R.id.ListViewShowFriend_TextView_Username).performClick();
        assertEquals(stranger, next(ProfileActivity.class).inDTOFromAway.UsernameForProfile);
    }

    @Test
    public void friendsTabRemovesThroughTheConfirmScreen_requestsTabAcceptsAndDeclines() throws Exception {
        String user = newName("wes");
        String friend = newName("xia");
        String asker = newName("yul");
        String decliner = newName("zoe");
        for (String name : new String[] {user, friend, asker, decliner})
            signUpOnService(name, "phone-" + name);
        befriend(user, friend);
        postAs(asker, "AddNewFriend", "AskedFriendUsername", user);
        postAs(decliner, "AddNewFriend", "AskedFriendUsername", user);
        signIn(user);
        FriendsActivity screen = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        // The friends tab's fragment supplies the list view later, so the test waits for the view
        // before reading it.
        waitFor("the friends tab", () -> screen.findViewById(R.id.FragmentShowFriends_ListView) != null);
        ListView friends = screen.findViewById(R.id.FragmentShowFriends_ListView);
        waitFor("the friends", () -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        View row = row(friends, R.id.ListViewFriends_TextViewFriendUsername, friend);
        row.findViewById(R.id.ListViewFriends_TextViewFriendUsername).performClick();
        assertEquals(friend, next(ProfileActivity.class).inDTOFromAway.UsernameForProfile);
        row.findViewById(R.id.ListViewFriends_ImageButtonDelete).performClick();
        RemoveFromFriendsConfirmActivity confirm = next(RemoveFromFriendsConfirmActivity.class);
        click(confirm, R.id.RemoveFromFriendsConfirmActivity_ButtonConfirm);
        waitFor("the removal", confirm::isFinishing);
        // The fragment's static adapter is read directly to see that the removed row is gone.
        assertEquals(0, ShowFriendsFragment.listViewFriendsAdapter.getCount());
        assertTrue(names(user, "GetFriends", "FoundUsers").isEmpty());

        // Navigation item 1 is the requests tab.
        screen.getActionBar().setSelectedNavigationItem(1);
        ListView requests = screen.findViewById(R.id.FragmentShowFriendshipRequests_ListView);
        waitFor("the requests", () -> requests.getAdapter() != null && requests.getAdapter().getCount() == 2);
        // Accepting and declining each drop a row. Afterwards the service lists the asker as the
        // user's only friend, no requests remain, and the decliner has no friends.
        row(requests, R.id.ListViewFriendShipRequests_TextViewUsername, asker).findViewById(R.id.ListViewFriendShipRequests_AcceptImageButton).performClick();
        waitFor("the accepted row gone", () -> requests.getAdapter().getCount() == 1);
        row(requests, R.id.ListViewFriendShipRequests_TextViewUsername, decliner).findViewById(R.id.ListViewFriendShipRequests_DeclineImageButton).performClick();
        waitFor("the declined row gone", () -> requests.getAdapter().getCount() == 0);
        assertEquals(List.of(asker), names(user, "GetFriends", "FoundUsers"));
        assertTrue(names(user, "GetFriendshipRequests", "FriendshipRequests").isEmpty());
        assertTrue(names(decliner, "GetFriends", "FoundUsers").isEmpty());
    }

    @Test
    public void contactsTabAsksForTheNumberFirst_thenMatchesContacts_addsAMember_invitesOthers() throws Exception {
        String user = newName("abe");
        String earlier = newName("cyd");
        String member = newName("bea");
        for (String name : new String[] {user, earlier, member})
            signUpOnService(name, "phone-" + name);
        // Both service users register numbers whose last digits match the local numbers of the
        // first two contacts in Contacts. The third contact matches no one.
        postAs(earlier, "UpdateGSMNumber", "GSMNumber", "+905559876543");
        postAs(member, "UpdateGSMNumber", "GSMNumber", "+905551234567");
        // Registers Contacts under the contacts authority, so the app's contact queries read its
        // three rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        signIn(user);
        FindUserActivity find = Robolectric.buildActivity(FindUserActivity.class).setup().get();
        // With no number on file, the contacts tab first asks for one. The stored number is the
        // typed digits behind the country code picked in the spinner, as the assertion below
        // checks.
        find.getActionBar().setSelectedNavigationItem(1);
        waitFor("the number form", () -> find.findViewById(R.id.FragmentFindUserByContactsUnwrittenGSMNumber_ButtonConfirm) != null);
        ((Spinner) find.findViewById(R.id.FragmentFindUserByUsernameUnwrittenGSMNumber_SpinnerCountryCode)).setSelection(2);
        type(find, R.id.FragmentFindUserByContactsUnwrittenGSMNumber_EditTextGSMNumber, "7700900123");
        click(find, R.id.FragmentFindUserByContactsUnwrittenGSMNumber_ButtonConfirm);
        waitFor("the contacts tab", () -> find.findViewById(R.id.FindUserByContactsFragment_ListViewContacts) != null);
        assertEquals("+447700900123", SocialSmokerApplication.getCurrentUser().getGSMNumber());

        ListView contacts = find.findViewById(R.id.FindUserByContactsFragment_ListViewContacts);
        // All three contacts are listed. Matched rows show the service user name instead of the
        // contact name, which is why rows are found by earlier and member, but Zed by contact
        // name.
        waitFor("the matched contacts", () -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 3);
        assertEquals("matched in the service's order, each bound", View.VISIBLE,
                row(contacts, R.id.ListViewContacts_TextViewContactName, earlier).findViewById(R.id.ListViewContacts_ImageViewAddFriend).getVisibility());
        View memberRow = row(contacts, R.id.ListViewContacts_TextViewContactName, member);
        // A member row shows add and hides invite. A non-member row does the reverse.
        assertEquals(View.GONE, memberRow.findViewById(R.id.ListViewContacts_ImageViewSendInvitationMessage).getVisibility());
        memberRow.findViewById(R.id.ListViewContacts_ImageViewAddFriend).performClick();
        waitFor("the request", () -> names(member, "GetFriendshipRequests", "FriendshipRequests").contains(user));

        View otherRow = row(contacts, R.id.ListViewContacts_TextViewContactName, "Zed");
        assertEquals(View.GONE, otherRow.findViewById(R.id.ListViewContacts_ImageViewAddFriend).getVisibility());
        otherRow.findViewById(R.id.ListViewContacts_ImageViewSendInvitationMessage).performClick();
        // Invite starts a chooser wrapping a send intent addressed to the contact's number, with
        // the user's name in its text.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent invitation = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invitation.getAction());
        assertEquals("+441632960000", invitation.getStringExtra("address"));
        assertTrue(invitation.getStringExtra(Intent.EXTRA_TEXT).contains(user));

        // A new screen is built while the service is silent and paused mid-matching. Once the
        // service answers again, resuming must match the three contacts anew.
        ActivityController<FindUserActivity> again = Robolectric.buildActivity(FindUserActivity.class);
        try (AutoCloseable silent = silentService()) {
            again.setup();
            waitFor("the contacts tab", () -> again.get().findViewById(R.id.FindUserByContactsFragment_ListViewContacts) != null);
            again.pause(); // left while the contacts are matched
        }
        again.resume();
        ListView matched = again.get().findViewById(R.id.FindUserByContactsFragment_ListViewContacts);
        waitFor("the contacts after a pause", () -> matched.getAdapter() != null && matched.getAdapter().getCount() == 3);
    }

    /** The phone's contacts, as the contacts provider would list them. */
    public static class Contacts extends ContentProvider {
        /**
         * Ignores the uri, projection, selection and sort order, and always returns the same three
         * rows of name and number.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[] {"Bea from work", "555 123 4567"});
            cursor.addRow(new Object[] {"Cyd", "555 987 6543"});
            cursor.addRow(new Object[] {"Zed", "+44 1632 960000"});
            return cursor;
        }

        /**
         * The other operations do nothing: creation reports success, and writes change no rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /**
     * Searches by the full name, taps it in the results, and waits until the profile shows its
     * main layout.
     */
    private ProfileActivity openProfileFromSearch(String name) {
        FindUserActivity find = Robolectric.buildActivity(FindUserActivity.class).setup().get();
        waitFor("the search tab", () -> find.findViewById(R.id.FragmentFindUserByUsername_ButtonSearch) != null);
        type(find, R.id.FragmentFindUserByUsername_EditTextFindUsername, name);
        click(find, R.id.FragmentFindUserByUsername_ButtonSearch);
        ListView found = find.findViewById(R.id.FragmentFindUserByUsername_ListViewFoundUsers);
        waitFor("the results", () -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        row(found, R.id.ListViewFoundUsers_TextViewUsername, name).findViewById(R.id.ListViewFoundUsers_TextViewUsername).performClick();
        ProfileActivity profile = next(ProfileActivity.class);
        waitFor("the profile", () -> profile.findViewById(R.id.ProfileActivity_MainLayout).getVisibility() == View.VISIBLE);
        return profile;
    }

    /** The list row whose text view shows the given text. */
    private static View row(ListView list, int textId, String text) {
        // Each row is built fresh from the adapter with no recycled view. The first whose text
        // view equals the text is returned, and if none does the test fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString()))
                return row;
        }
        throw new AssertionError("no row shows " + text);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user names in a list the service answers to this user. */
    @SuppressWarnings("unchecked")
    private static List<String> names(String user, String endpoint, String listField) {
        // postAs asserts success. Checked exceptions are wrapped so this helper can run inside
        // waitFor lambdas.
        List<String> names = new ArrayList<>();
        try {
            for (Map<String, Object> item : (List<Map<String, Object>>) postAs(user, endpoint).get(listField))
                names.add((String) item.get("Username"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return names;
    }
}
