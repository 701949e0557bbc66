/*
 * Posts a reject-or-remove-friendship call to the server as form fields and hands the decoded
 * reply to a listener. Volley first calls getParams to build the body. It then calls
 * parseNetworkResponse on a worker thread to turn the reply into a RejectOrRemoveFriendshipOutDTO
 * with Gson. Finally it calls deliverResponse or deliverError to pass the outcome on. The retry
 * policy allows no second attempt.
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
import com.zalladex.socialsmoker.RequestDTOs.RejectOrRemoveFriendshipInDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.RejectOrRemoveFriendshipOutDTO;

import java.util.HashMap;
import java.util.Map;

public class RejectOrRemoveFriendshipRequest extends Request<RejectOrRemoveFriendshipOutDTO> {

    /**
     * Both delivery methods call this without a null check, so a listener must be supplied.
     */
    private final VolleyRequestListener<RejectOrRemoveFriendshipOutDTO> listener;
    private final RejectOrRemoveFriendshipInDTO inDTO;

    public RejectOrRemoveFriendshipRequest(RejectOrRemoveFriendshipInDTO inDTO,
                               VolleyRequestListener<RejectOrRemoveFriendshipOutDTO> listener) {
        // The base error listener is null because deliverError is overridden to send errors to
        // listener instead.
        super(Method.POST, URLConstants.RejectOrRemoveFriendshipRequestURL, null);

        this.listener = listener;
        this.inDTO=inDTO;
    }

    @Override
    protected Response<RejectOrRemoveFriendshipOutDTO> parseNetworkResponse(NetworkResponse response) {
        Response res;
        try {
            // Uses the charset named in the Content-Type header, or Volley's default when the
            // header names none.
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));

            Gson gson=new Gson();
            // An empty body makes Gson return null, which then reaches onSuccess as a null DTO.
            RejectOrRemoveFriendshipOutDTO outDto = gson.fromJson(json, RejectOrRemoveFriendshipOutDTO.class);

            res = Response.success(outDto,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }

        return res;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return new RetryPolicy() {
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
                // Rethrowing tells Volley to stop, so the first timeout or network failure goes
                // straight to the listener.
                throw error;
            }
        };
    }

    @Override
    protected void deliverResponse(RejectOrRemoveFriendshipOutDTO outDTO) {
        this.listener.onSuccess(outDTO);
    }

    @Override
    public void deliverError(VolleyError error){
        this.listener.onError(error);
    }

    @Override
    protected Map<String,String> getParams()
            throws AuthFailureError {
        Map<String, String>  params = new HashMap<String, String>();
        // IsPasswordEncrypted is sent as the text "true" or "false" produced by String.valueOf.
        params.put("Username", inDTO.Username);
        params.put("Password", inDTO.Password);
        params.put("IsPasswordEncrypted", String.valueOf(inDTO.IsPasswordEncrypted));
        params.put("LanguageName", inDTO.LanguageName);
        params.put("FriendUsername", inDTO.FriendUsername);
        return params;
    }
}
