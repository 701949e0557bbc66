/*
 * Sends the user's credentials, language and a Base64 profile picture as a form-encoded POST to
 * URLConstants.UpdateProfilePhotoURL, then turns the JSON reply into an UpdateProfilePhotoResponse
 * with Gson. Volley reads the body from getParams and hands the raw reply to parseNetworkResponse.
 * It then calls deliverResponse or deliverError, and both pass the result to the single listener
 * given at construction. The retry policy makes the first failure final.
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
import com.zalladex.socialsmoker.RequestDTOs.UpdateProfilePhotoDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.UpdateProfilePhotoResponse;

import java.util.HashMap;
import java.util.Map;

public class UpdateProfilePhotoRequest extends Request<UpdateProfilePhotoResponse>{

    /**
     * Receives both outcomes: the parsed reply through onSuccess and any network or parse failure
     * through onError.
     */
    private final VolleyRequestListener<UpdateProfilePhotoResponse> listener;
    private final UpdateProfilePhotoDTO inDTO;

    public UpdateProfilePhotoRequest(UpdateProfilePhotoDTO updateProfilePhotoDTO, VolleyRequestListener<UpdateProfilePhotoResponse> listener){
        // No Volley error listener is passed because deliverError is overridden to send errors to
        // listener.
        super(Method.POST, URLConstants.UpdateProfilePhotoURL, null);
        this.listener = listener;
        this.inDTO = updateProfilePhotoDTO;
        }

    @Override
    protected Response<UpdateProfilePhotoResponse> parseNetworkResponse(NetworkResponse response) {
        Response<UpdateProfilePhotoResponse> result;

        try {
            // Decodes the body with the charset named in the response headers before Gson sees it.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // If the body is empty, Gson returns null and the listener's onSuccess receives null.
            result = Response.success(
                    new Gson().fromJson(json, UpdateProfilePhotoResponse.class),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Malformed JSON or a decoding failure becomes a ParseError, which Volley routes to
            // deliverError.
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // Builds a new policy on each call. Its retry rethrows the error, so Volley gives up after
        // one timed-out or failed attempt and never resends the photo upload.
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
    protected void deliverResponse(UpdateProfilePhotoResponse response) {
        listener.onSuccess(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        listener.onError(error);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes these pairs as the POST body. Booleans become the text "true" or
        // "false".
        Map<String,String> parameters = new HashMap<>();
        parameters.put("Username",inDTO.Username);
        parameters.put("Password",inDTO.Password);
        parameters.put("IsPasswordEncrypted",String.valueOf(inDTO.IsPasswordEncrypted));
        parameters.put("LanguageName",inDTO.LanguageName);
        parameters.put("ProfilePictureInBase64String",inDTO.ProfilePictureInBase64String);
        return parameters;
    }
}
