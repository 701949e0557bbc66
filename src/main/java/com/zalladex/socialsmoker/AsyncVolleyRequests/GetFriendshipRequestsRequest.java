/*
 * Posts the account fields of a FriendshipRequestInDTO as a form to GetFriendshipRequests. It
 * hands the decoded FriendshipRequestResponse, or the failure, to a VolleyRequestListener. Volley
 * builds the body through getParams and parses the reply on its network thread in
 * parseNetworkResponse. Then, unless the request was cancelled, it calls deliverResponse or
 * deliverError. The DTO is kept by reference, so it is read when the body is built and not when
 * the request is made.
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
import com.zalladex.socialsmoker.RequestDTOs.FriendshipRequestInDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.FriendshipRequestResponse;

import java.util.HashMap;
import java.util.Map;

public class GetFriendshipRequestsRequest extends Request<FriendshipRequestResponse> {

    private final VolleyRequestListener<FriendshipRequestResponse> listener;
    private final FriendshipRequestInDTO inDTO;

    public GetFriendshipRequestsRequest(FriendshipRequestInDTO inDTO, VolleyRequestListener<FriendshipRequestResponse> listener) {
        // Passing null as the base error listener works because deliverError is overridden.
        super(Method.POST, URLConstants.GetFriendshipRequests, null);
        this.listener = listener;
        this.inDTO = inDTO;
    }

    @Override
    protected Response<FriendshipRequestResponse> parseNetworkResponse(NetworkResponse response) {
        Response<FriendshipRequestResponse> result;
        try {
            // Bytes are decoded with the charset from Content-Type, falling back to Volley's
            // default.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(new Gson().fromJson(jsonString, FriendshipRequestResponse.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Bad JSON or an unknown charset becomes a ParseError instead of an exception on the
            // network thread.
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    // Volley's default timeout and no retry: retry() hands the error on to deliverError
    public RetryPolicy getRetryPolicy() {
        RetryPolicy customizedRetryPolicy = new RetryPolicy() {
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
                // The rethrown error makes Volley give up after the first try.
                throw error;
            }
        };
        return customizedRetryPolicy;
    }

    @Override
    protected void deliverResponse(FriendshipRequestResponse response) {
        listener.onSuccess(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        listener.onError(error);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        params.put("Username", inDTO.Username);
        params.put("Password", inDTO.Password);
        params.put("IsPasswordEncrypted", String.valueOf(inDTO.IsPasswordEncrypted));
        // LanguageName is sent as the DTO holds it; the friendship-requests fragment fills it with
        // the upper-cased device language, for example "EN".
        params.put("LanguageName", inDTO.LanguageName);
        return params;
    }
}
