/*
 * Rotates offer ads through a ViewSwitcher of BannerView children, and pauses the rotation while
 * an app downloads, while the banner is covered or while its window is hidden. Rotation runs on an
 * OfferHandler through message WHAT: playNext replaces any pending WHAT with one due after the
 * given delay, and stopPlayNext removes it, so those two calls never leave more than one WHAT
 * pending. The BannerView callbacks and onWindowVisibilityChanged steer the rotation only through
 * those two methods. Ads are held in the public mAdList, and an OfferReceiver listens for
 * ACTION_USER_PRESENT while the view is attached.
 */
package com.nd.dianjin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.nd.dianjin.other.AdBean;
import com.nd.dianjin.other.AdBeanHelper;
import com.nd.dianjin.other.AdType;
import com.nd.dianjin.other.AppStatus;
import com.nd.dianjin.other.OfferAnimationListener;
import com.nd.dianjin.other.OfferHandler;
import com.nd.dianjin.other.OfferReceiver;
import com.nd.dianjin.other.OfferRequestCallback;
import com.nd.dianjin.other.ResourceUtil;
import com.nd.dianjin.other.ServiceProvider;
import com.nd.dianjin.widget.BannerView;
import com.nd.dianjin.widget.BannerListener;

import java.util.ArrayList;

