/*
 * Stand-in for the request-parameter class of an HTTP client library that the code names only by
 * its obfuscated name (com.b.a.a.e), so it can't be had. It keeps the parameters in the order they
 * are put and writes them as a URL-encoded form.
 */
package com.b.a.a;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class e {

    private final Map<String, String> params = new LinkedHashMap<>();

    /** Puts a parameter. */
    public void a(String key, String value) {
        params.put(key, value);
    }

    /** The parameters as key=value pairs joined by &amp;, each part URL-encoded. */
    @Override
    public String toString() {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form.toString();
    }
}
