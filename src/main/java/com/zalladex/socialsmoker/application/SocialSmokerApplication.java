/*
 * Application subclass that keeps process-wide state in static fields: chat flags, the cached
 * current user, one shared Volley request queue backed by a disk cache, a bitmap memory cache and
 * analytics trackers kept per name. onCreate has to run first, because it records the instance and
 * the application context that getCurrentUser, showToastMessage and getRequestQueue all rely on.
 * The request queue is built lazily on first use and then reused, and image loaders are layered on
 * top of it together with the shared bitmap cache. Trackers are created the first time each name
 * is requested and kept in a map.
 */
package com.zalladex.socialsmoker.application;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ironsource.mobilcore.MobileCore;
import com.zalladex.socialsmoker.BLL.CurrentUserManager;
import com.zalladex.socialsmoker.Caching.BitmapLruCache;
import com.zalladex.socialsmoker.Helpers.CurrentUser;
import com.zalladex.socialsmoker.Helpers.Tools;
import com.zalladex.socialsmoker.R;

import java.io.File;
import java.util.HashMap;

public class SocialSmokerApplication extends Application {

    public static boolean IsJoinChat = false;
    public static boolean IsMatchedOnChat = false;
    public static boolean isOnApplication = false;

    /**
     * Disk cache cap for the request queue: 25 * 1024 * 1024 = 26,214,400 bytes, or 25 MiB.
     */
    private static final int DEFAULT_DISK_USAGE_BYTES = 25 * 1024 * 1024;

    private static Context applicationContext = null;
    private static BitmapLruCache cache;

    /**
     * Loaded lazily and reset to null by removeCurrentUser, so the next getCurrentUser call
     * rebuilds it through CurrentUserManager.
     */
    private static CurrentUser currentUser = null;
    public final String MOBILE_CORE_HASHCODE = "YOUR_MOBILECORE_DEV_HASH";

    public static CurrentUser getCurrentUser() {
        if(currentUser == null)
            currentUser = new CurrentUserManager(applicationContext).getCurrentUser();

        return currentUser;
    }

    public static void refreshCurrentUser() {
        // Clearing the field first makes getCurrentUser build a fresh instance instead of
        // returning the cached one.
        removeCurrentUser();
        getCurrentUser();
    }

    public static void removeCurrentUser() {
        currentUser = null;
    }

    private static SocialSmokerApplication mInstance;

    public static SocialSmokerApplication getInstance() {
        // When no queue exists yet, this builds the disk-cache queue of getRequestQueue.
        if (mRequestQueue == null)
            mInstance.getRequestQueue();

        return mInstance;
    }

    public static void showToastMessage(String message, int length) {
        Toast.makeText(applicationContext, message, length).show();
    }

    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // Set only once; the static helpers use this context, so it must exist before any of them
        // is called.
        if (applicationContext == null)
            applicationContext = getApplicationContext();

        if (cache == null)
            cache = new BitmapLruCache();


        MobileCore.init(this, this.getInstance().MOBILE_CORE_HASHCODE, MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.ALL_UNITS);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue != null)
            return mRequestQueue;
        else {
            // External cache storage is preferred, and getExternalCacheDir returns null when it is
            // unavailable, so the code falls back to the internal cache directory.
            File rootCache = applicationContext.getExternalCacheDir();
            if (rootCache == null)
                rootCache = applicationContext.getCacheDir();

            File cacheDirToUse = new File(rootCache, Tools.getDefaultFileCacheFolder());
            // Creates the folder and any missing parent folders before the disk cache is pointed
            // at it.
            if (!cacheDirToUse.exists())
                cacheDirToUse.mkdirs();

            HttpStack stack = new HurlStack();

            Network network = new BasicNetwork(stack);

            Cache cacheToUse = new DiskBasedCache(cacheDirToUse, DEFAULT_DISK_USAGE_BYTES);
            mRequestQueue = new RequestQueue(cacheToUse, network);
            // The queue only dispatches requests once started; it is stored statically so later
            // calls get this same instance.
            mRequestQueue.start();

            return mRequestQueue;
        }
    }


    public ImageLoader getImageLoader(NetworkImageView imageViewLoadTo) {
        // Images
        mImageLoader = new ImageLoader(getRequestQueue(), cache);
        // A delay of zero delivers each image response as soon as it arrives instead of batching
        // responses together.
        mImageLoader.setBatchedResponseDelay(0);

        // The logo is shown while the image loads and also when the request fails.
        imageViewLoadTo.setDefaultImageResId(R.drawable.logo);
        imageViewLoadTo.setErrorImageResId(R.drawable.logo);

        return mImageLoader;
    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized so that two concurrent first calls for the same name cannot create two
     * trackers.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        // Every tracker name is built from the same global_tracker configuration; the map only
        // makes sure each name maps to a single instance.
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = analytics.newTracker(R.xml.global_tracker);

            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

}
