/*
 * Handles incoming push messages on the service's worker thread. onHandleIntent reads the message
 * type, and for ordinary messages it parses the "payload" extra from JSON into a
 * PushNotificationModel and branches on its NotificationType. Each type posts a system
 * notification through sendNotification, sends a broadcast limited to this package for the chat
 * screens, or both, and some types also update the static chat flags on SocialSmokerApplication
 * that other code reads. completeWakefulIntent is called last, after this dispatch. abandonUser is
 * a separate static helper that queues a request telling the server the current user left the
 * chat.
 */
package com.zalladex.socialsmoker.intentservices;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.zalladex.socialsmoker.AsyncVolleyRequests.AbandonChatRequest;
import com.zalladex.socialsmoker.ChatActivity;
import com.zalladex.socialsmoker.Enums.NotificationTypes;
import com.zalladex.socialsmoker.FriendsActivity;
import com.zalladex.socialsmoker.Interfaces.VolleyRequestListener;
import com.zalladex.socialsmoker.Models.PushNotificationModel;
import com.zalladex.socialsmoker.NotificationsActivity;
import com.zalladex.socialsmoker.R;
import com.zalladex.socialsmoker.RequestDTOs.AbandonChatDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.AbandonChatResponse;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;
import com.zalladex.socialsmoker.receivers.GcmBroadcastReceiver;

import java.util.Locale;

public class GcmIntentService extends IntentService {
	
    /**
     * The name given to IntentService names its worker thread, which is where onHandleIntent runs.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }
    /**
     * Assigned again on every sendNotification call, and only used there.
     */
    private NotificationManager mNotificationManager;
    
