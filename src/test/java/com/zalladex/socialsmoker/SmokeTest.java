/*
 * End-to-end Robolectric tests that drive the app's screens against the web service: accounts and
 * friendships are made on the service, the test user signs in through the app, and results are
 * checked on screen, in started intents and by posting to the service as another user. The first
 * test smokes through the drink screen and checks the toast, both share intents and the friend's
 * feed entry. The second fills the notifications list from two smokes and opens a profile from a
 * row. The third counts delivered pushes and checks which screen each posted notification opens.
 */
package com.zalladex.socialsmoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.zalladex.socialsmoker.RequestDTOs.GetUserProfileInDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class SmokeTest extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void smokingSendsCigaretteDrinkAndMessage_andSharesOnTheToggledSites() throws Exception {
        String user = newName("gil");
        String friend = newName("hal");
        signUpOnService(user, "phone-" + user);
        signUpOnService(friend, "phone-" + friend);
        befriend(friend, user);
        GridView grid = signIn(user).findViewById(R.id.MainGridActivity_GridViewCigarattes);
        // The row view comes from the grid's own adapter, so position 1 is clicked exactly as
        // shown; the drink screen then proves it is the Marlboro.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        SelectDrinkingActivity drink = next(SelectDrinkingActivity.class);
        assertEquals(R.drawable.marlboro, shadowOf(((ImageView) drink.findViewById(R.id.DrinkingSelector_ImageViewSelectedCigaratte)).getDrawable()).getCreatedFromResId());

        // Beer is the drink the friend later sees as DrinkingType 3.
        click(drink, R.id.DrinkingSelector_LinearLayoutBeerWrapper);
        type(drink, R.id.DrinkingSelector_EditTextMessage, "After work");
        ((Switch) drink.findViewById(R.id.DrinkingSelector_Switch)).setChecked(false);
        click(drink, R.id.DrinkingSelector_ShareOnFacebook);
        click(drink, R.id.DrinkingSelector_ShareOnTwitter);
        click(drink, R.id.DrinkingSelector_ImageViewZippo);
        waitFor("the smoke", drink::isFinishing);
        assertEquals("You smoked a Marlboro.", ShadowToast.getTextOfLatestToast());
        // Started intents are taken in start order, so the Twitter share is started before the
        // Facebook one even though Facebook was clicked first.
        Intent twitter = shadowOf(app).getNextStartedActivity();
        Intent facebook = shadowOf(app).getNextStartedActivity();
        assertTrue(facebook.getDataString().startsWith("https://m.facebook.com/sharer.php"));
        assertTrue(twitter.getDataString().startsWith("https://twitter.com/intent/tweet?status=After%20work"));

        // The friend's feed is read straight from the service; index 0 is the only smoke here, so
        // it must be the one just sent.
        Map<String, Object> smoked = ((List<Map<String, Object>>) postAs(friend, "GetLatestSmokedCigarattes").get("SmokedCigarattes")).get(0);
        assertEquals("Marlboro", smoked.get("CigaratteName"));
        // The parsed JSON holds the number as a Double, which is why the expected value is 3.0
        // rather than 3.
        assertEquals(3.0, smoked.get("DrinkingType"));
        assertEquals("After work", smoked.get("TextMessage"));
    }

    @Test
    public void notificationsListFriendsLatestCigarettes_aRowOpensTheFriendsProfile() throws Exception {
        String user = newName("ida");
        String friend = newName("jon");
        signUpOnService(user, "phone-" + user);
        signUpOnService(friend, "phone-" + friend);
        signIn(user);
        // Built before any friendship exists, so the list is empty and the 'none' text must
        // appear; setup() takes the activity through create, start and resume.
        NotificationsActivity empty = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        waitFor("the 'none' text", () -> empty.findViewById(R.id.ListViewNotifications_TextViewNoNotification).getVisibility() == View.VISIBLE);

        befriend(friend, user);
        // Camel with drink 0 and no text, then Kent with drink 4 and a message; the list must show
        // Kent first, so newest comes first.
        postAs(friend, "SmokeCigaratte", "CigaratteName", "Camel", "DrinkingType", "0", "TextMessage", "", "IsChatCanceled", "true");
        postAs(friend, "SmokeCigaratte", "CigaratteName", "Kent", "DrinkingType", "4", "TextMessage", "Quick one", "IsChatCanceled", "true");
        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ListView list = notifications.findViewById(R.id.NotificationsActivity_ListView);
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View newest = list.getAdapter().getView(0, null, list);
        View older = list.getAdapter().getView(1, null, list);
        assertEquals("Kent", ((TextView) newest.findViewById(R.id.ListViewNotifications_TextView_CigaratteName)).getText().toString());
        assertEquals("Quick one", ((TextView) newest.findViewById(R.id.ListViewNotifications_TextView_Message)).getText().toString());
        // Drink 4 leaves the row with no drink picture, while drink 0 on the older row shows the
        // coffee beans.
        assertEquals(View.GONE, newest.findViewById(R.id.ListViewNotifications_ImageView_DrinkPhoto).getVisibility());
        ImageView coffee = older.findViewById(R.id.ListViewNotifications_ImageView_DrinkPhoto);
        assertEquals(R.drawable.roasted_coffee_beans, shadowOf(coffee.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, notifications.findViewById(R.id.ListViewNotifications_TextViewNoNotification).getVisibility());

        // Tapping the newest row must open the friend's profile, with the signed-in user as
        // viewer.
        list.performItemClick(newest, 0, 0);
        GetUserProfileInDTO profile = next(ProfileActivity.class).inDTOFromAway;
        assertEquals(friend, profile.UsernameForProfile);
        assertEquals(user, profile.Username);
    }

    @Test
    public void friendsPushesPostNotificationsThatOpenNotificationsOrFriends() throws Exception {
        String user = newName("kim");
        String smoker = newName("lea");
        String asker = newName("max");
        String approver = newName("ned");
        for (String name : new String[] {user, smoker, asker, approver})
            signUpOnService(name, "phone-" + name);
        signIn(user);
        befriend(smoker, user);
        // Drains the pushes raised so far so the count below covers only the three events that
        // follow.
        deliverPushes();
        postAs(smoker, "SmokeCigaratte", "CigaratteName", "Camel", "DrinkingType", "1", "TextMessage", "", "IsChatCanceled", "true");
        postAs(asker, "AddNewFriend", "AskedFriendUsername", user);
        befriend(user, approver);
        // Three pushes arrive, yet only two notifications stay posted, so not every push leaves
        // its own notification behind.
        assertEquals(3, deliverPushes());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        assertEquals(NotificationsActivity.class.getName(), opens(shadowOf(manager).getNotification(5)));
        assertEquals(FriendsActivity.class.getName(), opens(shadowOf(manager).getNotification(3)));
    }

    /**
     * Reads the class that the notification's content PendingIntent would start, through
     * Robolectric's saved intent.
     */
    private static String opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }
}
