/*
 * Sends a MultipartEntity as the body of a Volley POST. Callers fill the entity through
 * getMultiPartEntity before queuing; Volley asks for the body and content type when sending, and
 * the reply bytes are decoded to text and delivered to the listener.
 */
package com.evralix.kk.base;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A Volley POST whose body is a multipart/form-data entity (fill it through getMultiPartEntity());
 * the reply is handed on as a String.
 */
public class MultipartRequest extends Request<String> {

    private final MultipartEntity mEntity = new MultipartEntity();
    private final Response.Listener<String> mListener;

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
    }

    public MultipartEntity getMultiPartEntity() {
        return mEntity;
    }

    @Override
    public String getBodyContentType() {
        return mEntity.getContentType();
    }

    @Override
    public byte[] getBody() {
        // The body is rebuilt from the entity on each call, so every part added before sending is
        // included.
        return mEntity.getBody();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset named in the Content-Type header, UTF-8 when none is given; an
            // unsupported charset falls back to the platform default below.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
