/*
 * Robolectric tests of the app's first launch, as the assertions show it: the grid screen finishes
 * at once and a login screen is started that also finishes, then a splash screen flips through
 * cigarette and drink pictures until a fresh, live login screen opens. The second test blocks the
 * main thread so splash ticks pile up, then checks that the splash still ends by starting the
 * login screen.
 */
package com.zalladex.socialsmoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import java.util.LinkedHashSet;
import java.util.Set;

public class LaunchTest extends AppTestCase {

    @Test
    public void firstLaunchShowsSplashThenLogin() throws Exception {
        Activity grid = launch();
        assertTrue(grid instanceof MainGridActivity);
        assertTrue(grid.isFinishing());
        Activity login = next(LoginActivity.class);
        assertTrue(login.isFinishing());

        SplashActivity splash = next(SplashActivity.class);
        ImageView cigarette = splash.findViewById(R.id.SplashActivity_ImageViewCigarattePhoto);
        ImageView drink = splash.findViewById(R.id.SplashActivity_ImageViewDrinkingPhoto);
        Set<Integer> cigarettes = new LinkedHashSet<>();
        Set<Integer> drinks = new LinkedHashSet<>();
        // Each poll samples both pictures, so the sets collect every distinct drawable shown until
        // some activity start is pending; peek leaves that intent queued for the login check at
        // the end.
        waitFor("the login screen", () -> {
            cigarettes.add(resId(cigarette.getDrawable()));
            drinks.add(resId(drink.getDrawable()));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        // More than ten distinct cigarette ids means the splash changed the picture at least
        // eleven times before handing over.
        assertTrue(cigarettes.size() > 10 && cigarettes.containsAll(Set.of(R.drawable.parliament, R.drawable.west)));
        assertTrue(drinks.containsAll(Set.of(R.drawable.roasted_coffee_beans, R.drawable.black_tea_leaf, R.drawable.cola_glass, R.drawable.beer)));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.SplashActivity_TextViewLastMessage).getVisibility());
        assertEquals(View.GONE, cigarette.getVisibility());

        login = next(LoginActivity.class);
        assertTrue(!login.isFinishing() && login.findViewById(R.id.loginActivity_buttonSignIn) != null);
    }

    @Test
    public void splashTicksQueuedWhileTheScreenIsBusyEndItOnce() throws Exception {
        launch();
        next(LoginActivity.class);
        next(SplashActivity.class);
        Thread.sleep(6500); // no tick runs yet: the last cigarette's tick and two more wait in the queue
        waitForStart("the login screen");
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A null drawable counts as 0, so a poll that catches an empty frame adds 0 to the set instead
     * of throwing.
     */
    private static Integer resId(Drawable drawable) {
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }
}
