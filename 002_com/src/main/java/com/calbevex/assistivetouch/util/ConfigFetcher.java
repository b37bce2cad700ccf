package com.calbevex.assistivetouch.util;

import com.b.a.a.e;
import com.calbevex.simpletools.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the app's servers over HTTP. Each call answers the body of the reply, or null when the
 * server can't be reached or answers with an error.
 */
public class ConfigFetcher {

    /** Milliseconds a connect or a read may take; 0 waits as long as the system does. */
    private int timeout;

    /** Gives each connect and read of the following calls 20 seconds. */
    public void prepare() {
        timeout = 20000;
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
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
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
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    body.write(buffer, 0, read);
                }
            }
            return body.toString("UTF-8");
        } catch (Exception ex) {
            Logger.logException("ConfigFetcher", ex);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
