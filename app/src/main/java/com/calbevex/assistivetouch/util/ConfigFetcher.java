package com.calbevex.assistivetouch.util;

import com.b.a.a.e;
import com.calbevex.simpletools.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a config document or another answer from a server. Each call returns the body, or null
 * when the server can't be reached or fails.
 */
public class ConfigFetcher {

    /** Each call opens its own connection: there is nothing to set up before one. */
    public void prepare() {
    }

    /** GET. */
    public String fetch(String url) {
        return send(url, null);
    }

    /** GET, with the parameters in the query. */
    public String fetchWithParams(String url, e params) {
        return send(url + (url.contains("?") ? "&" : "?") + params, null);
    }

    /** POST of the parameters as a form. */
    public String submit(String url, e params) {
        return send(url, params.toString());
    }

    /** POST of the parameters as a form. */
    public String request(String url, e params) {
        return submit(url, params);
    }

    private String send(String url, String form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.logException(ConfigFetcher.class.getSimpleName(), e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
