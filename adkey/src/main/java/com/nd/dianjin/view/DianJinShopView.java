/*
 * Points-shop screen hosted in a WebView with home, back, forward and account buttons. On first
 * attach it inflates its layout, sets up the WebView with JavaScript, cookies and custom clients,
 * then queries the balance. Static helpers let the client, chrome, download and click classes
 * reach private fields and methods, for example to update button states after navigation or read
 * the progress bar and title. Retry reloads the current page when there is one and otherwise calls
 * consumePoints.
 */
package com.nd.dianjin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.dianjin.other.AdLoader2;
import com.nd.dianjin.other.BalanceCallback2;
import com.nd.dianjin.other.ConsumeCallback2;
import com.nd.dianjin.other.ResourceUtil;
import com.nd.dianjin.other.ShopAccountClick;
import com.nd.dianjin.other.ShopBackClick;
import com.nd.dianjin.other.ShopChromeClient;
import com.nd.dianjin.other.ShopDownloadListener;
import com.nd.dianjin.other.ShopForwardClick;
import com.nd.dianjin.other.ShopHomeClick;
import com.nd.dianjin.other.ShopWebClient;

public class DianJinShopView extends BaseView {

    /**
     * Address of the account page; the account button is disabled while it is shown.
     */
    final private String accountUrl = "http://shop.example/index.php/sdk_web/exchange/account/";

    private WebView webView;
    private TextView titleView;
    private Button homeButton, backButton, forwardButton, accountButton;
    private ProgressBar progressBar;

    public DianJinShopView(Context context) {
        super(context);
    }

    public DianJinShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindBackButton() {
        backButton.setOnClickListener(new ShopBackClick(this));
    }

    private void bindForwardButton() {
        forwardButton.setOnClickListener(new ShopForwardClick(this));
    }

    private void bindAccountButton() {
        accountButton.setOnClickListener(new ShopAccountClick(this));
    }

    private void bindHomeButton() {
        homeButton.setOnClickListener(new ShopHomeClick(this));
    }

    private void queryBalance() {
        AdLoader2.balanceService().queryBalance(getContext(), new BalanceCallback2(this));
    }

    private void consumePoints() {
        AdLoader2.consumeService().consumePoints(getContext(), new ConsumeCallback2(this));
    }

    private void initViews() {
        titleView = (TextView) findViewById(ResourceUtil.getId(getContext(), "dianjin_title"));
        homeButton = (Button) findViewById(ResourceUtil.getId(getContext(), "dianjin_shop_home"));
        backButton = (Button) findViewById(ResourceUtil.getId(getContext(), "dianjin_goback"));
        forwardButton = (Button) findViewById(ResourceUtil.getId(getContext(), "dianjin_goforward"));
        accountButton = (Button) findViewById(ResourceUtil.getId(getContext(), "dianjin_account"));
        progressBar = (ProgressBar) findViewById(ResourceUtil.getId(getContext(), "dianjin_load_progress"));

        webView = (WebView) findViewById(ResourceUtil.getId(getContext(), "dianjin_shop_web"));
        setupWebView();

        bindHomeButton();
        bindBackButton();
        bindForwardButton();
        bindAccountButton();
    }

    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);

        // CookieManager is a process-wide singleton, so this turns on cookies for every WebView in
        // the app.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance();

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Each helper receives this view so it can call the static accessors below.
        webView.setWebChromeClient(new ShopChromeClient(this));
        webView.setWebViewClient(new ShopWebClient(this));
        webView.setDownloadListener(new ShopDownloadListener(this));
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        // Attached again, the view keeps the content it made the first time.
        if (webView != null)
            return;
        setContentView(ResourceUtil.getLayoutId(getContext(), "dianjin_shop"));
        initViews();
        // The balance query runs only on the first attach, not on later re-attaches.
        queryBalance();
    }

    private void updateButtons(String url) {
        // An empty URL leaves home and account states as they were; back and forward still follow
        // the history.
        if (!TextUtils.isEmpty(url)) {
            // Home is disabled on the home page, and account is disabled on the account page.
            homeButton.setEnabled(!url.equals("http://shop.example/index.php/sdk_web/index/index/"));
            accountButton.setEnabled(!url.equals(accountUrl));
        }
        backButton.setEnabled(webView.canGoBack());
        forwardButton.setEnabled(webView.canGoForward());
    }

    @Override
    public void retry() {
        // A page already loaded is reloaded; with no URL the retry goes through consumePoints
        // instead.
        if (!TextUtils.isEmpty(webView.getUrl())) {
            webView.reload();
        } else {
            consumePoints();
        }

        // The error overlay is hidden after the retry has been started.
        super.retry();
    }

    public static WebView getWebView(DianJinShopView dianJinShopView) {
        return dianJinShopView.webView;
    }

    public static void updateButtonsFor(DianJinShopView dianJinShopView, String url) {
        dianJinShopView.updateButtons(url);
    }

    public static void queryBalanceFor(DianJinShopView dianJinShopView) {
        dianJinShopView.queryBalance();
    }

    public static ProgressBar getProgressBar(DianJinShopView dianJinShopView) {
        return dianJinShopView.progressBar;
    }

    public static void consumePointsFor(DianJinShopView dianJinShopView) {
        dianJinShopView.consumePoints();
    }

    public static TextView getTitleView(DianJinShopView dianJinShopView) {
        return dianJinShopView.titleView;
    }
}
