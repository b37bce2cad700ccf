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

    private PageLoadListener pageListener;
    private AdListener adListener;
    private UrlDialog urlDialog;

    public AdWebClient(PageLoadListener pl, AdListener listener) {
        super();
        this.pageListener = pl;
        this.adListener = listener;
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
                Intent aIntent = new Intent(Intent.ACTION_DIAL, uri);
                aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(aIntent);

            } else if ("geo".equals(urlArray[0])) {
                String dst3 = urlArray[1];
                String[] arrLat = dst3.split(",");
                Uri uri1 = Uri.parse("http://maps.google.com/maps?q=" + arrLat[0] + "," + arrLat[1]);

                Intent aIntent1 = new Intent(Intent.ACTION_VIEW, uri1);
                aIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(aIntent1);
            } else if ("pkg".equals(urlArray[0])) {
                if (url.endsWith("mp4")) {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("pkg:", "")));
                    intent1.setDataAndType(Uri.parse(url.replace("pkg:", "")), "video/*");
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent1);
                } else {
                    PackageInstaller.getInstance(view.getContext()).install(url.replace("pkg:", ""));
                }
            } else if ("video".equals(urlArray[0])) {
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("video:", "")));
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.setDataAndType(Uri.parse(url.replace("video:", "")), "video/*");
                view.getContext().startActivity(intent1);
            } else {
                if (urlDialog == null) {
                    urlDialog = new UrlDialog(view.getContext(), adListener);
                }
                urlDialog.setUrl(url);
                urlDialog.show();

            }
        }
        return true;
    }
}
