/*
 * Shows the panel preview at once with the theme's icons, while a background thread fetches the
 * icon packs and fills the grid through the main-thread handler. Tapping a pack downloads its
 * archive into the cache's icons folder and unzips it there. On success, iconFolder is pointed at
 * the pack's drawable folder and the preview is redrawn. Both background results check rootView
 * first, so one that arrives after the view is destroyed is dropped.
 */
package com.calbevex.assistivetouch.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.bean.ItemLabels;
import com.calbevex.assistivetouch.config.ItemTypeMapper;
import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.assistivetouch.model.IconBean;
import com.calbevex.assistivetouch.network.ThemeListLoader;
import com.calbevex.assistivetouch.util.BitmapUtils;
import com.calbevex.assistivetouch.util.ImageLoader;
import com.calbevex.assistivetouch.util.StatsLogger;
import com.calbevex.assistivetouch.util.ZipUtils;
import com.calbevex.easytouch.ui350.ThemeEditActivity;
import com.calbevex.simpletools.common.log.Logger;
import com.calbevex.simpletools.common.utils.UrlConnectionUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;

/**
 * Editor page for the floating panel's icons: the icon packs of the catalogue, and a preview of
 * the panel with the icons of the pack chosen (the theme's own until one is). The hosting activity
 * must be a ThemeEditActivity.
 */
public class ThemeIconEditFragment extends Fragment implements AdapterView.OnItemClickListener {

    /** The icons of the pack chosen, or null while the theme's own icons stay. */
    public File iconFolder;
    ThemeEditActivity activity;
    private View rootView;
    /**
     * Starts empty and is replaced whole once the list loads. Grid positions index into it, for
     * both the adapter and onItemClick.
     */
    private ArrayList<IconBean> packs = new ArrayList<>();
    /**
     * Bound to the thread that constructs the fragment; the worker threads post their results
     * through it, so that must be the main thread.
     */
    private final Handler uiHandler = new Handler();

    public static ThemeIconEditFragment newInstance() {
        ThemeIconEditFragment fragment = new ThemeIconEditFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ThemeEditActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.theme_icon_edit_fragment, container, false);
        // Filled before the pack list is requested, so the preview shows even when the network
        // fails.
        showIcons();
        final GridView grid = (GridView) rootView.findViewById(R.id.gv_icon_packs);
        grid.setOnItemClickListener(this);
        new Thread() {
            @Override
            public void run() {
                final ArrayList<IconBean> loaded = ThemeListLoader.loadIcons(activity, -1, 0);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rootView == null) {
                            return;
                        }
                        // A null list is taken as a failed load and only reveals tv_error; the
                        // grid stays without an adapter.
                        if (loaded == null) {
                            rootView.findViewById(R.id.tv_error).setVisibility(View.VISIBLE);
                            return;
                        }
                        // Swapped before the adapter is set, so getCount reads the loaded list.
                        packs = loaded;
                        grid.setAdapter(new PackAdapter());
                    }
                });
            }
        }.start();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    /** Puts each panel item's label and icon in the preview. */
    void showIcons() {
        // Nine cells, btn_main_panel_0 to btn_main_panel_8, each looked up by name at run time.
        for (int cell = 0; cell < 9; cell++) {
            View item = rootView.findViewById(getResources().getIdentifier("btn_main_panel_" + cell, "id", activity.getPackageName()));
            int type = ItemTypeMapper.getItemType(0, cell);
            ((TextView) item.findViewById(R.id.label)).setText(ItemLabels.getLabel(activity, type));
            ImageView icon = (ImageView) item.findViewById(R.id.icon);
            String name = ItemTypeMapper.getIconName(type);
            // An empty item has its icon cleared, except in cell 8, which still gets the named
            // icon through the branches below.
            if (type == ItemTypeMapper.EMPTY && cell != 8) {
                icon.setBackgroundDrawable(null);
            } else if (iconFolder != null && new File(iconFolder, name + ".png").isFile()) {
                icon.setBackgroundDrawable(new BitmapDrawable(getResources(),
                        BitmapUtils.decodeFile(new File(iconFolder, name + ".png").getPath())));
            } else {
                ThemeManager.getInstance().applyIcon(icon, activity, "drawable", name, false, "");
            }
        }
    }

    /** Downloads the pack tapped and shows its icons. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final IconBean pack = packs.get(position);
        StatsLogger.logEvent(activity, "theme_edit", "iconpack");
        new Thread() {
            @Override
            public void run() {
                // Every pack unpacks into the same icons folder. The code then reads
                // <packageName>/drawable inside it, so the archive must unpack into that layout.
                final File folder = new File(activity.getCacheDir(), "icons");
                File archive = new File(folder, pack.packageName + ".zip");
                boolean unpacked = true;
                try {
                    // Download and unzip share one try. A failure in either leaves unpacked false,
                    // and iconFolder keeps its old value.
                    UrlConnectionUtils.requestGet2File(pack.zipUrl, archive.getPath());
                    ZipUtils.unzip(archive, folder.getPath());
                } catch (Exception e) {
                    Logger.logException("ThemeIconEditFragment", e);
                    unpacked = false;
                }
                // Copied to a final local so the posted runnable can read it.
                final boolean chosen = unpacked;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rootView == null) {
                            return;
                        }
                        if (!chosen) {
                            Snackbar.make(rootView, R.string.load_theme_edit_icon_network_error, Snackbar.LENGTH_LONG).show();
                            return;
                        }
                        // Runs only on success. Unlike the button page, this calls
                        // activity.markEdited on every pack chosen, not only on the first edit.
                        iconFolder = new File(folder, pack.packageName + "/drawable");
                        showIcons();
                        activity.iconChanged = true;
                        activity.markEdited();
                        ThemeEditActivity.edited = true;
                    }
                });
            }
        }.start();
    }

    private class PackAdapter extends BaseAdapter {

        /**
         * Pack pictures are cached in memory and on disk, so scrolling back does not fetch them
         * again.
         */
        private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

        @Override
        public int getCount() {
            return packs.size();
        }

        @Override
        public Object getItem(int position) {
            return packs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are. item_icon_pack must inflate to an ImageView,
            // or the cast fails.
            ImageView view = convertView != null ? (ImageView) convertView
                    : (ImageView) LayoutInflater.from(activity).inflate(R.layout.item_icon_pack, parent, false);
            ImageLoader.getInstance(activity).displayImage(packs.get(position).iconUrl, view, options);
            return view;
        }
    }
}