    @Override
    protected void onHandleIntent(Intent intent) {
        // Extras are assumed to be present, because isEmpty is called on them below without a null
        // check.
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        
        	// The getMessageType() intent parameter must be the intent you received
            // in your BroadcastReceiver.
            String messageType = gcm.getMessageType(intent);

            // Only the regular message type leads to any action. Send errors, deleted messages and
            // any other type go straight to the wake-lock release.
            if (!extras.isEmpty()) { // has effect of unparcelling Bundle
                /*
                 * Filter messages based on message type; send errors and
                 * deleted messages are ignored.
                 */
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                        .equals(messageType)) {
                }
                else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                        .equals(messageType)) {
                }
                // If it's a regular GCM message, do some work.
                else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                        .equals(messageType)) {             
                    String content = extras.getString("payload");
                    
                    // The payload must be JSON that maps onto PushNotificationModel, because its
                    // NotificationType drives every branch below.
                    PushNotificationModel pushData = new Gson().fromJson(content, PushNotificationModel.class);
                    
                    Intent broadcast = null;
                    
                    // The case labels are NotificationTypes constants. A type that no case matches
                    // ends in default and does nothing.
                    switch (pushData.NotificationType) {
					case NotificationTypes.SmokedCigaratte:
					case NotificationTypes.NewFriendshipRequest:
					case NotificationTypes.ApproveFriendshipRequest:
						sendNotification(pushData);						
						break;
	                    
					case NotificationTypes.ChatInvitation:
					case NotificationTypes.ChatInvitationConfirmed:									
						// Both chat invitation types mark the user as matched before any
						// notification or broadcast goes out.
						SocialSmokerApplication.IsMatchedOnChat = true;
						
						// Type 3 sets IsJoinChat to true and type 4 sets it to false. It is set before the
						// notification, whose intent carries it.
						SocialSmokerApplication.IsJoinChat = pushData.NotificationType == NotificationTypes.ChatInvitation;
						
						// A notification is posted only while isOnApplication is false. The
						// visibility broadcast below is sent either way, carrying the other user's
						// profile photo path.
						if (!SocialSmokerApplication.isOnApplication)
							sendNotification(pushData);
						
						broadcast = new Intent("com.zalladex.SocialSmoker.ChatMenuVisibility");
	                    broadcast.putExtra("com.zalladex.SocialSmoker.ExtraData", pushData.ProfilePhotoPath);
	                    // setPackage limits delivery to receivers inside this app.
	                    broadcast.setPackage(getPackageName());
	                    
	                    sendBroadcast(broadcast);
						break;
					// A new chat message only produces a broadcast with its text, and never a
					// system notification.
					case NotificationTypes.NewChatMessage:
						broadcast = new Intent("com.zalladex.socialsmoker.gcm.chat.chatmessage");
	                    broadcast.putExtra("com.zalladex.SocialSmoker.NewChatMessage", pushData.ChatMessageContent);
	                    broadcast.setPackage(getPackageName());
	                    
	                    sendBroadcast(broadcast);									
						break;
					case NotificationTypes.UserAbandonedChat:
						// The matched flag is cleared before the broadcast, so receivers that
						// check it already see false.
						SocialSmokerApplication.IsMatchedOnChat = false;
						
						broadcast = new Intent("com.zalladex.socialsmoker.gcm.chat.OtherUserAbandonedChat");
	                    broadcast.putExtra("com.zalladex.socialsmoker.gcm.chat.OtherUserAbandonedChat", true);
	                    broadcast.setPackage(getPackageName());
	                    
	                    sendBroadcast(broadcast);
						break;
					case NotificationTypes.StartChat:
					case NotificationTypes.EndChat:
						broadcast = new Intent("com.zalladex.socialsmoker.gcm.chat.OtherUserJoinedChat");
	                    // StartChat and EndChat share one action. The boolean extra is true for
	                    // StartChat and false for EndChat.
	                    broadcast.putExtra("com.zalladex.socialsmoker.gcm.chat.StartChat", pushData.NotificationType == NotificationTypes.StartChat);
	                    broadcast.setPackage(getPackageName());
	                    
	                    sendBroadcast(broadcast);						
						break;	
					// This uses the same action and extra as StartChat, always with true, so
					// receivers treat it as a chat start.
					case NotificationTypes.CreatedNewChatRoomAndOtherUserJoined:
						broadcast = new Intent("com.zalladex.socialsmoker.gcm.chat.OtherUserJoinedChat");
	                    broadcast.putExtra("com.zalladex.socialsmoker.gcm.chat.StartChat", true);
	                    broadcast.setPackage(getPackageName());
	                    
	                    sendBroadcast(broadcast);						
						break;
					default:
						break;
					}
                }
            }
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);    	
        
    }
    
    /**
     * Picks the target activity by type, wraps it in a PendingIntent with request code 0, then
     * posts the built notification under an id chosen by type. A new push replaces the visible
     * notification that shares its id. For example, two friendship requests in a row both use id
     * 3, so only the second one shows.
     */
    private void sendNotification(PushNotificationModel pushNotification) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        
        PendingIntent contentIntent;
        // The user's default notification sound is played when the notification is posted.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        
        Intent intent = null;
        switch (pushNotification.NotificationType) {
			case NotificationTypes.NewFriendshipRequest:
			case NotificationTypes.ApproveFriendshipRequest:
				intent = new Intent(this, FriendsActivity.class);
				break;				
			case NotificationTypes.ChatInvitation:
			case NotificationTypes.ChatInvitationConfirmed:
				intent = new Intent(this, ChatActivity.class);
				// The extra is read from the static IsJoinChat flag rather than from pushData.
				// This is true for ChatInvitation and false for ChatInvitationConfirmed.
				intent.putExtra("com.zalladex.socialsmoker.gcm.chat.JoinChatRoom", com.zalladex.socialsmoker.application.SocialSmokerApplication.IsJoinChat);
				break;	
			case NotificationTypes.SmokedCigaratte:
				intent = new Intent(this, NotificationsActivity.class);
				break;	
				
			default:
				break;
			}
        
         // FLAG_UPDATE_CURRENT puts this push's extras into a pending intent left by an earlier one.
         contentIntent = PendingIntent.getActivity(this, 0,
        		intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The large icon cast requires R.drawable.logo to resolve to a BitmapDrawable. The
        // big-text style shows the full message when the notification is expanded, while the
        // content text is the collapsed line. The lights blink for 100 ms on and 5000 ms off. The
        // vibrate pattern waits 100 ms, vibrates 100 ms, then waits 100 ms.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
        .setSmallIcon(R.drawable.logo)        
        .setLargeIcon(((BitmapDrawable) getApplicationContext().getResources().getDrawable(R.drawable.logo)).getBitmap())        
        .setAutoCancel(true)        
        .setContentIntent(contentIntent)
        .setContentTitle(pushNotification.Title)
		.setStyle(new NotificationCompat.BigTextStyle()
        .bigText(pushNotification.Message))
        .setContentText(pushNotification.Message)
        .setSound(alarmSound)
        .setTicker(pushNotification.Message)
        .setLights(0xA8E600, 100, 5000)
        .setVibrate(new long[] { 100, 100, 100 });
                
        // Notification ids: 1 for chat, 3 for friend requests, 5 for everything else
        switch (pushNotification.NotificationType) {
			case NotificationTypes.ChatInvitation:
			case NotificationTypes.ChatInvitationConfirmed:		
				// Id 1 is shared by both chat types, so a confirmation replaces a pending
				// invitation notification.
				mNotificationManager.notify(1, mBuilder.build());
				break;
				
			case NotificationTypes.NewFriendshipRequest:
			case NotificationTypes.ApproveFriendshipRequest:
				mNotificationManager.notify(3, mBuilder.build());
				break;
				
			default:
				mNotificationManager.notify(5, mBuilder.build());
				break;
		}
        
    }
    
    /**
     * Sends the current user's credentials with IsPasswordEncrypted set to true, so the stored
     * password is passed as already encrypted. A successful response is ignored. On a Volley error
     * the handler shows a short toast with the unexpected-error string, using the given context's
     * resources.
     */
    public static void abandonUser(final Context context){
        	AbandonChatDTO inDTO = new AbandonChatDTO();
        	inDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
        	inDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
        	inDTO.IsPasswordEncrypted = true;
        	// The language code is upper-cased in the default locale, so an "en" locale is sent as
        	// "EN".
        	inDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());

        	AbandonChatRequest request = new AbandonChatRequest(inDTO,
        			new VolleyRequestListener<AbandonChatResponse>() {        				
                        
                        @Override public void onSuccess(AbandonChatResponse response) {          
                        }
                        
                        @Override public void onError(VolleyError error)
                        {
                			SocialSmokerApplication.showToastMessage(context.getResources().getString(R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);
                        }
                });  
             	// The second argument is maxNumRetries, and 0 means Volley makes a single attempt
             	// with no retry.
             	request.setRetryPolicy(new DefaultRetryPolicy(0,
        				0,
        				0.0f));
    			
             	// The request goes onto the application's shared queue, and start is then called
             	// on that queue.
             	RequestQueue rq = SocialSmokerApplication.getInstance().getRequestQueue();
             	rq.add(request); 
             	rq.start();
 	}
  }
