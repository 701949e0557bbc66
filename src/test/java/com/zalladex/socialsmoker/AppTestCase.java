package com.zalladex.socialsmoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalladex.socialsmoker.Helpers.SharedPreferenceHelper;
import com.zalladex.socialsmoker.Helpers.Tools;
import com.zalladex.socialsmoker.intentservices.GcmIntentService;

import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import webservice.WebServiceStub;

/**
 * Runs the app in Robolectric against the web service stand-in, which the JVM's HTTP proxy
 * setting (pom.xml) points the app at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;

    @BeforeClass
    public static void startWebService() throws Exception {
        try {
            WebServiceStub.start(Integer.getInteger("webservice.port"));
        } catch (BindException alreadyRunning) {
            // started by an earlier test class of this JVM
        }
    }

    /** On a phone each test would be a new process; here the app's static state is cleared. */
    @Before
    public void resetAppState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setStatic(SocialSmokerApplication.class, "applicationContext", app);
        setStatic(SocialSmokerApplication.class, "currentUser", null);
        setStatic(SocialSmokerApplication.class, "mRequestQueue", null);
        SocialSmokerApplication.IsJoinChat = false;
        SocialSmokerApplication.IsMatchedOnChat = false;
        SocialSmokerApplication.isOnApplication = false;
        SocialSmokerApplication.getInstance();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Builds the launcher activity the manifest names, as the phone's launcher would. */
    protected Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds the activity the app started last, checking its class. */
    protected <T extends Activity> T next(Class<T> type) {
        return nextController(type).get();
    }

    protected <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Lets the main looper run (and its clock move) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets half a second pass on the main looper, for answers that must not change anything. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor("half a second", () -> System.currentTimeMillis() > end);
    }

    /** Until closed, the app's calls reach a service that takes them and never answers. */
    protected static AutoCloseable silentService() throws Exception {
        ServerSocket silent = new ServerSocket(0);
        String port = System.setProperty("https.proxyPort", String.valueOf(silent.getLocalPort()));
        return () -> {
            System.setProperty("https.proxyPort", port);
            silent.close();
        };
    }

    private static int names;

    /** A user name no other test uses. */
    protected static String newName(String prefix) {
        return prefix + System.currentTimeMillis() % 100000 + (names++);
    }

    /** Posts form parameters to the web service, as another phone would; the JSON answer as a map. */
    protected static Map<String, Object> post(String endpoint, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2)
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.service.example/" + endpoint).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() {}.getType());
        }
    }

    /** Posts as a signed-up user with the password "secret". */
    protected static Map<String, Object> postAs(String user, String endpoint, String... keysAndValues) throws Exception {
        String[] all = new String[keysAndValues.length + 6];
        System.arraycopy(new String[] {"Username", user, "Password", Tools.MD5Encrypt("secret"), "IsPasswordEncrypted", "true"}, 0, all, 0, 6);
        System.arraycopy(keysAndValues, 0, all, 6, keysAndValues.length);
        Map<String, Object> answer = post(endpoint, all);
        assertEquals(endpoint + ": " + answer.get("Message"), true, answer.get("IsSuccess"));
        return answer;
    }

    /** Signs a user up on the service, with the given device id (another phone). */
    protected static void signUpOnService(String user, String deviceId) throws Exception {
        Map<String, Object> answer = post("SignUp", "Username", user, "Password", Tools.MD5Encrypt("secret"), "IsPasswordEncrypted", "true",
                "LanguageName", "EN", "DeviceId", deviceId, "GSMNumber", "", "PlatformType", "2");
        assertEquals(true, answer.get("IsSuccess"));
    }

    /** Makes the two users friends through the service: a asks, b approves. */
    @SuppressWarnings("unchecked")
    protected static void befriend(String a, String b) throws Exception {
        postAs(a, "AddNewFriend", "AskedFriendUsername", b);
        List<Map<String, Object>> requests = (List<Map<String, Object>>) postAs(b, "GetFriendshipRequests").get("FriendshipRequests");
        postAs(b, "ApproveFriendshipRequest", "FromUserGuid", (String) requests.get(0).get("UserGuid"));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits until the app starts an activity. */
    protected void waitForStart(String what) {
        waitFor(what, () -> shadowOf(app).peekNextStartedActivity() != null);
    }

    /** Signs in from the login screen, as the app starts after its first launch; returns the grid. */
    protected MainGridActivity signIn(String user) throws Exception {
        new SharedPreferenceHelper(app).setIfFirstEnterance(1);
        launch();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.loginActivity_editTextUsername, user);
        type(login, R.id.loginActivity_editTextPassword, "secret");
        click(login, R.id.loginActivity_buttonSignIn);
        waitForStart("the grid");
        return next(MainGridActivity.class);
    }

    /** Takes the pushes waiting for a device from the service (the GCM server's part). */
    protected static List<Map<String, Object>> outbox(String deviceId) {
        try (InputStream in = new URL("http://api.service.example/gcm/outbox?DeviceId=" + deviceId).openStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), new TypeToken<List<Map<String, Object>>>() {}.getType());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The phone's part of GCM: hands each push waiting for this install to GcmBroadcastReceiver,
     * then runs the service it starts. Returns how many were delivered.
     */
    protected int deliverPushes() throws Exception {
        List<Map<String, Object>> pushes = outbox(new SharedPreferenceHelper(app).getPropertyRegId());
        for (Map<String, Object> push : pushes) {
            Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
            intent.putExtra("message_type", "gcm");
            intent.putExtra("payload", new Gson().toJson(push));
            app.sendBroadcast(intent);
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            assertNotNull("GcmBroadcastReceiver started no service", service);
            Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return pushes.size();
    }
}
