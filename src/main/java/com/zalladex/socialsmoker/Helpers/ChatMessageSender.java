package com.zalladex.socialsmoker.Helpers;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.zalladex.socialsmoker.AsyncVolleyRequests.SendTextMessageRequest;
import com.zalladex.socialsmoker.Interfaces.VolleyRequestListener;
import com.zalladex.socialsmoker.RequestDTOs.SendTextMessageInDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.SendTextMessageResponse;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.Locale;

/**
 * Sends chat messages of the current user to the chat partner; the answer goes to the listener.
 */
public class ChatMessageSender {

    private final VolleyRequestListener<SendTextMessageResponse> listener;

    /**
     * The context is not needed to send; the queue and the current user come from
     * SocialSmokerApplication.
     */
    public ChatMessageSender(Context context, VolleyRequestListener<SendTextMessageResponse> listener) {
        this.listener = listener;
    }

    public void sendMessage(String text) {
        final SendTextMessageInDTO inDTO = new SendTextMessageInDTO();

        //Get Account Information
        inDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
        inDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
        inDTO.IsPasswordEncrypted = true;

        //Fill request dto
        inDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
        inDTO.MessageContent = text;

        final SendTextMessageRequest request = new SendTextMessageRequest(inDTO, listener);

        //disable retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0f));

        //Send request
        final RequestQueue queue = SocialSmokerApplication.getInstance().getRequestQueue();
        queue.add(request);
        queue.start();
    }
}
