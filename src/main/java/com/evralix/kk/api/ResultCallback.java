package com.evralix.kk.api;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of a remote call: the parsed body, a server-side error, or a network failure.
 */
public interface ResultCallback<T> {

    void onSuccess(Response response, T body);

    void onError(Response response, String errMsg);

    void onFailure(Call call, Exception e);
}
