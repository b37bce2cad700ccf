/*
 * Shows one web banner ad sized from the screen, loading it on attach and dropping its state on
 * detach. loadAd creates a BannerHandler and starts the shared AdLoader on the app service's
 * banner URL with a BannerDataListener. That handler and the listener classes act on the banner
 * only through the static accessors at the bottom, which read and write adUrl, failCount, the web
 * view and the listener. A failure notifies the AdBannerListener and queues message 101 again
 * after 30 seconds.
 */
package com.nd.dianjin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nd.dianjin.cpc.ad.AdWebView;
import com.nd.dianjin.other.AdListener;
import com.nd.dianjin.other.AdLoader;
import com.nd.dianjin.other.BannerDataListener;
import com.nd.dianjin.other.BannerHandler;
import com.nd.dianjin.other.BannerWebBridge;
import com.nd.dianjin.other.BannerWebLoadListener;
import com.nd.dianjin.other.HttpUtils;
import com.nd.dianjin.other.PageLoadListener;
import com.nd.dianjin.other.ScreenUtils;
import com.nd.dianjin.other.ServiceProvider;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class AdBanner extends RelativeLayout {

    private String adUrl;

    /**
     * Null until loadAd sees a non-empty banner URL, and null again after release; every send goes
     * through a null check, so messages are dropped outside that span.
     */
    private Handler handler;

    private AdWebView webView;

    private AdBannerListener adListener;

    private int failCount = 0;

    /**
     * Starts true, so the banner counts as focused before the first focus callback arrives.
     */
    private boolean windowFocused = true;

    public AdBanner(Context context) {
        super(context);
        initLayoutParams();
    }

    public AdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutParams();
    }

    private void initLayoutParams() {
        setLayoutParams(getParams());
    }

    /**
     * Takes the shorter side of the display, each side reduced by 1, as the width and keeps a
     * 320:50 ratio with integer division; a 480x800 display gives width 479 and height 50*479/320
     * = 74.
     */
    protected ViewGroup.LayoutParams getParams() {
        Display display = ScreenUtils.getDisplay(getContext());
        int screenWidth = display.getWidth() - 1;
        int screenHeight = display.getHeight() - 1;
        int width = screenWidth < screenHeight ? screenWidth : screenHeight;
        int height = 50 * width / 320;
        return new ViewGroup.LayoutParams(width, height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadAd();
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    /**
     * Clears the references and sets AdLoader.cancelled, a class-wide flag on AdLoader rather than
     * a field of this banner.
     */
    private void release() {
        if (adUrl != null) {
            adUrl = null;
        }
        if (handler != null) {
            handler = null;
        }
        if (webView != null) {
            webView = null;
        }
        if (adListener != null) {
            adListener = null;
        }
        AdLoader.cancelled = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        windowFocused = hasWindowFocus;
        // Regaining focus re-sends message 101 only once an ad URL has been set through setAdUrl.
        if (windowFocused && adUrl != null) {
            sendLoadMessage();
        }
    }

    private void sendLoadMessage() {
        if (handler != null) {
            handler.sendEmptyMessage(101);
        }
    }

    private void sendRefreshMessage() {
        if (handler != null) {
            handler.sendEmptyMessage(103);
        }
    }

    private void loadAd() {
        // An empty or null banner URL skips everything, so the handler stays null and later send
        // calls do nothing.
        if (!TextUtils.isEmpty(ServiceProvider.getAppService().getBannerUrl(getContext()))) {
            initHandler();
            AdLoader.getInstance().load(getContext(), ServiceProvider.getAppService().getBannerUrl(getContext()));
            AdLoader.getInstance().setListener(new BannerDataListener(this));
        }
    }

    public void setAdListener(AdBannerListener listener) {
        adListener = listener;
    }

    private void initHandler() {
        handler = new BannerHandler(this);
    }

    private String getWebData() {
        try {
            // Fetches adUrl through HttpUtils and decodes the bytes with the platform default
            // charset; null data and either exception both give null.
            byte[] data = HttpUtils.getBytes(getContext(), adUrl);
            if (data != null) {
                return new String(data);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private PageLoadListener createLoadListener() {
        return new BannerWebLoadListener(this);
    }

    private AdListener createWebViewListener() {
        return new BannerWebBridge(this);
    }

    private AdWebView createWebView() {
        // Page load events go to a BannerWebLoadListener and ad events to a BannerWebBridge, both
        // holding this banner.
        return new AdWebView(getContext(), createLoadListener(), createWebViewListener());
    }

    private void addWebView() {
        setBackgroundColor(Color.TRANSPARENT);
        // Each call builds a new AdWebView, stores it in webView and adds it with the same size
        // getParams gives the banner.
        webView = createWebView();
        addView(webView, getParams());
    }

    private void onLoadFailed(String errorMsg) {
        // Nothing happens once the handler is gone, so failures after detach are neither reported
        // nor counted; otherwise a third failure, for example, leaves failCount at 3 and queues
        // another message 101 due 30000 ms later.
        if (handler != null) {
            if (adListener != null) {
                adListener.onReceiveFailed();
            }
            failCount++;
            // retry loading after 30 seconds
            handler.sendEmptyMessageDelayed(101, 30 * 1000);
        }
    }

    public static void setAdUrl(AdBanner banner, String adUrl) {
        banner.adUrl = adUrl;
    }

    public static Handler getHandler(AdBanner banner) {
        return banner.handler;
    }

    public static void requestRefresh(AdBanner banner) {
        banner.sendRefreshMessage();
    }

    public static void showWebView(AdBanner banner) {
        banner.addWebView();
    }

    public static void notifyLoadFailed(AdBanner banner, String errorMsg) {
        banner.onLoadFailed(errorMsg);
    }

    public static void setFailCount(AdBanner banner, int failCount) {
        banner.failCount = failCount;
    }

    public static int getFailCount(AdBanner banner) {
        return banner.failCount;
    }

    public static AdWebView getWebView(AdBanner banner) {
        return banner.webView;
    }

    public static AdBannerListener getAdListener(AdBanner banner) {
        return banner.adListener;
    }

    public static String readWebData(AdBanner banner) {
        return banner.getWebData();
    }

    public static boolean isWindowFocused(AdBanner banner) {
        return banner.windowFocused;
    }

    public static String getAdUrl(AdBanner banner) {
        return banner.adUrl;
    }
}
