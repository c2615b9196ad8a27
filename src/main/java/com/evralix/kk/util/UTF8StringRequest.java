/*
 * Sends a GET request through the Volley library and decodes the reply body as UTF-8 text.
 */
package com.evralix.kk.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;

/**
 * GET request whose reply is read as UTF-8 whatever charset the server names.
 */
public class UTF8StringRequest extends StringRequest {

    public UTF8StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Decoding the raw bytes directly skips StringRequest's charset lookup in the Content-Type
        // header. The cache headers are still parsed.
        String parsed = new String(response.data, Charset.forName("UTF-8"));
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
