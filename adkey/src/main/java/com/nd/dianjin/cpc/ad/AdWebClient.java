/*
 * Routes links clicked inside an ad WebView to the dialer, a map web page, a video player, a
 * package installer or a URL dialog, and reports page completion and load errors to a
 * PageLoadListener. Because shouldOverrideUrlLoading returns true on every path, the WebView never
 * navigates to a clicked link itself; only the chosen handler acts on it. The dialog is created on
 * first use and reused for later links.
 */
package com.nd.dianjin.cpc.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.dianjin.other.AdListener;
import com.nd.dianjin.other.PackageInstaller;
import com.nd.dianjin.other.PageLoadListener;
import com.nd.dianjin.other.UrlDialog;

import java.util.Locale;

public class AdWebClient extends WebViewClient {

    /**
     * Both listeners may be null; each page callback checks before use.
     */
    private PageLoadListener pageListener;
    private AdListener adListener;
    /**
     * Created lazily on the first link that matches no scheme, then kept and reused for later
     * links.
     */
    private UrlDialog urlDialog;

    public AdWebClient(PageLoadListener pageListener, AdListener adListener) {
        super();
        this.pageListener = pageListener;
        this.adListener = adListener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (pageListener != null) {
            pageListener.onPageLoaded();
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (pageListener != null) {
            // A fixed message is passed on instead of the error code or description.
            pageListener.onPageError("WebView onReceivedError!");
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    // Handles tel:, geo:, pkg: and video: links; any other link is shown in a dialog.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Context context = view.getContext();
        String[] urlArray = url.toLowerCase(Locale.getDefault()).split(":");
        if (urlArray.length >= 2) {
            if ("tel".equals(urlArray[0])) {
                Uri uri = Uri.parse("tel:" + urlArray[1]);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                // NEW_TASK lets startActivity run from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else if ("geo".equals(urlArray[0])) {
                String location = urlArray[1];
                // e.g. "geo:31.2,121.5" gives "31.2" and "121.5", which become the map query.
                String[] latLng = location.split(",");
                Uri uri = Uri.parse("http://maps.google.com/maps?q=" + latLng[0] + "," + latLng[1]);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("pkg".equals(urlArray[0])) {
                // Tests the URL as received, not the lowercased copy, and the text after "pkg:" is
                // what gets opened or installed.
                if (url.endsWith("mp4")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("pkg:", "")));
                    intent.setDataAndType(Uri.parse(url.replace("pkg:", "")), "video/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                } else {
                    PackageInstaller.getInstance(view.getContext()).install(url.replace("pkg:", ""));
                }
            } else if ("video".equals(urlArray[0])) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("video:", "")));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse(url.replace("video:", "")), "video/*");
                view.getContext().startActivity(intent);
            } else {
                if (urlDialog == null) {
                    urlDialog = new UrlDialog(view.getContext(), adListener);
                }
                urlDialog.setUrl(url);
                urlDialog.show();

            }
        }
        // Returning true for every URL stops the WebView from loading it, including links that
        // matched no branch.
        return true;
    }
}
