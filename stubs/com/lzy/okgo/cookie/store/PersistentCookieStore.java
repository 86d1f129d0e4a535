// Stand-in for the OkGo library, written for this project; hands all HTTP work to okhttp3.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * CookieJar that keeps cookies in memory and in the SharedPreferences file "okgo_cookies"
 * of the context given to OkGo.init (read lazily on first use).
 */
public class PersistentCookieStore implements CookieJar {
    private static final String PREFS_NAME = "okgo_cookies";

    private final Map<String, Cookie> cookies = new HashMap<String, Cookie>();
    private SharedPreferences prefs;

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        load();
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        for (Cookie cookie : list) {
            String key = key(cookie);
            if (cookie.expiresAt() <= now) {
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                editor.putString(key, cookie.toString());
            }
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        load();
        List<Cookie> result = new ArrayList<Cookie>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies.values()) {
            if (cookie.expiresAt() > now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private void load() {
        if (prefs != null) {
            return;
        }
        prefs = OkGo.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                String domain = entry.getKey().substring(0, entry.getKey().indexOf('|'));
                HttpUrl url = new HttpUrl.Builder().scheme("http").host(domain).build();
                Cookie cookie = Cookie.parse(url, (String) entry.getValue());
                if (cookie != null && cookie.expiresAt() > System.currentTimeMillis()) {
                    cookies.put(entry.getKey(), cookie);
                }
            } catch (RuntimeException ignored) {
                // skip unreadable entries
            }
        }
    }

    private static String key(Cookie cookie) {
        return cookie.domain() + "|" + cookie.path() + "|" + cookie.name();
    }
}
