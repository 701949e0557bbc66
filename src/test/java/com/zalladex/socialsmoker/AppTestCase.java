package com.zalladex.socialsmoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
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
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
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
}
