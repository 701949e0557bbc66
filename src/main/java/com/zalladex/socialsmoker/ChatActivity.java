/*
 * Runs a timed one-to-one chat screen. On creation it either joins an existing room or asks the
 * server to start one, depending on SocialSmokerApplication.IsJoinChat, while a progress dialog
 * waits. Pushed events arrive as three broadcasts, registered in onCreate and unregistered in
 * onStop: incoming messages, whether the partner joined, and that the partner left. Once the chat
 * starts, a three-minute CountDownTimer drives the on-screen clock and calls endChat when it runs
 * out, which sends the end request and locks the input. When joining, a 20-second timer gets a new
 * room, up to three times, if no start signal arrives.
 */
package com.zalladex.socialsmoker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.zalladex.socialsmoker.ArrayAdapters.ListViewChatMessageAdapter;
import com.zalladex.socialsmoker.AsyncVolleyRequests.CloseCurrentChatRoomAndCreateNewRequest;
import com.zalladex.socialsmoker.AsyncVolleyRequests.EndChatRequest;
import com.zalladex.socialsmoker.AsyncVolleyRequests.JoinChatRoomRequest;
import com.zalladex.socialsmoker.AsyncVolleyRequests.StartChatRequest;
import com.zalladex.socialsmoker.Helpers.ChatMessageSender;
import com.zalladex.socialsmoker.Interfaces.VolleyRequestListener;
import com.zalladex.socialsmoker.Models.ChatMessageModel;
import com.zalladex.socialsmoker.RequestDTOs.CloseCurrentChatRoomAndCreateNewDTO;
import com.zalladex.socialsmoker.RequestDTOs.EndChatDTO;
import com.zalladex.socialsmoker.RequestDTOs.JoinChatRoomDTO;
import com.zalladex.socialsmoker.RequestDTOs.StartChatDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.CloseCurrentChatRoomAndCreateNewResponse;
import com.zalladex.socialsmoker.WebServiceResponseClasses.EndChatResponse;
import com.zalladex.socialsmoker.WebServiceResponseClasses.JoinChatRoomResponse;
import com.zalladex.socialsmoker.WebServiceResponseClasses.SendTextMessageResponse;
import com.zalladex.socialsmoker.WebServiceResponseClasses.StartChatResponse;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;
import com.zalladex.socialsmoker.intentservices.GcmIntentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChatActivity extends SecureActivity {
	private TextView textViewCountdown;
	private Button buttonSendMessage;
	private ListView listViewMessages;
	private EditText editTextMessage;
	private TextView textViewMatched;
	private NetworkImageView networkImageViewMatchedUserProfilePhoto;

	/**
	 * Main three-minute chat clock. Either the joined broadcast or the start-chat success starts
	 * it, and it is set to null when the partner abandons, so the later null checks skip it.
	 */
	private CountDownTimer timer;
	/**
	 * The 20-second wait for the partner after a join or a room recreation. Each attempt replaces
	 * it with a fresh instance, so onStop cancels only the latest one.
	 */
	private CountDownTimer newUserTimer;
	private String messageTextToSend;
	/**
	 * Set by endChat; onBackPressed reads it to skip the leave-confirmation screen and go straight
	 * to the ad.
	 */
	private boolean isChatEnded;
	private ChatMessageSender messageSender;
	private Activity mActivity;
	private ProgressDialog progressDialog;
	/**
	 * Set from the joined broadcast; countDownForNewUser reads it to decide whether another room
	 * is needed.
	 */
	private boolean startChat = false;
	/**
	 * Counts rooms recreated after a partner failed to join; attempts 1 to 3 retry and the fourth
	 * gives up.
	 */
	private int findNewUserToChatAttempt = 0;
	/**
	 * Once true, onStop does not call GcmIntentService.abandonUser, since the other side already
	 * left.
	 */
	private boolean otherUserAbandoned = false;
	private ArrayAdapter<ChatMessageModel> arrayAdapter;
	/**
	 * Backing list for arrayAdapter; it is only ever appended to, by populateListView.
	 */
	private List<ChatMessageModel> dataList;

	/**
	 * Handles the pushed result of the partner's join. A true extra dismisses the dialog and
	 * starts the clock, while false or a missing extra shows a toast and closes the screen.
	 */
	private BroadcastReceiver broadcastReceiverOtherUserJoined = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			startChat = intent
					.getBooleanExtra("com.zalladex.socialsmoker.gcm.chat.StartChat", false);

			if (startChat) {
				progressDialog.dismiss();
				timer.start();
			} else {
				SocialSmokerApplication.showToastMessage(getResources().getString(
						R.string.Message_OtherUserDidNotJoinTheChat), Toast.LENGTH_SHORT);
				finish();
			}
		}
	};
	/**
	 * When the partner leaves, this locks the input and hides the clock, puts the notice into the
	 * text box, then stops the timer and reports the end to the server.
	 */
	private BroadcastReceiver broadcastReceiverOtherUserAbandoned = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			otherUserAbandoned = intent
					.getBooleanExtra("com.zalladex.socialsmoker.gcm.chat.OtherUserAbandonedChat", false);

			if (otherUserAbandoned) {
				editTextMessage.setEnabled(false);
				buttonSendMessage.setEnabled(false);
				textViewCountdown.setVisibility(View.GONE);

				editTextMessage.setText(getResources().getString(R.string.Message_OtherUserAbandonedChat));
				if (timer != null) {
					timer.cancel();
					timer = null;
				}

				// Call endChat web service to terminate the chat
				endChat();
			}
		}
	};

	/**
	 * Appends each non-empty pushed message as a partner message, with isLeft false.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("com.zalladex.SocialSmoker.NewChatMessage");
			if (!TextUtils.isEmpty(message))
				populateListView(message, false);
		}
	};

	/**
	 * Order matters here: the views and dataList must exist before the receivers are registered,
	 * because a broadcast may touch them. The timer must also exist before the start-chat success
	 * path or the joined broadcast calls start on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		listViewMessages = (ListView) findViewById(R.id.ChatActivity_ListViewMessages);
		// Transcript mode together with stack-from-bottom keeps the newest message in view as
		// items are added.
		listViewMessages.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		listViewMessages.setStackFromBottom(true);

		editTextMessage = (EditText) findViewById(R.id.ChatActivity_EditTextMessage);
		textViewCountdown = (TextView) findViewById(R.id.ChatActivity_TextViewCountdown);
		buttonSendMessage = (Button) findViewById(R.id.ChatActivity_ButtonSend);
		textViewMatched = (TextView) findViewById(R.id.ChatActivity_TextViewMatched);
		networkImageViewMatchedUserProfilePhoto = (NetworkImageView) findViewById(R.id.ChatActivity_NetworkImageView_MatchedUserProfilePhoto);

		isChatEnded = false;
		mActivity = this;

		dataList = new ArrayList<ChatMessageModel>();

		// The sender reports only failures; a successful send needs no UI change, because
		// buttonMessageOnClick already shows the message locally.
		messageSender = new ChatMessageSender(getBaseContext(),
				new VolleyRequestListener<SendTextMessageResponse>() {

					@Override
					public void onSuccess(SendTextMessageResponse response) {
						if (!response.IsSuccess)
							SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);
					}

					@Override
					public void onError(VolleyError response) {
						SocialSmokerApplication.showToastMessage(getBaseContext().getResources().getString(
								R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);

					}
				});

		registerReceiver(broadcastReceiver, new IntentFilter(
				"com.zalladex.socialsmoker.gcm.chat.chatmessage"));

		registerReceiver(broadcastReceiverOtherUserJoined, new IntentFilter(
				"com.zalladex.socialsmoker.gcm.chat.OtherUserJoinedChat"));
		registerReceiver(broadcastReceiverOtherUserAbandoned, new IntentFilter(
				"com.zalladex.socialsmoker.gcm.chat.OtherUserAbandonedChat"));

		arrayAdapter = new ListViewChatMessageAdapter(this, R.layout.list_view_chat_item, dataList);
		listViewMessages.setAdapter(arrayAdapter);

		// Runs for 180000 ms and ticks every 1000 ms, so it counts down three minutes once per
		// second.
		timer = new CountDownTimer(180000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Example: 125000 ms left gives 125000 / 60000 = 2 minutes and (125000 % 60000) /
				// 1000 = 5 seconds, shown as 02:05.
				String minute = String.format("%02d", millisUntilFinished / 60000);
				String second = String.format("%02d", (int) (millisUntilFinished % 60000) / 1000);
				textViewCountdown.setText(minute + ":" + second);
			}

			@Override
			public void onFinish() {
				endChat();
			}
		};

		// Hides the clock while the user is typing and shows it again once the box is empty.
		// INVISIBLE rather than GONE keeps its space in the layout, so the screen does not shift.
		editTextMessage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (ChatActivity.this.editTextMessage.getText().toString().length() == 0) {
					ChatActivity.this.textViewCountdown.setVisibility(View.VISIBLE);
				} else {
					ChatActivity.this.textViewCountdown.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// This indeterminate dialog stays up until the chat actually starts or a request fails.
		progressDialog = ProgressDialog.show(
				this,
				getResources().getString(R.string.Message_ProgressDialogLoadingTitle),
				getResources().getString(R.string.Message_ProgressDialogChatWaitingForOtherUserMessage),
				true);
		progressDialog.show();

		// Joining a room waits for the partner through countDownForNewUser, while starting a chat
		// starts the clock as soon as the server confirms.
		if (SocialSmokerApplication.IsJoinChat)
			joinChatRoom();
		else
			sendStartChatSignal();

		// Analytics
		Tracker t = SocialSmokerApplication.getInstance()
				.getTracker(SocialSmokerApplication.TrackerName.APP_TRACKER);

		// Set screen name.
		t.setScreenName("Chat Activity (SSA)");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

	}

	/**
	 * Unless the partner already left, tells the other side that this user abandoned the chat. It
	 * then tears down the receivers, timers and dialog and finishes, so leaving the screen in any
	 * way ends the chat.
	 */
	@Override
	protected void onStop() {
		if (!otherUserAbandoned) {
			GcmIntentService.abandonUser(this);
		}

		// Each of the three receivers was registered once in onCreate, so each is unregistered
		// here.
		if (broadcastReceiver != null)
			unregisterReceiver(broadcastReceiver);
		if (broadcastReceiverOtherUserJoined != null)
			unregisterReceiver(broadcastReceiverOtherUserJoined);
		if (broadcastReceiverOtherUserAbandoned != null)
			unregisterReceiver(broadcastReceiverOtherUserAbandoned);

		// The screen finishes here, so its timers and its waiting dialog end with it.
		if (timer != null)
			timer.cancel();
		if (newUserTimer != null)
			newUserTimer.cancel();
		progressDialog.dismiss();

		finish();

		super.onStop();
	}

	/**
	 * Trims the input and ignores empty text. Anything over 200 characters is rejected with a
	 * toast: a 201-character message is not sent and stays in the box. Otherwise the message is
	 * sent, shown locally as the user's own (isLeft true), and the box is cleared.
	 */
	public void buttonMessageOnClick(final View v) {
		messageTextToSend = editTextMessage.getText().toString().trim();

		if (!TextUtils.isEmpty(messageTextToSend)) {
			if (messageTextToSend.length() > 200)
				SocialSmokerApplication.showToastMessage(
						getResources().getString(
								R.string.Message_ChatActivity_ChatMessageMaxLengthExceeded),
						Toast.LENGTH_SHORT);
			else {
				messageSender.sendMessage(messageTextToSend);
				populateListView(messageTextToSend, true);
				editTextMessage.setText("");// clear text after sent
				textViewCountdown.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Adds one message model, refreshes the adapter, and scrolls to index size - 1. That index is
	 * always valid because the list was just appended to.
	 */
	private void populateListView(String message, boolean isLeft) {
		ChatMessageModel model = new ChatMessageModel();
		model.ChatMessage = message;
		model.IsLeft = isLeft;
		dataList.add(model);
		arrayAdapter.notifyDataSetChanged();

		listViewMessages.setSelection(dataList.size() - 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing the menu and returning true leaves the options menu empty.
		menu.clear();

		return true;
	}

	/**
	 * Before the chat ends, back opens LeaveChatActivity with request code 999 to confirm; after
	 * it ends, back shows the ad directly.
	 */
	@Override
	public void onBackPressed() {
		if (!isChatEnded)
			startActivityForResult(new Intent(this, LeaveChatActivity.class), 999);
		else
			showInterstitialAd();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed leave (RESULT_OK for request 999) goes on to the ad; any other result
		// keeps the user in the chat.
		if (resultCode == RESULT_OK && requestCode == 999) {
			showInterstitialAd();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the end-chat request for the current user and locks the UI at once, without waiting
	 * for the reply. A network error only shows a toast, and isChatEnded is set either way.
	 */
	private void endChat() {
		EndChatDTO inDTO = new EndChatDTO();
		inDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
		inDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
		inDTO.IsPasswordEncrypted = true;
		// Takes the device language code and uppercases it with the device locale, so "en" becomes
		// "EN"; every request DTO here is built the same way.
		inDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());

		EndChatRequest request = new EndChatRequest(inDTO,
				new VolleyRequestListener<EndChatResponse>() {

					@Override
					public void onSuccess(EndChatResponse response) {

					}

					@Override
					public void onError(VolleyError response) {
						SocialSmokerApplication.showToastMessage(getBaseContext().getResources().getString(
								R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);
					}
				});

		// Zero retries with a zero backoff multiplier, so the request is attempted once; the other
		// request methods use the same policy.
		request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));

		RequestQueue queue = SocialSmokerApplication.getInstance().getRequestQueue();
		queue.add(request);
		// Adds the request to the shared application queue and then starts that queue; each
		// request method follows this pattern.
		queue.start();

		// Disable message input and send button
		editTextMessage.setEnabled(false);
		buttonSendMessage.setEnabled(false);
		textViewCountdown.setText("00:00");// indicate user time's up in UI
		isChatEnded = true;
	}

	/**
	 * On success, shows the partner's name and photo and starts the 20-second wait for the joined
	 * broadcast. A failure reply or a network error shows a toast and closes the screen.
	 */
	private void joinChatRoom() {
		JoinChatRoomDTO inDTO = new JoinChatRoomDTO();
		inDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
		inDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
		inDTO.IsPasswordEncrypted = true;
		inDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());

		JoinChatRoomRequest request = new JoinChatRoomRequest(inDTO,
				new VolleyRequestListener<JoinChatRoomResponse>() {

					@Override
					public void onSuccess(JoinChatRoomResponse response) {
						if (!response.IsSuccess) {
							SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);

							finish();
						} else {
							textViewMatched.setText(getResources().getString(
									R.string.Message_ChatActivity_TextViewMatchedPrefix)
									+ " " + response.OtherUserUsername);
							networkImageViewMatchedUserProfilePhoto.setImageUrl(
									response.OtherUserProfilePhotoPath, SocialSmokerApplication
											.getInstance().getImageLoader(
													networkImageViewMatchedUserProfilePhoto));
							countDownForNewUser();
						}
					}

					@Override
					public void onError(VolleyError response) {
						SocialSmokerApplication.showToastMessage(getBaseContext().getResources().getString(
								R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);

						finish();
					}
				});

		request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));

		RequestQueue queue = SocialSmokerApplication.getInstance().getRequestQueue();
		queue.add(request);
		queue.start();
	}

	/**
	 * Used after a partner failed to join in time: asks for a replacement room and restarts the
	 * same 20-second wait. Unlike joinChatRoom, it shows the name without the matched prefix.
	 */
	private void closeCurrentChatRoomAndCreateNewOne() {
		CloseCurrentChatRoomAndCreateNewDTO inDTO = new CloseCurrentChatRoomAndCreateNewDTO();
		inDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
		inDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
		inDTO.IsPasswordEncrypted = true;
		inDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());

		CloseCurrentChatRoomAndCreateNewRequest request = new CloseCurrentChatRoomAndCreateNewRequest(
				inDTO, new VolleyRequestListener<CloseCurrentChatRoomAndCreateNewResponse>() {

					@Override
					public void onSuccess(CloseCurrentChatRoomAndCreateNewResponse response) {
						if (!response.IsSuccess) {
							SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);

							finish();
						} else {
							textViewMatched.setText(response.OtherUserUsername);
							networkImageViewMatchedUserProfilePhoto.setImageUrl(
									response.OtherUserProfilePhotoPath, SocialSmokerApplication
											.getInstance().getImageLoader(
													networkImageViewMatchedUserProfilePhoto));
							countDownForNewUser();
						}
					}

					@Override
					public void onError(VolleyError response) {
						SocialSmokerApplication.showToastMessage(getBaseContext().getResources().getString(
								R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);

						finish();
					}
				});

		request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));

		RequestQueue queue = SocialSmokerApplication.getInstance().getRequestQueue();
		queue.add(request);
		queue.start();
	}

	/**
	 * Each call creates and starts a new 20-second timer that does nothing per tick. If the joined
	 * broadcast set startChat by the end, nothing happens; otherwise attempts 1 to 3 recreate the
	 * room and the fourth closes the screen. So one join plus three recreations allows up to four
	 * waits, about 80 seconds, before giving up.
	 */
	private void countDownForNewUser() {
		newUserTimer = new CountDownTimer(20000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				if (!startChat) {
					findNewUserToChatAttempt++;

					if (findNewUserToChatAttempt <= 3) {
						closeCurrentChatRoomAndCreateNewOne();
					} else {
						SocialSmokerApplication.showToastMessage(getResources().getString(
								R.string.Message_FindUserForChatFailedAfter3Try), Toast.LENGTH_SHORT);
						finish();
					}
				}
			}
		}.start();
	}

	/**
	 * On success, shows the partner and starts the three-minute clock at once, with no wait for a
	 * join broadcast. A failure reply or a network error closes the screen.
	 */
	private void sendStartChatSignal() {
		StartChatDTO inDTO = new StartChatDTO();
		inDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
		inDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
		inDTO.IsPasswordEncrypted = true;
		inDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());

		StartChatRequest request = new StartChatRequest(inDTO,
				new VolleyRequestListener<StartChatResponse>() {

					@Override
					public void onSuccess(StartChatResponse response) {
						if (!response.IsSuccess) {
							SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);

							finish();
						} else {
							textViewMatched.setText(getResources().getString(
									R.string.Message_ChatActivity_TextViewMatchedPrefix)
									+ " " + response.OtherUserUsername);
							networkImageViewMatchedUserProfilePhoto.setImageUrl(
									response.OtherUserProfilePhotoPath, SocialSmokerApplication.getInstance()
											.getImageLoader(networkImageViewMatchedUserProfilePhoto));

							// Start chat countdown
							progressDialog.dismiss();
							timer.start();
						}
					}

					@Override
					public void onError(VolleyError response) {
						// The dialog is dismissed before finishing, so it does not outlive the
						// screen on a network error.
						progressDialog.dismiss();

						SocialSmokerApplication.showToastMessage(getBaseContext().getResources().getString(
								R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);

						finish();
					}
				});

		request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));

		RequestQueue queue = SocialSmokerApplication.getInstance().getRequestQueue();
		queue.add(request);
		queue.start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// When a hardware keyboard is exposed, re-selects the last visible row so the list keeps
		// its place.
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			// A hardware keyboard is exposed
			listViewMessages.setSelection(listViewMessages.getLastVisiblePosition());
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			// The hardware keyboard is hidden
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the application-wide matched flag whenever this screen pauses.
		SocialSmokerApplication.IsMatchedOnChat = false;
	}

	/**
	 * Shows an exit interstitial; its confirmation callback finishes the activity, so the ad path
	 * ends the screen.
	 */
	private void showInterstitialAd() {
		MobileCore.showInterstitial(mActivity, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_EXIT, new CallbackResponse() {

			@Override
			public void onConfirmation(CallbackResponse.TYPE type) {
				ChatActivity.this.mActivity.finish();
			}
		});
	}
}
