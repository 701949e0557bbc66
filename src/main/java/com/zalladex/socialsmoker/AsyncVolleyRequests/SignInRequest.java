/*
 * Signs a user in by posting credentials and device details as form fields, then passes the
 * decoded SignInResponse to a listener. Volley builds the body from getParams and decodes the
 * reply with Gson on a worker thread. It calls deliverResponse for a parsed reply, or deliverError
 * for a network, HTTP or parse failure. No retry is attempted.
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
import com.zalladex.socialsmoker.RequestDTOs.SignInDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.SignInResponse;

import java.util.HashMap;
import java.util.Map;

public class SignInRequest extends Request<SignInResponse> {

    private final VolleyRequestListener<SignInResponse> listener;
    /**
     * This DTO is read only when Volley builds the body, so its field values at that moment are
     * the ones posted.
     */
    private final SignInDTO inDTO;

    public SignInRequest(SignInDTO inDTO,
                             VolleyRequestListener<SignInResponse> listener) {
        super(Method.POST, URLConstants.SignInURL, null);

        this.listener = listener;
        this.inDTO=inDTO;
    }

    @Override
    protected Response<SignInResponse> parseNetworkResponse(NetworkResponse response) {
        Response res;
        try {
            // The charset comes from the Content-Type header; without one, Volley's default
            // charset is used.
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));

            Gson gson=new Gson();
            SignInResponse outDto = gson.fromJson(json, SignInResponse.class);

            res = Response.success(outDto,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // A JSON syntax error or a bad charset is wrapped in a ParseError, so the listener
            // sees it through onError.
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
                // Throwing the same error ends the request after the first failure instead of
                // retrying.
                throw error;
            }
        };
    }

    @Override
    protected void deliverResponse(SignInResponse outDTO) {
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
        params.put("Username", inDTO.Username);
        params.put("Password", inDTO.Password);
        params.put("IsPasswordEncrypted", String.valueOf(inDTO.IsPasswordEncrypted));
        params.put("LanguageName", inDTO.LanguageName);
        params.put("DeviceId", inDTO.DeviceId);
        // PlatformType goes through String.valueOf, so the form carries its string form whatever
        // its declared type; for example, an int 1 is sent as "1".
        params.put("PlatformType", String.valueOf(inDTO.PlatformType));
        return params;
    }
}
