/*
 * Stand-in for com.zhy:okhttputils' StringCallback (not served): the two callbacks the app
 * implements, called on the main thread by OkHttpUtils.RequestCall.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