public class OfferBanner extends RelativeLayout implements BannerListener,
        View.OnTouchListener {

    /**
     * Used by both playNext and stopPlayNext, so removeMessages there clears only rotation
     * messages and leaves any other message on the handler alone.
     */
    private final int WHAT = 5;//消息编号
    public int mDelay = 5000;//下一个广告等待的时间 最小5秒
    private AdType mAdType = AdType.ALL;//广告类型
    private final int PAGE_SIZE = 10;//请求广告的数量
    /**
     * Returned unchanged from onInterceptTouchEvent; setting it true routes every touch to this
     * layout instead of the BannerView children.
     */
    public boolean mIsHandleTouchEvent = false;//是否拦截子控件的触摸事件
    public ViewSwitcher mViewSwitcher;//广告容器

    /**
     * An empty list makes a newly visible window advance at once, without checking install state.
     */
    public ArrayList<AdBean> mAdList = new ArrayList<AdBean>();//广告列表
    public int mAdsTotal = 1;//总的广告数量，默认是1
    public int mShowIndex = 0;//当前广告的位置

    private String TAG = "OfferBanner";//日志
    private Handler mHandler;

    public OfferBanner(Context context) {
        this(context, null);
    }

    public OfferBanner(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The handler is created first, and initView must run before initSetting because
        // setAnimation dereferences mViewSwitcher, which initView assigns.
        mHandler = new OfferHandler(this);
        initView();
        initSetting();
    }

    /**
     * 设置控件的详细信息
     */
    private void initSetting() {
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        /*
         * 默认使用平移动画
		 */
        setAnimation(ResourceUtil.getAnimId(getContext(), "dianjin_push_left_in"),
                ResourceUtil.getAnimId(getContext(), "dianjin_push_left_out"));
    }

    /**
     * 初始化控件，设置选项
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(
                ResourceUtil.getLayoutId(getContext(), "dianjin_offer_banner"), this);
        mViewSwitcher = (ViewSwitcher) findViewById(ResourceUtil.getId(
                getContext(), "banner_switcher"));
        // Every switcher child is cast to BannerView, so the layout may hold only BannerViews;
        // each then reports download and overlap events to this banner.
        for (int i = 0; i < mViewSwitcher.getChildCount(); i++) {
            BannerView view = ((BannerView) mViewSwitcher.getChildAt(i));
            view.setBannerListener(this);
        }
        // onTouch returns false, so this listener never consumes a touch and normal handling
        // continues.
        setOnTouchListener(this);
    }

    /**
     * 判断当前的AdBean是否为安装完成状态
     *
     * @param adBean
     * @return
     */
    private boolean isCurrentAdbeanInstalled(AdBean adBean) {
        boolean ret = false;
        if (null == adBean) {
            return ret;
        }
        // The bean's status is refreshed through AdBeanHelper before the check, then compared with
        // the INSTALLED ordinal because appStatus holds an int.
        AdBeanHelper.updateStatus(getContext(), adBean);
        if (adBean.appStatus == AppStatus.INSTALLED.ordinal()) {
            ret = true;
        }
        return ret;
    }

    /**
     * 判断当前的AdBean是否为安装完成状态
     *
     * @return
     */
    private boolean isCurrentAdbeanInstalled() {
        // Reads the bean of whichever BannerView the switcher currently shows.
        BannerView bannerView = (BannerView) mViewSwitcher.getCurrentView();
        AdBean ad = bannerView.getAdBean();
        return isCurrentAdbeanInstalled(ad);
    }

    /**
     * 判断当前的AdBean是否准备播放下一个
     *
     * @return
     */
    public final boolean isPlayNext() {
        // 获取当前的bannerView
        BannerView bannerView = (BannerView) mViewSwitcher.getCurrentView();
        AdBean ad = bannerView.getAdBean();
        return isPlayNext(ad);
    }

    /**
     * 判断当前的AdBean是否准备播放下一个
     *
     * @return
     */
    private boolean isPlayNext(AdBean ad) {
        boolean ret = true;
        if (null == ad) {
            return ret;
        }
        // Only a DOWNLOADING status blocks the next ad; a null bean or any other status, installed
        // included, returns true.
        AdBeanHelper.updateStatus(getContext(), ad);
        // 如果当前的app正在下载，则停止刷新
        if (ad.appStatus == AppStatus.DOWNLOADING.ordinal()) {
            ret = false;
        }
        return ret;
    }

    /**
     * 设置界面切换动画
     *
     * @param inAnimId
     * @param outAnimId
     */
    public void setAnimation(int inAnimId, int outAnimId) {
        Animation inAnim = AnimationUtils.loadAnimation(getContext(), inAnimId);
        Animation outAnim = AnimationUtils.loadAnimation(getContext(), outAnimId);
        setAnimation(inAnim, outAnim);
    }

    /**
     * 设置切换动画
     *
     * @param inAnim
     * @param outAnim
     */
    public void setAnimation(Animation inAnim, Animation outAnim) {
        // The listener goes on the in-animation only, and each call attaches a new
        // OfferAnimationListener to it.
        inAnim.setAnimationListener(new OfferAnimationListener(this));
        mViewSwitcher.setInAnimation(inAnim);
        mViewSwitcher.setOutAnimation(outAnim);
    }

    /**
     * 设置播放下一个的延迟时间，小于5000毫秒时忽略
     *
     * @param delay
     */
    public void setAnimationDelay(int delay) {
        // For example, 3000 is ignored and mDelay keeps its value, while 8000 replaces it.
        if (delay >= 5000) {
            mDelay = delay;
        }
    }

    /**
     * 设置进度条前景色
     *
     * @param color
     */
    public void setProgressTextColor(int color) {
        for (int i = 0; i < mViewSwitcher.getChildCount(); i++) {
            BannerView view = ((BannerView) mViewSwitcher.getChildAt(i));
            view.setProgressTextColor(color);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * App下载完成时回调函数
     */
    @Override
    public void onDownloaded() {
        // 下载完成后，延迟后继续轮播
        playNext(mDelay);
    }

    /**
     * App下载时回调函数
     */
    @Override
    public void onDownloading() {
        stopPlayNext();
    }

    /**
     * App重叠时回调函数
     */
    @Override
    public void onOverlapHide() {
        // 遮挡消失后，延迟后继续轮播
        playNext(mDelay);
    }

    /**
     * App重叠时回调函数
     */
    @Override
    public void onOverlapShow() {
        // 被遮挡时停止轮播
        stopPlayNext();
    }

    /**
     * App暂停时回调函数
     */
    @Override
    public void onPause() {
        // 下载暂停后，延迟后继续轮播
        playNext(mDelay);
    }

    /**
     * Registered while the banner is attached to a window: each attach registers it and each
     * detach unregisters it.
     */
    private final BroadcastReceiver mReceiver = new OfferReceiver(this);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        getContext().registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Must stay paired with the registration in onAttachedToWindow, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        getContext().unregisterReceiver(mReceiver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // When the window becomes visible there are three cases: with no ads yet, or with the
        // current ad already installed, the banner advances at once; otherwise the advance waits
        // mDelay, 5000 ms by default. Any other visibility cancels the pending advance.
        if (visibility == View.VISIBLE) {
            // 如果当前没有任何一个广告在显示时,则更新轮播图
            if (mAdList.size() == 0) {
                playNext(0);
            } else {
                if (isCurrentAdbeanInstalled()) {
                    playNext(0);
                } else {
                    playNext(mDelay);
                }
            }
        } else {
            // 如果当前view不处于前台位置,则暂停广告显示
            stopPlayNext();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIsHandleTouchEvent;
    }

    /**
     * 在指定延迟后进行下一次动画提示
     *
     * @param delay
     */
    public final void playNext(int delay) {
        // Removing first makes repeated calls reschedule instead of stacking; playNext(5000)
        // followed by playNext(0) leaves a single message due now.
        mHandler.removeMessages(WHAT);
        mHandler.sendEmptyMessageDelayed(WHAT, delay);
    }

    /**
     * 停止下一次动画提示
     */
    public final void stopPlayNext() {
        mHandler.removeMessages(WHAT);
    }

    /**
     * 从服务器上请求广告
     */
    public final void requestBanner() {
        // The third argument is mAdList.size(), so with 10 ads already held the next request
        // passes 10 and then PAGE_SIZE, also 10.
        ServiceProvider.getAdService().requestAds(getContext(), mAdType, mAdList.size(), PAGE_SIZE,
                new OfferRequestCallback(this));
    }
}
