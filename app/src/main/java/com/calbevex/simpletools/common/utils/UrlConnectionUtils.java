/*
 * Downloads a URL straight into a file over HttpURLConnection, with 45-second connect and read
 * timeouts. Any status other than 200 is reported as a ServerErrorException.
 */
package com.calbevex.simpletools.common.utils;

import com.calbevex.simpletools.common.exception.ServerErrorException;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlConnectionUtils {

    /** GETs the URL into the file at savePath and returns that file. */
    public static File requestGet2File(String url, String savePath) throws IOException, ServerErrorException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(45000);
        connection.setReadTimeout(45000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Any other code, including other 2xx codes, throws before the file is written.
                throw new ServerErrorException(url + " answered " + code);
            }
            FileUtils.copy(connection.getInputStream(), savePath);
            return new File(savePath);
        } finally {
            // Runs on success and on every exception, so the connection is always disconnected.
            connection.disconnect();
        }
    }
}
