// Stand-in for the OkGo library, written for this project; hands all HTTP work to okhttp3.
package com.lzy.okgo.cache;

/** Cache setting kept on requests; no on-disk cache is implemented, DEFAULT follows HTTP's own rules. */
public enum CacheMode {
    DEFAULT,
    NO_CACHE
}
