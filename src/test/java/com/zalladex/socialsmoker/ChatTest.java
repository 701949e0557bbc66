/*
 * Drives the chat flow end to end in Robolectric. Users are signed up on the web service, the
 * app's user signs in through the login screen, and each partner acts by posting to the service
 * directly. A match comes from two users smoking with chat on. deliverPushes hands the resulting
 * pushes to the app, and collect reads the pushes queued for a partner's phone. enterRoom and
 * openChat fill the shared chatScreen controller, so a test that pauses or stops the chat screen
 * must enter through them first. Push types are compared as doubles because Gson reads JSON
 * numbers into Object as Double.
 */
package com.zalladex.socialsmoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalladex.socialsmoker.Models.ChatMessageModel;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatTest extends AppTestCase {

    /**
     * Controller of the chat screen that openChat last opened, kept so lifecycle steps such as
     * pause and stop act on that same instance.
     */
    private ActivityController<ChatActivity> chatScreen;

    @Test
    public void matchedSmokersChat_messagesGoBothWays_leavingTellsThePartner() throws Exception {
        String user = newName("cal");
        String partner = newName("dan");
        signUpOnService(user, "phone-" + user);
        signUpOnService(partner, "phone-" + partner);
        // The partner smokes first, so the user's smoke from the grid makes the match, and the app
        // then gets the one push asserted below.
        smokeForChat(partner);
        MainGridActivity grid = signIn(user);
        GridView cigarettes = grid.findViewById(R.id.MainGridActivity_GridViewCigarattes);
        // performItemClick needs a row view, so one is built from the adapter for position 0, the
        // first cigarette in the grid.
        cigarettes.performItemClick(cigarettes.getAdapter().getView(0, null, cigarettes), 0, 0);
        SelectDrinkingActivity drink = next(SelectDrinkingActivity.class);
        click(drink, R.id.DrinkingSelector_ImageViewZippo);
        // The Zippo click sends the smoke, and waitFor keeps the main looper running until the
        // drink selector finishes.
        waitFor("the smoke", drink::isFinishing);
        assertEquals(1, deliverPushes());
        assertTrue(SocialSmokerApplication.IsMatchedOnChat);

        ChatActivity chat = openChat(grid);
        TextView matched = chat.findViewById(R.id.ChatActivity_TextViewMatched);
        // The matched label fills in after the screen opens and ends with the partner's name, so
        // the test waits for it instead of reading it once.
        waitFor("the partner's name", () -> matched.getText().toString().endsWith(partner));
        // After the partner joins through the service, its phone should get pushes of types 3 and
        // 7. They may come over several outbox reads, so the list gathers them across calls.
        postAs(partner, "JoinChatRoom");
        List<Object> partnerPushes = new ArrayList<>();
        waitFor("the partner's pushes", () -> collect(partner, partnerPushes).containsAll(List.of(3.0, 7.0)));

        for (String text : new String[] {"Hi", "How are you?"}) {
            type(chat, R.id.ChatActivity_EditTextMessage, text);
            click(chat, R.id.ChatActivity_ButtonSend);
        }
        // A 201-character message is over the app's limit. The send is refused with a toast and
        // nothing is added, which the count of four below confirms.
        type(chat, R.id.ChatActivity_EditTextMessage, "x".repeat(201));
        click(chat, R.id.ChatActivity_ButtonSend);
        assertEquals(app.getString(R.string.Message_ChatActivity_ChatMessageMaxLengthExceeded), ShadowToast.getTextOfLatestToast());
        postAs(partner, "SendChatMessage", "MessageContent", "Fine");
        postAs(partner, "SendChatMessage", "MessageContent", "And you?");
        // The partner's two messages arrive as two pushes. The list then holds four items in
        // order: index 1 is the user's second message, marked IsLeft, and index 2 is the partner's
        // first, not IsLeft.
        assertEquals(2, deliverPushes());
        ListView messages = chat.findViewById(R.id.ChatActivity_ListViewMessages);
        assertEquals(4, messages.getAdapter().getCount());
        assertTrue(((ChatMessageModel) messages.getAdapter().getItem(1)).IsLeft);
        ChatMessageModel received = (ChatMessageModel) messages.getAdapter().getItem(2);
        assertEquals("Fine", received.ChatMessage);
        assertFalse(received.IsLeft);
        // Each of the user's two accepted messages reaches the partner as a type 5 push. The wait
        // ends once exactly two of them have been seen.
        waitFor("the messages at the partner", () -> collect(partner, partnerPushes).stream().filter(type -> type.equals(5.0)).count() == 2);

        // Back does not finish the chat. It starts the leave confirmation for a result, and the
        // test builds that screen itself and feeds its OK back to the chat. The chat then
        // finishes, and the partner gets a type 6 push.
        chat.onBackPressed();
        ShadowActivity.IntentForResult leave = shadowOf(chat).getNextStartedActivityForResult();
        LeaveChatActivity confirm = Robolectric.buildActivity(LeaveChatActivity.class, leave.intent).setup().get();
        click(confirm, R.id.LeaveChatActivity_ButtonConfirm);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        shadowOf(chat).receiveResult(leave.intent, Activity.RESULT_OK, null);
        assertTrue(chat.isFinishing());
        waitFor("the partner told", () -> collect(partner, partnerPushes).contains(6.0));
    }

    @Test
    public void theJoinerStartsOnPush7_andTheCountdownEndsTheChat() throws Exception {
        String user = newName("eli");
        String first = newName("fox");
        signUpOnService(user, "phone-" + user);
        signUpOnService(first, "phone-" + first);
        // With join true the user smoked first and is the joiner, so a waiting dialog shows until
        // the partner starts the chat.
        ChatActivity chat = enterRoom(signIn(user), user, first, true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The partner starting the room sends one push to the user, which closes the dialog.
        postAs(first, "StartChat");
        assertEquals("push 7", 1, deliverPushes());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TextView countdown = chat.findViewById(R.id.ChatActivity_TextViewCountdown);
        // 181 seconds of looper time carry the countdown to 00:00, after which sending is
        // disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertEquals("00:00", countdown.getText().toString());
        assertFalse(chat.findViewById(R.id.ChatActivity_ButtonSend).isEnabled());
        // The chat time reaches the user's profile on the service. The wait repeats the profile
        // request until it shows at least one minute.
        waitFor("the counted minutes", () -> ((Double) profileOf(user).get("TotalChatMinutes")) >= 1);
    }

    @Test
    public void aJoinerWhosePartnerNeverStartsGetsANewRoom_startsOnPush9_andIsToldWhenThePartnerLeaves() throws Exception {
        String user = newName("hub");
        String partner = newName("ivo");
        String waiting = newName("jay");
        for (String name : new String[] {user, partner, waiting})
            signUpOnService(name, "phone-" + name);
        ChatActivity chat = enterRoom(signIn(user), user, partner, true);
        TextView matched = chat.findViewById(R.id.ChatActivity_TextViewMatched);
        // A third user waits with chat on. The partner never starts, so after 20 seconds of looper
        // time the joiner is moved to a new room with that waiting user.
        smokeForChat(waiting);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor("the new room", () -> matched.getText().toString().equals(waiting));
        List<Object> partnerPushes = new ArrayList<>();
        List<Object> waitingPushes = new ArrayList<>();
        // The old partner is told with a type 8 push and the new one gets type 4.
        assertTrue(collect(partner, partnerPushes).contains(8.0));
        assertTrue(collect(waiting, waitingPushes).contains(4.0));
        postAs(waiting, "StartChat");
        assertEquals("push 9", 1, deliverPushes());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Another 21 seconds pass the point where an unstarted room would be replaced, yet a
        // started chat must stay open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertFalse("a started chat asks for no new room", chat.isFinishing());
        // The partner abandoning sends push 6. The message box is then disabled and shows the
        // abandoned text, and back finishes the chat without the confirmation screen.
        postAs(waiting, "AbandonChat");
        assertEquals("push 6", 1, deliverPushes());
        assertFalse(chat.findViewById(R.id.ChatActivity_EditTextMessage).isEnabled());
        assertEquals(app.getString(R.string.Message_OtherUserAbandonedChat), ((TextView) chat.findViewById(R.id.ChatActivity_EditTextMessage)).getText().toString());
        chat.onBackPressed();
        assertTrue("no confirm once the partner left", chat.isFinishing());
    }

    @Test
    public void aStarterWhosePartnerMovesToANewRoomIsTold() throws Exception {
        String user = newName("moe");
        String partner = newName("nia");
        String waiting = newName("oz");
        for (String name : new String[] {user, partner, waiting})
            signUpOnService(name, "phone-" + name);
        // With join false the partner smoked first, so the user is the starter.
        ChatActivity chat = enterRoom(signIn(user), user, partner, false);
        smokeForChat(waiting);
        // The partner moving to a new room sends push 8 to the user, which shows a toast and
        // closes the chat.
        postAs(partner, "CloseCurrentChatRoomAndCreateNew");
        assertEquals("push 8", 1, deliverPushes());
        assertEquals(app.getString(R.string.Message_OtherUserDidNotJoinTheChat), ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aJoinerGivesUpAfterThreeNewRoomsThatNobodyStarts() throws Exception {
        String user = newName("kit");
        String partner = newName("lou");
        signUpOnService(user, "phone-" + user);
        signUpOnService(partner, "phone-" + partner);
        ChatActivity chat = enterRoom(signIn(user), user, partner, true);
        TextView matched = chat.findViewById(R.id.ChatActivity_TextViewMatched);
        // Three rounds: each time a fresh user waits, 20 seconds pass with nobody starting, and
        // the joiner's room switches to that user.
        for (int attempt = 1; attempt <= 3; attempt++) {
            String waiting = newName("new");
            signUpOnService(waiting, "phone-" + waiting);
            smokeForChat(waiting);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            waitFor("new room " + attempt, () -> matched.getText().toString().equals(waiting));
        }
        // A further 20 seconds with no start makes the app give up with the three-tries toast and
        // close the chat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(app.getString(R.string.Message_FindUserForChatFailedAfter3Try), ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aJoinerWhoLeavesBeforeThePartnerStartsAsksForNoNewRoom() throws Exception {
        String user = newName("pat");
        String partner = newName("quo");
        signUpOnService(user, "phone-" + user);
        signUpOnService(partner, "phone-" + partner);
        ChatActivity chat = enterRoom(signIn(user), user, partner, true);
        // Pausing and stopping the chat screen before the partner starts finishes it.
        chatScreen.pause().stop();
        assertTrue(chat.isFinishing());
        // The 21 seconds pass the replacement point, and settle lets any late answer arrive. The
        // literal toast text checked is the one a new-room search would show, and it must not
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        settle();
        assertFalse("no new room after leaving", ShadowToast.showedToast("No one else is smoking right now. Try again later."));
    }

    @Test
    public void aMatchWhileTheAppIsClosedIsNotified_theNotificationOpensTheLatestRoom() throws Exception {
        String user = newName("sol");
        String starter = newName("tam");
        String waiting = newName("ula");
        for (String name : new String[] {user, starter, waiting})
            signUpOnService(name, "phone-" + name);
        signIn(user);
        SocialSmokerApplication.isOnApplication = false; // the user has left the app
        // The user smokes first and so is the joiner, and the notification carries the join flag
        // true.
        smokeForChat(user);
        smokeForChat(starter);
        assertEquals("push 3", 1, deliverPushes());
        assertTrue("the user joins", notifiedJoin());
        // Now a new user waits first and the user smokes after, so the user starts the newer room.
        // The same notification then carries false.
        smokeForChat(waiting);
        smokeForChat(user);
        assertEquals("push 4", 1, deliverPushes());
        assertFalse("the user starts", notifiedJoin());
    }

    /** The join flag that tapping the chat notification hands to the chat screen. */
    private boolean notifiedJoin() {
        // Notification id 1 is read each time, so the second check sees whatever the later push
        // posted under that id.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // The saved intent is what tapping the notification would start. A missing extra reads as
        // false.
        return shadowOf(notification.contentIntent).getSavedIntent().getBooleanExtra("com.zalladex.socialsmoker.gcm.chat.JoinChatRoom", false);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> profileOf(String user) {
        try {
            // Checked exceptions are wrapped so the call can run inside a waitFor lambda, which
            // cannot throw them.
            return postAs(user, "GetUserProfile", "UsernameForProfile", user);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The waiting user smokes with the chat switch on, through the service. */
    private static void smokeForChat(String user) throws Exception {
        // IsChatCanceled false keeps the chat switch on, so two such smokes are matched by the
        // service.
        postAs(user, "SmokeCigaratte", "CigaratteName", "Camel", "DrinkingType", "4", "TextMessage", "", "IsChatCanceled", "false");
    }

    /** Both smoke for chat (the joiner waits first), the push comes, and the user opens the room with the partner. */
    private ChatActivity enterRoom(MainGridActivity grid, String user, String partner, boolean join) throws Exception {
        // Order sets the roles: whoever smokes first waits and becomes the joiner, so join true
        // has the user smoke first.
        smokeForChat(join ? user : partner);
        smokeForChat(join ? partner : user);
        assertEquals(1, deliverPushes());
        assertEquals(join, SocialSmokerApplication.IsJoinChat);
        ChatActivity chat = openChat(grid);
        TextView matched = chat.findViewById(R.id.ChatActivity_TextViewMatched);
        waitFor("the room", () -> matched.getText().toString().endsWith(partner));
        return chat;
    }

    /** Taps the partner's photo that the push put in the action bar. */
    private ChatActivity openChat(SecureActivity screen) {
        // Idling first lets the push's action bar item be in place before the menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The options menu is taken from the window's panel state by reflection. Its first item's
        // action view holds the partner's photo as its first child.
        Object panel = ReflectionHelpers.callInstanceMethod(screen.getWindow(), "getPanelState",
                ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
        Menu menu = ReflectionHelpers.getField(panel, "menu");
        ViewGroup slot = (ViewGroup) menu.getItem(0).getActionView();
        slot.getChildAt(0).performClick();
        // The photo click starts ChatActivity. Its controller is built here and kept in
        // chatScreen.
        chatScreen = nextController(ChatActivity.class);
        return chatScreen.get();
    }

    /** Adds the types of the pushes waiting for another phone to the list; returns the list. */
    private static List<Object> collect(String user, List<Object> types) {
        // Each outbox read takes the pushes waiting, so results must be kept across calls. The
        // list passed in holds them all.
        for (Map<String, Object> push : outbox("phone-" + user))
            types.add(push.get("NotificationType"));
        return types;
    }
}
