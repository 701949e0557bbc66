package com.zalladex.socialsmoker.Helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalladex.socialsmoker.Enums.DrinkingTypes;
import com.zalladex.socialsmoker.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers used across the app: password hashing, app version, image paths and bitmaps.
 */
public class Tools {

    private static final String DRAWABLE_PATH_PREFIX = "android.resource://com.zalladex.socialsmoker/drawable/";

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of the text.
     */
    public static String MD5Encrypt(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        final byte[] digest = messageDigest.digest(text.getBytes("UTF-8"));

        final StringBuilder hex = new StringBuilder();
        for (byte b : digest)
            hex.append(String.format("%02x", b & 0xff));

        return hex.toString();
    }

    /**
     * versionCode of the installed app, as the PackageManager reports it.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Name of the folder, under the cache directory, that holds Volley's disk cache.
     */
    public static String getDefaultFileCacheFolder() {
        return "volley";
    }

    /**
     * URI of the drawable with the given name, for ImageView.setImageURI.
     */
    public static String getCigaratteImagePath(String name) {
        return DRAWABLE_PATH_PREFIX + name;
    }

    public static String getDrinkingImagePath(String name) {
        return DRAWABLE_PATH_PREFIX + name;
    }

    /**
     * Drawable id of the drink (see DrinkingTypes); 0 for no drink or an unknown type.
     */
    public static int getDrinkingPhotoByType(Byte type) {
        switch (type) {
            case DrinkingTypes.Coffee:
                return R.drawable.roasted_coffee_beans;
            case DrinkingTypes.Tea:
                return R.drawable.black_tea_leaf;
            case DrinkingTypes.Cola:
                return R.drawable.cola_glass;
            case DrinkingTypes.Beer:
                return R.drawable.beer;
            default:
                return 0;
        }
    }

    /**
     * Whether any activity answers an intent with the given action.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        return packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Copy of the bitmap with its corners rounded by the given radius in pixels.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
}
