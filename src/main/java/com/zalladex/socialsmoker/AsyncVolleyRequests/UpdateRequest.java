/*
 * Posts a profile-settings change to URLConstants.UpdateURL. It sends the current credentials plus
 * a new username, a new password, and the notification and chat flags as form fields, then parses
 * the JSON reply into an UpdateResponse with Gson. Volley builds the body from getParams and
 * parses the reply on its worker side. The result or error then reaches the single listener
 * through deliverResponse or deliverError. The retry policy stops after the first failed attempt.
 */
package com.zalladex.socialsmoker.AsyncVolleyRequests;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.zalladex.socialsmoker.Constants.URLConstants;
import com.zalladex.socialsmoker.Interfaces.VolleyRequestListener;
import com.zalladex.socialsmoker.RequestDTOs.UpdateProfileDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.UpdateResponse;

import java.util.HashMap;
import java.util.Map;

public class UpdateRequest extends Request<UpdateResponse> {
    /**
     * Single destination for results: onSuccess gets the parsed UpdateResponse and onError gets
     * every VolleyError, including parse failures.
     */
    private final VolleyRequestListener<UpdateResponse> listener;
    private final UpdateProfileDTO inDTO;

    public UpdateRequest(UpdateProfileDTO updateProfileDTO, VolleyRequestListener<UpdateResponse> listener) {
        // Passes null as Volley's error listener; deliverError below replaces it by forwarding to
        // listener.
        super(Method.POST, URLConstants.UpdateURL, null);
        this.listener = listener;
        this.inDTO = updateProfileDTO;
    }

    @Override
    protected Response<UpdateResponse> parseNetworkResponse(NetworkResponse response) {
        Response<UpdateResponse> result;

        try {
            // Uses the charset from the Content-Type header to turn the raw bytes into the JSON
            // text.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(
                    new Gson().fromJson(json, UpdateResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any exception during decoding or Gson parsing is wrapped so it reaches onError
            // rather than crashing the dispatcher.
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // Retry count stays 0 and retry rethrows, so a timeout after DEFAULT_TIMEOUT_MS ends the
        // request at once.
        RetryPolicy retryPolicy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        return retryPolicy;
    }

    @Override
    protected void deliverResponse(UpdateResponse response) {
        listener.onSuccess(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        listener.onError(error);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Each entry becomes one form field of the POST body. Boolean flags are sent as "true" or
        // "false" through String.valueOf.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("Username", inDTO.Username);
        parameters.put("Password", inDTO.Password);
        parameters.put("IsPasswordEncrypted", String.valueOf(inDTO.IsPasswordEncrypted));
        parameters.put("LanguageName", inDTO.LanguageName);
        parameters.put("IsNewPasswordEncrypted", String.valueOf(inDTO.IsNewPasswordEncrypted));
        parameters.put("IsNotificationActive", String.valueOf(inDTO.IsNotificationActive));
        parameters.put("IsChatActive", String.valueOf(inDTO.IsChatActive));
        parameters.put("NewUsername", inDTO.NewUsername);
        // A null form value cannot be URL-encoded into the body, so an unset NewPassword is sent
        // as an empty string instead.
        parameters.put("NewPassword", inDTO.NewPassword == null ? "" : inDTO.NewPassword);

        return parameters;
    }

}
