/*
 * Detail screen for one ad app: on first attach it inflates its layout, looks up its views and
 * asks the detail service for full data while showing progress. The AdBean must be set before
 * attach, since the request uses its app and ad ids. Static helpers give outside classes such as
 * callbacks a way to replace the bean, refill the views and reach the action bar. While the window
 * is visible an AppChangeListener is registered with AppDownloadManager; it is removed when
 * hidden.
 */
package com.nd.dianjin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.dianjin.other.AdBean;
import com.nd.dianjin.other.AdLoader2;
import com.nd.dianjin.other.AppChangeListener;
import com.nd.dianjin.other.AppDownloadManager;
import com.nd.dianjin.other.AppRegistryListener;
import com.nd.dianjin.other.DensityUtil;
import com.nd.dianjin.other.DetailCallback;
import com.nd.dianjin.other.GalleryAdapter;
import com.nd.dianjin.other.ImageLoader;
import com.nd.dianjin.other.ResourceUtil;
import com.nd.dianjin.widget.DetailActionBar;
import com.nd.dianjin.widget.gallery.GalleryIndicator;
import com.nd.dianjin.widget.gallery.PageGallery;

public class DetailView extends BaseView implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    private GalleryIndicator galleryIndicator;
    private PageGallery gallery;
    private TextView introExpansionBtn, appName, appApkInfo, appUpdateDate, appIntroduceShort, appIntroduceLong;
    private ImageView appIcon;
    private DetailActionBar actionBar;
    /**
     * Created in each constructor so the same instance is added and removed as window visibility
     * changes.
     */
    private AppRegistryListener appListener;
    /**
     * Must be set before the view is attached, because loadDetail reads its ids.
     */
    private AdBean appBean;
    private DetailMoreRewardView detailMoreRewardView;

    public DetailView(Context context) {
        super(context);
        appListener = new AppChangeListener(this);
    }

    public DetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appListener = new AppChangeListener(this);
    }

    private void initViews() {
        appName = (TextView) findViewById(ResourceUtil.getId(getContext(), "dianjin_detail_app_name"));
        appApkInfo = (TextView) findViewById(ResourceUtil.getId(getContext(),
                "dianjin_detail_app_apk_info"));
        appUpdateDate = (TextView) findViewById(ResourceUtil.getId(getContext(), "dianjin_detail_app_update_date"));
        appIntroduceShort = (TextView) findViewById(ResourceUtil.getId(getContext(), "dianjin_detail_app_introduce_short"));
        appIntroduceShort.setOnClickListener(this);
        appIntroduceLong = (TextView) findViewById(ResourceUtil.getId(getContext(), "dianjin_detail_app_introduce_long"));
        appIntroduceLong.setOnClickListener(this);
        introExpansionBtn = (TextView) findViewById(ResourceUtil.getId(getContext(), "dianjin_detail_app_introduce_expansion"));
        introExpansionBtn.setOnClickListener(this);
        gallery = (PageGallery) findViewById(ResourceUtil.getId(getContext(), "dianjin_detail_app_gallery"));
        gallery.setOnItemSelectedListener(this);
        galleryIndicator = (GalleryIndicator) findViewById(ResourceUtil.getId(getContext(), "dianjin_detail_app_gallery_indicator"));
        appIcon = (ImageView) findViewById(ResourceUtil.getId(getContext(), "dianjin_detail_icon"));
        actionBar = (DetailActionBar) findViewById(ResourceUtil.getId(getContext(), "dianjin_detail_action_bar"));
        detailMoreRewardView = (DetailMoreRewardView) findViewById(ResourceUtil.getId(getContext(),
                "dianjin_more_reward_detail"));
        // Lets the action bar show the preset bean before detail data arrives.
        if (appBean != null) {
            actionBar.setData(appBean);
        }
    }

    /**
     * Expects every view looked up by initViews and a bean whose introduction and screenshot list
     * are non-null.
     */
    private void fillViews() {
        appName.setText(appBean.name);
        appApkInfo.setText(String.format(ResourceUtil.getString(getContext(), "dianjin_app_version"),
                appBean.version, DensityUtil.formatSize(getContext(), appBean.size)));
        appUpdateDate.setText(ResourceUtil.getString(getContext(), "dianjin_update_date") + appBean.updateTime);

        // Under 80 chars shows the first half, e.g. 50 chars gives 25; otherwise the first 80,
        // e.g. 200 gives 80.
        if (appBean.introduce.length() < 80) {
            appIntroduceShort.setText(appBean.introduce.subSequence(0, appBean.introduce.length() / 2));
        } else {
            appIntroduceShort.setText(appBean.introduce
                    .subSequence(0, 80));
        }
        appIntroduceLong.setText(appBean.introduce);
        gallery.setAdapter(new GalleryAdapter(getContext(), appBean.screenshot));
        // Indicator dot count matches the screenshot count, and onItemSelected moves it as the
        // gallery pages.
        galleryIndicator.setCount(appBean.screenshot.size());
        ImageLoader.getInstance().loadImage(appBean.iconUrl, appIcon, true);
        // Without reward data the section is hidden, so no bare title shows.
        if (appBean.userAward != null) {
            detailMoreRewardView.setVisibility(VISIBLE);
            detailMoreRewardView.setMoreRewardBean(appBean.userAward);
        } else {
            detailMoreRewardView.setVisibility(GONE);
        }
        actionBar.setData(appBean);
    }

    private void loadDetail() {
        showProgress();
        // Progress stays visible until the callback acts; the bean's app and ad ids identify the
        // detail.
        AdLoader2.detailService().fetchDetail(getContext(), appBean.appId, appBean.adId, new DetailCallback(this));
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        // Attached again, the view keeps the content it made the first time.
        if (actionBar != null)
            return;
        setContentView(ResourceUtil.getLayoutId(getContext(), "dianjin_detail_view"));
        initViews();
        loadDetail();
    }

    @Override
    protected void onShown() {
        super.onShown();
        // Download changes reach this screen only while its window is visible.
        AppDownloadManager.getInstance().addListener(appListener);
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        AppDownloadManager.getInstance().removeListener(appListener);
    }

    @Override
    public void onClick(View v) {

        // All three text views share this handler, so tapping the short text, the long text or the
        // button toggles between the two.
        if (appIntroduceShort.getVisibility() == View.VISIBLE) {
            appIntroduceShort.setVisibility(View.GONE);
            appIntroduceLong.setVisibility(View.VISIBLE);
            introExpansionBtn.setText(ResourceUtil.getString(getContext(), "dianjin_detail_shrink"));
        } else {
            appIntroduceShort.setVisibility(View.VISIBLE);
            appIntroduceLong.setVisibility(View.GONE);
            introExpansionBtn.setText(ResourceUtil.getString(getContext(), "dianjin_detail_expansion"));
        }
    }

    @Override
    public void retry() {
        super.retry();
        // Hides the error through super first, then shows progress and requests the detail again.
        loadDetail();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        galleryIndicator.setSeletion(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void setAppBean(AdBean appBean) {
        this.appBean = appBean;
    }

    /**
     * Static accessors let outside classes reach private state without widening field visibility.
     */
    public static DetailActionBar getActionBar(DetailView detailView) {
        return detailView.actionBar;
    }

    public static void bindAppBean(DetailView detailView, AdBean appBean) {
        detailView.appBean = appBean;
    }

    public static void fillViewsFor(DetailView detailView) {
        detailView.fillViews();
    }
}
