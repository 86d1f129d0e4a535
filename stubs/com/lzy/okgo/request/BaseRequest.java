// Stand-in for the OkGo library, written for this project; hands all HTTP work to okhttp3.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/** A GET or POST request; params go into the URL query for GET and into a form body for POST. */
public class BaseRequest<T> {
    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private Object tag;
    // kept as settings only: no response cache is implemented
    private String cacheKey;
    private CacheMode cacheMode;

    public BaseRequest(String method, String url) {
        OkGo okGo = OkGo.getInstance();
        this.method = method;
        this.url = url;
        this.headers = okGo.getCommonHeaders();
        this.params = okGo.getCommonParams();
        this.cacheMode = okGo.getCacheMode();
    }

    public BaseRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public BaseRequest<T> cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public BaseRequest<T> cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public BaseRequest<T> params(String name, String value) {
        params.put(name, value);
        return this;
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if ("POST".equals(method)) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(urlBuilder.build()).method(method, null);
        }
        return builder.build();
    }

    /** Runs the request on okhttp's dispatcher; callback methods are delivered on the main thread. */
    public void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        Call firstCall;
        try {
            firstCall = okGo.getOkHttpClient().newCall(buildRequest());
        } catch (Exception e) {
            deliverError(okGo, callback, null, null, e);
            return;
        }
        final int maxRetries = okGo.getRetryCount();
        firstCall.enqueue(new Callback() {
            private int retries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (retries < maxRetries && !call.isCanceled()) {
                    retries++;
                    call.clone().enqueue(this);
                    return;
                }
                deliverError(okGo, callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    // Any status outside 200–299 is reported through onError, unlike OkGo, which
                    // fails only on 404 or 500 and above and passes other codes to
                    // convertResponse.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final T result = callback.convertResponse(response);
                    // Only convertResponse, onSuccess and onError are called here; OkGo also calls
                    // onBefore before sending the request and onAfter after onSuccess or onError.
                    okGo.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, call, response);
                        }
                    });
                } catch (Exception e) {
                    deliverError(okGo, callback, call, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliverError(OkGo okGo, final AbsCallback<T> callback,
                                         final Call call, final Response response, final Exception e) {
        okGo.logError("Request failed", e);
        okGo.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
            }
        });
    }
}
