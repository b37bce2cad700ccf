/*
 * Task that sends an HTTP HEAD request to a URL and, when the status is 4xx or 5xx, shows the shop
 * view's error overlay and hides the WebView.
 */
package com.nd.dianjin.view;

import android.view.View;
import android.webkit.WebView;

import com.nd.dianjin.other.JsBridgeTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class StatusChecker extends JsBridgeTask {
    /**
     * The view whose error overlay is shown when the status marks an error.
     */
    final DianJinShopView ownerView;
    String url;
    WebView webView;

    public StatusChecker(DianJinShopView ownerView, WebView view, String url) {
        this.ownerView = ownerView;
        this.webView = view;
        this.url = url;
    }

    // Sends a HEAD request and returns its status code, or -1 if the request fails.
    private int fetchStatusCode(String url) {
        int statusCode = -1;
        HttpClient httpClient = null;
        try {
            HttpHead request = new HttpHead(url);
            httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(request);
            // The finally block still shuts down the connection manager after this return.
            return response.getStatusLine().getStatusCode();
        } catch (IOException e) {
        } finally {
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }
        return statusCode;
    }

    @Override
    public Object doInBackground(Object... params) {
        // The code is passed on as text, e.g. 404 becomes "404".
        return String.valueOf(fetchStatusCode(url));
    }

    @Override
    public void onPostExecute(Object result, String error) {
        final String code = String.valueOf(result);
        // A leading 4 or 5 marks client or server errors; a failed request gives "-1" and leaves
        // the page shown.
        if (code.startsWith("4") || code.startsWith("5")) {
            ownerView.showError();
            // INVISIBLE keeps the WebView's layout space while the error overlay is shown.
            webView.setVisibility(View.INVISIBLE);
        }

        super.onPostExecute(result, error);
    }
}
