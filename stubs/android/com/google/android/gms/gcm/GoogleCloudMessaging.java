/*
 * Stand-in for Google Cloud Messaging's client (com.google.android.gms:play-services-gcm), only
 * the members the app calls. play-services-gcm is not served here, and the real registration
 * needs Google's Play services app on the phone and Google's servers. This stand-in hands out a
 * registration id for this install: a random UUID kept in its own SharedPreferences file, made on
 * the first register and the same afterwards until unregister forgets it. Pushes reach the app as
 * broadcasts whose "message_type" extra getMessageType reads.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String PREFERENCES_NAME = "com.google.android.gms.gcm.GoogleCloudMessaging";
    private static final String PROPERTY_REGISTRATION_ID = "registration_id";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    /**
     * A new instance on every call: the registration id lives in SharedPreferences, not in the
     * instance, so no context outlives its application.
     */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * The registration id of this install; made on the first call. The sender ids are not used.
     */
    public String register(String... senderIds) throws IOException {
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String registrationId = preferences.getString(PROPERTY_REGISTRATION_ID, null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString();
            preferences.edit().putString(PROPERTY_REGISTRATION_ID, registrationId).commit();
        }
        return registrationId;
    }

    /**
     * Forgets the registration id; the next register makes a new one.
     */
    public void unregister() throws IOException {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().remove(PROPERTY_REGISTRATION_ID).commit();
    }

    /**
     * The intent's "message_type" extra, or MESSAGE_TYPE_MESSAGE when it has none.
     */
    public String getMessageType(Intent intent) {
        final String messageType = intent.getStringExtra("message_type");
        return messageType == null ? MESSAGE_TYPE_MESSAGE : messageType;
    }
}
