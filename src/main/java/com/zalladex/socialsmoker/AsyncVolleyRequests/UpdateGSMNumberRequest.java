/*
 * Posts credentials and a GSM number to the update-GSM-number endpoint as form fields, then passes
 * the decoded UpdateGSMNumberResponse to a listener. Volley reads getParams for the body, parses
 * the reply with Gson on a worker thread, and calls deliverResponse or deliverError. This request
 * does not override getRetryPolicy, so it runs under the retry policy held by the base Request.
 */
package com.zalladex.socialsmoker.AsyncVolleyRequests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.zalladex.socialsmoker.Constants.URLConstants;
import com.zalladex.socialsmoker.Interfaces.VolleyRequestListener;
import com.zalladex.socialsmoker.RequestDTOs.UpdateGSMNumberInDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.UpdateGSMNumberResponse;

import java.util.HashMap;
import java.util.Map;

public class UpdateGSMNumberRequest extends Request<UpdateGSMNumberResponse> {

    private final VolleyRequestListener<UpdateGSMNumberResponse> listener;
    private final UpdateGSMNumberInDTO inDTO;

    public UpdateGSMNumberRequest(UpdateGSMNumberInDTO inDTO,
                             VolleyRequestListener<UpdateGSMNumberResponse> listener) {
        // The null error listener is unused because deliverError is overridden.
        super(Method.POST, URLConstants.UpdateGSMNumberURL, null);

        this.listener = listener;
        this.inDTO=inDTO;
    }

    @Override
    protected Response<UpdateGSMNumberResponse> parseNetworkResponse(NetworkResponse response) {
        Response res;
        try {
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));

            Gson gson=new Gson();
            // An empty body makes Gson return null, which is passed on to onSuccess as is.
            UpdateGSMNumberResponse outDto = gson.fromJson(json, UpdateGSMNumberResponse.class);

            res = Response.success(outDto,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Malformed JSON or a bad charset becomes a ParseError routed to onError.
            return Response.error(new ParseError(e));
        }

        return res;
    }

    @Override
    protected void deliverResponse(UpdateGSMNumberResponse outDTO) {
        this.listener.onSuccess(outDTO);
    }

    @Override
    public void deliverError(VolleyError error){
        // Under the base retry policy, this runs only after Volley has given up retrying.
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
        // GSMNumber is posted exactly as stored in the DTO; no formatting is applied here.
        params.put("GSMNumber", inDTO.GSMNumber);
        return params;
    }
}
