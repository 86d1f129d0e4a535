// Stand-in for the OkGo library, written for this project; hands all HTTP work to okhttp3.
package com.lzy.okgo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Global settings and entry point; the okhttp client is rebuilt after a setting changes. */
public class OkGo {
    private static Context context;
    private static OkGo instance;

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();
    private long connectTimeout = 60000L;
    private long readTimeout = 60000L;
    private long writeTimeout = 60000L;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1L;
    private int retryCount;
    private CookieJar cookieJar = CookieJar.NO_COOKIES;
    private Logger logger;
    private Level logLevel;
    private boolean logException;
    private OkHttpClient client;

    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("Call OkGo.init(context) first");
        }
        return context;
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static <T> BaseRequest<T> get(String url) {
        return new BaseRequest<T>("GET", url);
    }

    public static <T> BaseRequest<T> post(String url) {
        return new BaseRequest<T>("POST", url);
    }

    /** Logs each request and response (and failures when logException) to java.util.logging under tag. */
    public synchronized OkGo debug(String tag, Level level, boolean logException) {
        this.logger = Logger.getLogger(tag);
        this.logLevel = level;
        this.logException = logException;
        client = null;
        return this;
    }

    public synchronized OkGo setConnectTimeout(long millis) {
        connectTimeout = millis;
        client = null;
        return this;
    }

    public synchronized OkGo setReadTimeOut(long millis) {
        readTimeout = millis;
        client = null;
        return this;
    }

    public synchronized OkGo setWriteTimeOut(long millis) {
        writeTimeout = millis;
        client = null;
        return this;
    }

    public synchronized OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    /**
     * The stub only stores the cache time and nothing reads it, since it has no cache; OkGo's own
     * setCacheTime sets how long its cached responses stay valid.
     */
    public synchronized OkGo setCacheTime(long millis) {
        cacheTime = millis;
        return this;
    }

    /** Extra attempts after a call fails with an IOException. */
    public synchronized OkGo setRetryCount(int count) {
        retryCount = Math.max(0, count);
        return this;
    }

    public synchronized OkGo setCookieStore(CookieJar cookieStore) {
        cookieJar = cookieStore;
        client = null;
        return this;
    }

    public synchronized OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.putAll(headers);
        return this;
    }

    public synchronized OkGo addCommonParams(HttpParams params) {
        commonParams.putAll(params);
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .cookieJar(cookieJar);
            if (logger != null) {
                final Logger log = logger;
                final Level level = logLevel;
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        long start = System.nanoTime();
                        log.log(level, "--> " + request.method() + " " + request.url());
                        Response response = chain.proceed(request);
                        log.log(level, "<-- " + response.code() + " " + response.message() + " "
                                + request.url() + " (" + (System.nanoTime() - start) / 1000000L + "ms)");
                        return response;
                    }
                });
            }
            client = builder.build();
        }
        return client;
    }

    public synchronized void logError(String message, Exception e) {
        if (logger != null && logException) {
            logger.log(logLevel, message, e);
        }
    }

    /** Handler of the main thread; every callback method is run through it. */
    public Handler getDelivery() {
        return delivery;
    }

    /** Copy of the common headers. */
    public synchronized Map<String, String> getCommonHeaders() {
        return new LinkedHashMap<String, String>(commonHeaders);
    }

    /** Copy of the common params. */
    public synchronized Map<String, String> getCommonParams() {
        return new LinkedHashMap<String, String>(commonParams);
    }

    public synchronized CacheMode getCacheMode() {
        return cacheMode;
    }

    public synchronized int getRetryCount() {
        return retryCount;
    }
}
