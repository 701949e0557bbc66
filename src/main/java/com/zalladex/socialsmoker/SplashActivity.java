package com.zalladex.socialsmoker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalladex.socialsmoker.BLL.CigaratteManager;
import com.zalladex.socialsmoker.Helpers.Tools;
import com.zalladex.socialsmoker.ListViewClasses.CigaratteItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash screen that cycles cigarette images every 250 ms and drink images every 1000 ms until the
 * cigarette list runs out, then fades to the final message and opens LoginActivity.
 */
public class SplashActivity extends BaseActivity
{
    //region class members

    private Activity currentActivity;

    private ImageView imageViewCigarattePhoto;
    private TextView textViewCigaratteMessage;

    private ImageView imageViewDrinkingPhoto;
    private TextView textViewDrinkingMessage;

    private ImageView imageViewZippo;
    private TextView textViewLastMessage;

    private int cigaratteIndex;
    private List<CigaratteItem> cigarattes;

    private int drinkingIndex;
    private List<String> drinkingImagePaths;

    private Timer timerForDrinkings;
    private Timer timerForCigarattes;

    //endregion

    //region activity events

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        // Kept so the Runnable in lastStep can reach the activity, since "this" inside that
        // anonymous class is the Runnable.
        currentActivity = this;

        //wire up the views
        imageViewCigarattePhoto = (ImageView)findViewById(R.id.SplashActivity_ImageViewCigarattePhoto);
        textViewCigaratteMessage = (TextView)findViewById(R.id.SplashActivity_TextViewCigaratteMessage);

        imageViewDrinkingPhoto = (ImageView)findViewById(R.id.SplashActivity_ImageViewDrinkingPhoto);
        textViewDrinkingMessage = (TextView)findViewById(R.id.SplashActivity_TextViewDrinkingMessage);

        imageViewZippo = (ImageView)findViewById(R.id.SplashActivity_ImageViewZippoPhoto);
        textViewLastMessage = (TextView)findViewById(R.id.SplashActivity_TextViewLastMessage);

        //wire up the cigarettes
        cigarattes = (new CigaratteManager(this.getBaseContext())).getAllCigarattes();
        cigaratteIndex = 0;
        //wire up the drinkings
        drinkingIndex = 0;
        drinkingImagePaths = new ArrayList<>();
        drinkingImagePaths.add(Tools.getDrinkingImagePath("roasted_coffee_beans"));
        drinkingImagePaths.add(Tools.getDrinkingImagePath("black_tea_leaf"));
        drinkingImagePaths.add(Tools.getDrinkingImagePath("cola_glass"));
        drinkingImagePaths.add(Tools.getDrinkingImagePath("beer"));

        //start the animation
        timerForCigarattes = new Timer();
        // Timer tasks run on the Timer's own thread, so each tick is passed to runOnUiThread
        // before it touches views. With 8 cigarettes the last one shows at 1750 ms and lastStep
        // runs at 2000 ms.
        timerForCigarattes.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                TimerMethodForCigarattes();
            }

        }, 0, 250);

        timerForDrinkings = new Timer();
        timerForDrinkings.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                TimerMethodForDrinkings();
            }

        }, 0, 1000);
    }

    @Override
    protected void onDestroy()
    {
        // Leaving before the animation ends stops it, so it no longer goes on to the login screen.
        if(timerForCigarattes != null)
        {
            timerForCigarattes.cancel();
            timerForCigarattes = null;

            timerForDrinkings.cancel();
            timerForDrinkings = null;
        }
        super.onDestroy();
    }

    //endregion

    //region timer methods

    private void TimerMethodForCigarattes()
    {
        this.runOnUiThread(timerTickForCigarattes);
    }

    private final Runnable timerTickForCigarattes = new Runnable()
    {
        @Override
        public void run()
        {
            // This tick runs one period after the last image, so the last cigarette stays on
            // screen for a full 250 ms. An empty list goes straight to lastStep on the first tick.
            // The drink timer is stopped here too, because it has no end of its own. A tick queued
            // after the timers were stopped does nothing.
            if(timerForCigarattes == null)
                return;
            if(cigaratteIndex >= cigarattes.size())
            {
                timerForCigarattes.cancel();
                timerForCigarattes = null;

                timerForDrinkings.cancel();
                timerForDrinkings = null;

                lastStep();
            }
            else
            {
                imageViewCigarattePhoto.setImageURI(Uri.parse(Tools.getCigaratteImagePath(cigarattes.get(cigaratteIndex).ImageName)));
                cigaratteIndex++;
            }
        }

    };

    private void TimerMethodForDrinkings()
    {
        this.runOnUiThread(timerTickForDrinkings);
    }

    private final Runnable timerTickForDrinkings = new Runnable()
    {
        @Override
        public void run()
        {
            // drinkingIndex is always in range here because it wraps to 0 below. With 4 paths, the
            // cycle repeats every 4 s.
            imageViewDrinkingPhoto.setImageURI(Uri.parse(drinkingImagePaths.get(drinkingIndex)));

            drinkingIndex++;

            if(drinkingIndex >= drinkingImagePaths.size())
            {
                drinkingIndex = 0;
            }
        }

    };

    //endregion

    /**
     * App end message
     */
    private void lastStep()
    {
        // The fade-out (500 ms) and the fade-in (1000 ms) start at the same time. The posted
        // Runnables change visibility only after each animation's duration, because an
        // AlphaAnimation alone leaves visibility unchanged.
        Animation goneAnimation = new AlphaAnimation(1.0f,0.0f);
        goneAnimation.setDuration(500);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                textViewCigaratteMessage.setVisibility(View.GONE);
                imageViewCigarattePhoto.setVisibility(View.GONE);

                textViewDrinkingMessage.setVisibility(View.GONE);
                imageViewDrinkingPhoto.setVisibility(View.GONE);
            }
        }, goneAnimation.getDuration());

        textViewCigaratteMessage.startAnimation(goneAnimation);
        imageViewCigarattePhoto.startAnimation(goneAnimation);
        textViewDrinkingMessage.startAnimation(goneAnimation);
        imageViewDrinkingPhoto.startAnimation(goneAnimation);

        Animation visibleAnimation = new AlphaAnimation(0.0f,1.0f);
        visibleAnimation.setDuration(1000);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                textViewLastMessage.setVisibility(View.VISIBLE);
                imageViewZippo.setVisibility(View.VISIBLE);
            }
        }, visibleAnimation.getDuration());

        textViewLastMessage.startAnimation(visibleAnimation);
        imageViewZippo.startAnimation(visibleAnimation);
        //continue with the app
        new Handler().postDelayed(new Runnable()
        {
            /*
             * Showing splash screen with a timer.
             */
            @Override
            public void run()
            {
                // A splash screen the user has left opens nothing.
                if(isFinishing())
                    return;
                sharedPreferenceHelper.setIfFirstEnterance(1);

                // This method will be executed once the timer is over.
                // Start the login activity
                Intent i = new Intent(SplashActivity.this.getBaseContext(), LoginActivity.class);
                startActivity(i);

                // close this activity and the ones below it in the task
                ActivityCompat.finishAffinity(currentActivity);
            }
        }, 2000);
    }
}
