// Stand-in for the OkGo library, written for this project; hands all HTTP work to okhttp3.
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/** Base of all callbacks. convertResponse runs on an okhttp thread; the other methods run on the main thread. */
public abstract class AbsCallback<T> {

    /** Turns a successful response into the result; throwing here leads to onError. */
    public abstract T convertResponse(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** response is null when no response arrived. Does nothing by default. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** progress is 0..1, networkSpeed in bytes per second. Does nothing by default. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
