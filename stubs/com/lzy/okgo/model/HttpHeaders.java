// Stand-in for the OkGo library, written for this project; hands all HTTP work to okhttp3.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/** Header name to value, in insertion order. */
public class HttpHeaders extends LinkedHashMap<String, String> {
}
