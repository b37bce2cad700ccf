/*
 * Runs the theme shop screen: a list of themes with their status, the user's coin balance, and the
 * theme downloads. Loading and status refreshes run on worker threads, and the billing load and
 * purchases report back through callbackHandler. Downloads are handed to DownloadService with
 * broadcast intents for success, failure and progress, which downloadReceiver hears from
 * onActivityCreated until onDestroy. ThemeQueue.items holds the themes waiting to download; the
 * static helpers take the fragment as their first argument and act on its fields.
 */
package com.calbevex.easytouch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.data.ThemeStorage;
import com.calbevex.assistivetouch.model.ThemeItem;
import com.calbevex.assistivetouch.pay.points.ThemeBilling;
import com.calbevex.assistivetouch.pay.points.ThemeBillingFactory;
import com.calbevex.assistivetouch.util.AppConfig;
import com.calbevex.assistivetouch.util.NetworkUtils;
import com.calbevex.assistivetouch.util.ThemeQueue;
import com.calbevex.common.download.DownloadService;
import com.calbevex.simpletools.common.utils.StringUtils;
import com.calbevex.simpletools.common.utils.SystemUtils;
import com.stats.agent.StatsAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ThemeShopFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener
{
    /**
     * Hears the four download broadcasts built in startDownload; registered in onActivityCreated,
     * unregistered in onDestroy.
     */
    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
	
	ListView listView;
	ThemeListAdapter adapter;
	TextView coinsText;
	View bottomBar;
	private View offerButton;
	ViewGroup downloadProgressLayout;
	TextView downloadProgressText;
	/**
	 * -1 while the coin balance is loading (set in startLoading) and 1000 once markLoadFinished
	 * has run.
	 */
	int loadStatus = -1;
	private ThemeBilling purchaseHelper;

	
	/**
	 * Passed to the billing load and purchase calls, which report their results through it.
	 */
	Handler callbackHandler = new ThemeLoadHandler(this);
	
	/**
	 * Shows the spinner and the list and hides the error text before the load starts, so a retry
	 * from tv_error starts from a clean screen.
	 */
	private void loadThemeList() {
		rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
		
		this.listView.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.tv_error).setVisibility(View.GONE);
		
		new ThemeLoadThread(this).start();
	}
	
	private void reloadThemes() {
		
		// The status refresh needs an adapter to update and an attached activity; the coin balance
		// is reloaded in any case.
		if(this.adapter != null && this.getActivity() != null) {
			new ThemeReloadThread(this).start();
	    }
		this.startLoading();
	}
	

	
	/**
	 * Runs after the user acts on a theme. A theme not yet owned is paid for from the "sendpoints"
	 * balance when that is above zero, the price being taken off and the rest floored at zero (5
	 * with a price of 8 leaves 0); otherwise the billing purchase starts. Either way the theme is
	 * then recorded as owned.
	 */
	protected final void handleThemeAction(Context context, ThemeItem themeItem)
	{

	new ThemeActionThread(this, themeItem, context).start();
    SharedPreferences sp = context.getSharedPreferences("config", 0);
    int coins = sp.getInt("sendpoints", 0);
    Log.e("++++++++++++++++++", themeItem.packageName+"+++++++++++"+coins);
    ThemeStorage.init(context);
    if (!ThemeStorage.isOwned(context, themeItem))
    {
      if (coins > 0)
      {
        SharedPreferences.Editor editor = sp.edit();
        int pCoins = coins - themeItem.price;
        if (pCoins <= 0)
          pCoins = 0;
        editor.putInt("sendpoints", pCoins).commit();
      }
      else
      {
        ThemeBillingFactory.create(context).purchase(themeItem.price, context, this.callbackHandler);
      }
      ThemeStorage.init(context);
      ThemeStorage.recordTheme(context, themeItem);
    }
    // The head of the queue is the theme just handled; it is dropped and the next one, if any, is
    // downloaded to its .zip path in the theme folder. With nothing queued the statuses are
    // reloaded instead.
    if ((ThemeQueue.items != null) && (ThemeQueue.items.size() > 0))
    {
      ThemeQueue.items.remove(0);
      if ((ThemeQueue.items != null) && (ThemeQueue.items.size() > 0))
      {
        String themePath = ThemeStorage.getThemeDir() + (String)ThemeQueue.items.get(0).packageName + ".zip";
        
        this.startDownload(new File(themePath), (ThemeItem)ThemeQueue.items.get(0), false, 0);
      }
    }
    else
    {
      reloadThemes();
    }
	}
	
	/**
	 * Marks the balance as loading and asks the billing helper for it; the answer comes through
	 * callbackHandler.
	 */
	final void startLoading() {
		 this.loadStatus = -1;
		 this.coinsText.setText(R.string.activity_theme_market_loading_point);
		 this.purchaseHelper.load(this.getActivity(), this.callbackHandler);
	}
	
	/**
	 * Refuses, with a message, when there is no SD card, no network, or under 3 MB free on
	 * external storage.
	 */
	final void startDownload(File file, ThemeItem item, boolean isPurchase, int position) {
		if(!SystemUtils.isSdCardAvailable()) {
			Toast.makeText(getHostContext(), R.string.error_sdcard_not_available, Toast.LENGTH_SHORT).show();
			return;
		} else if(!SystemUtils.isNetworkAvailable(getHostContext())){
			Toast.makeText(getHostContext(), R.string.error_network_not_available, Toast.LENGTH_SHORT).show();
			return;
		} else {
		    File path = Environment.getExternalStorageDirectory();      
		    StatFs stat = new StatFs(path.getPath());      
		    long blockSize = stat.getBlockSize();      
		    long availableBlocks = stat.getAvailableBlocks();   
		    // Whole megabytes, rounded down: 700 free blocks of 4096 bytes are 2,867,200 bytes,
		    // which gives 2 and stops the download.
		    long freeSpaceMb = availableBlocks * blockSize / 1024 / 1024;  // free space in MB
		    if (freeSpaceMb < 3) {
		    	Toast.makeText(getHostContext(), R.string.toast_storage_space_not_enought, Toast.LENGTH_SHORT).show();
		    	
		    	return;
		    }
		}
		Intent successIntent;
		// A purchase reports success under its own action so the receiver can tell it from a plain
		// download.
		if(isPurchase) {
			successIntent = new Intent("com.calbevex.intent.ACTION_THEME_PURCHASE_SUCCESS");
		} else {
			successIntent = new Intent("com.calbevex.intent.ACTION_THEME_DOWNLOAD_SUCC");
		}
		
		successIntent.putExtra("theme", item);
		successIntent.putExtra("position", position);
		Intent progressIntent = new Intent("com.calbevex.easytouch.ACTION_THEME_DOWNLOAD_PROGRESS");
		progressIntent.putExtra("theme", item);
		progressIntent.putExtra("position", position);

		
		Intent failIntent = new Intent("com.calbevex.intent.ACTION_THEME_DOWNLOAD_FAIL");
		failIntent.putExtra("theme", item);
		failIntent.putExtra("position", position);
		// DownloadFailureThread reads is_purchase to restart the same kind of download.
		failIntent.putExtra("is_purchase", isPurchase);
		
		// Only archive addresses are downloaded; any other address gets the failure message and no
		// download starts.
		if(item.downloadUrl.endsWith(".zip")) {
			// Success, failure and progress intents each carry the theme and its list position for
			// the receiver.
			Intent intent = DownloadService.buildDownloadIntent(getHostContext(), item.downloadUrl,
							file.getAbsolutePath(), successIntent, failIntent, progressIntent);
			getHostContext().startService(intent);
			
			Toast.makeText(getHostContext(), getString(R.string.toast_theme_download_begin, item.getTitle()), Toast.LENGTH_SHORT).show();
		} else {
			 Toast.makeText(getHostContext(), getString(R.string.toast_theme_download_fail, item.getTitle()), Toast.LENGTH_SHORT).show();
			 return;
		}
	}

	/**
	 * Records that loading has ended by setting loadStatus to 1000, the value it also returns.
	 */
	static int markLoadFinished(ThemeShopFragment fragment, int status) {
		fragment.loadStatus = 1000;
		return 1000;
	}

	/**
	 * Makes the theme the only entry of the queue and downloads it as a purchase, so success comes
	 * under the purchase action.
	 */
	static void downloadPurchasedTheme(ThemeShopFragment fragment, ThemeItem item, int position) {
		if (ThemeQueue.items != null) {
			ThemeQueue.items.clear();
			ThemeQueue.items.add(item);
		}
		String themePath = ThemeStorage.getThemeDir() + item.packageName + ".zip";
		fragment.startDownload(new File(themePath), item, true, position);
	}

	// Status: 1 not owned, 2 owned or theme apk present, 3 installed, 4 update available, 5 in use
	static void updateThemeStatus(ThemeShopFragment fragment, ArrayList<ThemeItem> list) {
		// Nothing is updated while the fragment is detached. An installed theme whose known
		// version is below the server's versionCode gets 4 (installed 3, server 5); a version of
		// -1 counts as current, giving 3, or 5 when it is the theme in use.
		if (fragment.getActivity() != null) {
			for (ThemeItem item : list) {
				String packageName = item.packageName;
				boolean apkPresent = false;
				ThemeStorage.init(fragment.getHostContext());
				boolean installed = ThemeStorage.isThemeInstalled(packageName);
				ThemeStorage.init(fragment.getHostContext());
				int installedVersion = ThemeStorage.getThemeVersion(fragment.getHostContext(), packageName);
				int status;
				if (installed) {
					if (installedVersion != -1 && installedVersion < item.versionCode) {
						status = 4;
					} else {
						status = 3;
						ThemeStorage.init(fragment.getHostContext());
						if (packageName.equals(ThemeStorage.getCurrentTheme(fragment.getHostContext()))) {
							status = 5;
						}
					}
				} else {
					// Not installed as a theme: 2 when it is owned or when a device package has
					// its name without being an installed theme, else 1.
					ThemeStorage.init(fragment.getHostContext());
					boolean owned = ThemeStorage.isOwned(fragment.getHostContext(), item);
					for (ApplicationInfo info : fragment.hostActivity.getPackageManager().getInstalledApplications(0)) {
						String installedPackage = info.packageName;
						if (installedPackage.equals(item.packageName)) {
							ThemeStorage.init(fragment.hostActivity);
							if (!ThemeStorage.isThemeInstalled(installedPackage)) {
								apkPresent = true;
							}
						}
					}
					status = !owned && !apkPresent ? 1 : 2;
				}
				item.status = status;
			}
		}
	}

	static void refreshThemeItem(ThemeShopFragment fragment, int position) {
		if (fragment.adapter != null && fragment.getActivity() != null) {
			new ThemeItemRefreshThread(fragment, position).start();
		}
	}

	/**
	 * Logs the download to both analytics services under the store's key before queuing the theme
	 * alone and downloading it as a plain download.
	 */
	static void downloadTheme(ThemeShopFragment fragment, ThemeItem item, int position) {
		ThemeStorage.init(fragment.getHostContext());
		String statKey = ThemeStorage.getDownloadStatKey(fragment.getHostContext());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(statKey, item.packageName);
		params.put("name", item.name);
		MobclickAgent.onEvent(fragment.getActivity(), "theme_download", params);
		StatsAgent.onEvent(fragment.getActivity(), "theme_download", item.packageName);
		if (ThemeQueue.items != null) {
			ThemeQueue.items.clear();
			ThemeQueue.items.add(item);
		}
		String themePath = ThemeStorage.getThemeDir() + item.packageName + ".zip";
		fragment.startDownload(new File(themePath), item, false, position);
	}

	// Queues installed theme apks that are not imported yet and prompts at most once per interval
	static void checkInstalledApkThemes(ThemeShopFragment fragment, ArrayList<ThemeItem> list) {
		// Looks through device packages whose names hold the theme package prefix and are not
		// installed as themes. Any not yet in knownApkThemes marks a new one, and those the list
		// holds are added to ThemeQueue.items.
		boolean shouldPrompt = false;
		PackageManager packageManager = fragment.hostActivity.getPackageManager();
		boolean showZipDialog = fragment.hostActivity.getSharedPreferences("config", 0).getBoolean("show_zipdialog", true);
		boolean hasNewApkTheme = false;
		for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
			String packageName = info.packageName;
			if (packageName.contains("com.calbevex.assistivetouch.theme")) {
				ThemeStorage.init(fragment.hostActivity);
				if (!ThemeStorage.isThemeInstalled(packageName)) {
					if (!ThemeStorage.knownApkThemes.contains(packageName)) {
						hasNewApkTheme = true;
					}
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							if (packageName.equals(list.get(i).packageName)) {
								ThemeQueue.items.add(list.get(i));
							}
						}
					}
				}
			}
		}
		// The prompt needs a new package and show_zipdialog on. With no stored time the current
		// time is stored and the prompt runs; after that it runs once the interval (a day, or a
		// second in debug mode) has passed since the stored time, which this method writes only
		// when none is stored.
		if (hasNewApkTheme && showZipDialog) {
			Context context = fragment.getHostContext();
			long interval = AppConfig.debugMode ? DateUtils.SECOND_IN_MILLIS : DateUtils.DAY_IN_MILLIS;
			long now = System.currentTimeMillis();
			SharedPreferences sp = context.getSharedPreferences("config", 0);
			long lastPrompt = sp.getLong("check_zipprompt", -1L);
			if (lastPrompt == -1L && now > 0L) {
				sp.edit().putLong("check_zipprompt", now).commit();
				shouldPrompt = true;
			} else if (interval + lastPrompt <= System.currentTimeMillis()) {
				shouldPrompt = true;
			}
			if (shouldPrompt) {
				new ApkThemePromptThread(fragment, list).start();
			}
		}
	}

	/**
	 * Twelve themes per page, ten times that for the internal channel.
	 */
	static int getPageSize(ThemeShopFragment fragment) {
		return isInternalChannel(fragment.getHostContext()) ? 120 : 12;
	}
	
	public static String getClassName(){
		return ThemeShopFragment.class.getName();
	}
	
    /**
     * True only when the app's APP_CHANNEL meta-data reads exactly "internal"; missing meta-data,
     * an empty value or a lookup failure give false.
     */
    static boolean isInternalChannel(Context context) {
       
        boolean internal = false;
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(context.getApplicationInfo().packageName, PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if(data != null) {
                String channel = data.getString("APP_CHANNEL");
                if(!StringUtils.isEmpty(channel) && channel.equals("internal")) {
                    internal = true;
                }
                
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return internal;
    }
	


	
	
	@Override
	protected final String getTitle(Context context)
	{
		return context.getString(R.string.activity_topbar_title_theme_shop);		
	}
	
	@Override
	protected final int getLayoutId()
	{
	    return R.layout.fragment_theme_shop;
	}
	
	@Override
	protected final void initViews()
	{
	    // Finds the views and wires the clicks; coinsText has its own listener, the rest go to
	    // onClick, and list scrolling goes to onScrollStateChanged.
	    this.listView = ((ListView)this.rootView.findViewById(R.id.lv_theme));
	    this.bottomBar = this.rootView.findViewById(R.id.bottombar);
	    this.rootView.findViewById(R.id.ind_bottombar).setOnClickListener(this);

	    this.coinsText = ((TextView)this.rootView.findViewById(R.id.tv_my_coins));
	    this.coinsText.setOnClickListener(new CoinsClickListener(this));
	    this.offerButton = this.rootView.findViewById(R.id.btn_offer);
	    this.offerButton.setOnClickListener(this);
	    this.downloadProgressLayout = ((ViewGroup)this.rootView.findViewById(R.id.lay_theme_download_progress));
	    this.downloadProgressText = ((TextView)this.rootView.findViewById(R.id.tv_theme_download_progress));
	    this.listView.setOnScrollListener(this);

		this.rootView.findViewById(R.id.tv_error).setOnClickListener(this);
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
	  super.onActivityCreated(savedInstanceState);
	  // Registers for the purchase, success, failure and progress actions that startDownload's
	  // intents use.
	  IntentFilter filter = new IntentFilter();
	  filter.addAction("com.calbevex.intent.ACTION_THEME_PURCHASE_SUCCESS");
	  filter.addAction("com.calbevex.intent.ACTION_THEME_DOWNLOAD_SUCC");
	  filter.addAction("com.calbevex.intent.ACTION_THEME_DOWNLOAD_FAIL");
      filter.addAction("com.calbevex.easytouch.ACTION_THEME_DOWNLOAD_PROGRESS");
      this.getHostContext().registerReceiver(this.downloadReceiver, filter);
      // hostActivity and purchaseHelper are set here, before loadThemeList, since the static
      // helpers and startLoading read them.
      this.hostActivity = this.getActivity();
      this.purchaseHelper = ThemeBillingFactory.create(this.getActivity());
      loadThemeList();
	}
		
	FragmentActivity hostActivity = getActivity();
    boolean loaded = false;

    @Override
    public void onClick(View v)
    {
    	switch(v.getId()) {
   	  case R.id.ind_bottombar:
   	     hideBottomBar();
   	     break;
   	 
   	     
    	case R.id.tv_error:
    		loadThemeList();
    		break;
    		
        case R.id.btn_offer:
          // The offers open only with a network; with none the tap does nothing.
          if (!NetworkUtils.isConnected(this.getHostContext())) {
            break;
          }
          else {
            this.purchaseHelper.showOffers(this.getActivity());
          }
        
        }

    }

    @Override
    public void onDestroy()
	{
	    super.onDestroy();
	    // Pairs with the registration in onActivityCreated; the billing helper is released here
	    // too.
	    this.getHostContext().unregisterReceiver(this.downloadReceiver);
	    this.purchaseHelper.release(this.getActivity());
	}
	
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Coming back into view refreshes statuses and the balance, as onResume does.
		if(!hidden) {
			this.reloadThemes();
			this.startLoading();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		reloadThemes();
		this.startLoading();
	}
	
	final void hideBottomBar() {
		   // Slides the bar from one own height below into its place over 300 ms;
		   // HideBottomBarListener handles the end.
		   TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
		   translateAnimation.setDuration(300);
		   translateAnimation.setAnimationListener(new HideBottomBarListener(this));
		   bottomBar.startAnimation(translateAnimation);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		//ignored
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// When the user starts dragging the list, a visible bar slides down by its own height over
		// 300 ms; ShowBottomBarListener handles the end.
		if(SCROLL_STATE_TOUCH_SCROLL == scrollState) {
			if(bottomBar.getVisibility() == View.VISIBLE) {
				TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
				translateAnimation.setDuration(300);
				translateAnimation.setAnimationListener(new ShowBottomBarListener(this));
				bottomBar.startAnimation(translateAnimation);
			}
		} 
	}

	@Override
	public void onStart()
	{	
		super.onStart();
	}

}
