/*
 * Hosts a ViewPager of shop tabs bound to a TabLayout; the pager creates a ThemeShopFragment for
 * each tab from its class name and sort id. The shop starts with only the all-themes tab, and
 * updateHeader later replaces everything after that tab with the catalogue's sorts and refreshes
 * the adapter. Selecting a page makes that position's fragment load its sort. A receiver,
 * registered from onCreate to onDestroy, handles the two download broadcasts through whichever
 * fragment is shown. A finished download starts an install thread, and a failed one shows a toast
 * and refreshes the fragment.
 */
package com.calbevex.easytouch.ui350;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.SettingActivity;
import com.calbevex.assistivetouch.bean.ThemeInfo;
import com.calbevex.assistivetouch.ui.ThemeShopFragment;
import com.calbevex.assistivetouch.util.ImageLoader;
import com.calbevex.assistivetouch.util.ShopState;
import com.calbevex.easytouch.module.theme.view.activity.ThemePreviewActivity;
import com.calbevex.simpletools.common.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * The theme shop: a tab for each sort of the catalogue, each a ThemeShopFragment. The first tab
 * lists all themes; the catalogue's answer to it names the sorts, which become the other tabs.
 * A theme the shop downloaded is unpacked when its download ends.
 *
 * Extras: from_where (1 when a notification opened the shop: back then leads into the app),
 * pushtheme_flag and pushtheme_name (a theme that a push message offers: its preview opens over
 * the shop), messageId (the push message's id, handed on to the preview).
 */
public class ThemeShopActivity extends BaseActivity {

    /**
     * The success broadcast carries the theme's name in the extra theme and the downloaded file in
     * the extra path.
     */
    public static final String ACTION_THEME_DOWNLOADED = "com.calbevex.assistivetouch.action.THEME_DOWNLOADED";
    public static final String ACTION_THEME_DOWNLOAD_FAILED = "com.calbevex.assistivetouch.action.THEME_DOWNLOAD_FAILED";
    /**
     * Sort id of the all-themes tab, handed to its fragment as sortid.
     */
    private static final int SORT_ALL = -1;

    /** A tab of the shop: a sort of the catalogue and the fragment that lists it. */
    public static class TabInfo {
        public final int sortId;
        public final int index;
        public final String sortName;
        /**
         * Must be ThemeShopFragment or a subclass, since instantiateItem casts every created
         * fragment to that type.
         */
        public final Class<?> fragment;

        public TabInfo(int sortId, int index, String sortName, Class<?> fragment) {
            this.sortId = sortId;
            this.index = index;
            this.sortName = sortName;
            this.fragment = fragment;
        }
    }

    public ImageLoader thumbnailLoader;
    public DisplayImageOptions thumbnailOptions;
    public DisplayImageOptions previewOptions;

    private final ArrayList<TabInfo> tabs = new ArrayList<>();
    /**
     * Fragments keyed by pager position, filled in instantiateItem; a position with no fragment
     * yet maps to null.
     */
    private final SparseArray<ThemeShopFragment> fragments = new SparseArray<>();
    private ViewPager viewPager;
    private int fromWhere;

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The fragment is looked up when the broadcast arrives, so the install or refresh goes
            // to whichever tab is shown then.
            ThemeShopFragment fragment = currentFragment();
            if (ACTION_THEME_DOWNLOADED.equals(intent.getAction())) {
                // Only the name is filled in; the file's path goes to the install thread as a
                // separate argument.
                ThemeInfo info = new ThemeInfo();
                info.name = intent.getStringExtra("theme");
                new ThemeShopFragment.InstallThemeThread(fragment, info, intent.getStringExtra("path"), ThemeShopActivity.this).start();
            } else {
                // With this filter, any action other than the success one is the failed one.
                Toast.makeText(context, R.string.theme_download_failed, Toast.LENGTH_SHORT).show();
                fragment.refresh();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_shop);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        thumbnailLoader = ImageLoader.getInstance(this);
        // Thumbnails are cached in memory and on disk. Previews are cached only on disk and
        // decoded as RGB_565, which takes two bytes per pixel instead of four and halves their
        // memory.
        thumbnailOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        previewOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // The flag is static shared state, so each new shop clears it, and only updateHeader sets
        // it again.
        ShopState.headerInitialized = false;
        tabs.add(new TabInfo(SORT_ALL, 0, getString(R.string.theme_shop_all), ThemeShopFragment.class));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The sort is taken from tabs at the selected position, so the fragment reloads
                // with the sort id of the tab now shown.
                currentFragment().loadSort(tabs.get(position).sortId);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        IntentFilter filter = new IntentFilter(ACTION_THEME_DOWNLOADED);
        filter.addAction(ACTION_THEME_DOWNLOAD_FAILED);
        // From Android 13 onward a flag is passed; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps away from this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, filter);
        }

        Intent intent = getIntent();
        // 0 when the extra is absent; only 1 changes what back does.
        fromWhere = intent.getIntExtra("from_where", 0);
        String pushTheme = intent.getStringExtra("pushtheme_name");
        // The preview opens only when the flag is true and a name is given; the shop is still
        // built beneath it.
        if (intent.getBooleanExtra("pushtheme_flag", false) && pushTheme != null) {
            Intent preview = new Intent(this, ThemePreviewActivity.class);
            preview.putExtra("themename", pushTheme);
            preview.putExtra("messageid", intent.getStringExtra("messageId"));
            startActivity(preview);
        }
    }

    /** Puts the catalogue's sorts after the first tab. */
    public void updateHeader(ArrayList<TabInfo> header) {
        ShopState.headerInitialized = true;
        // Every tab after index 0 is dropped before the new sorts are appended, so repeated calls
        // do not duplicate tabs, and the all-themes tab keeps position 0.
        tabs.subList(1, tabs.size()).clear();
        tabs.addAll(header);
        // The pager and TabLayout re-read the count and titles; FragmentPagerAdapter finds
        // fragments it already made by position instead of rebuilding them.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /** The fragment of the tab shown. */
    public ThemeShopFragment currentFragment() {
        return fragments.get(viewPager.getCurrentItem());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When a notification opened the shop, settings is started before this activity finishes,
        // so back lands in the app instead of leaving it.
        if (fromWhere == 1) {
            startActivity(new Intent(this, SettingActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    private class TabAdapter extends FragmentPagerAdapter {

        TabAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment is built by class name through Fragment.instantiate, so it needs a
            // public no-argument constructor; its sort id arrives in the arguments as sortid.
            Bundle args = new Bundle();
            args.putInt("sortid", tabs.get(position).sortId);
            return Fragment.instantiate(ThemeShopActivity.this, tabs.get(position).fragment.getName(), args);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the FragmentManager already holds for this position, if
            // there is one, so the map is updated for restored fragments as well as new ones.
            Object fragment = super.instantiateItem(container, position);
            fragments.put(position, (ThemeShopFragment) fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // 1 until updateHeader adds the catalogue's sorts.
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).sortName;
        }
    }
}
