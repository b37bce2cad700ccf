/*
 * A ViewPager adapter that splits a list of theme names into pages of nine slots. All pages are
 * inflated up front in buildViews and kept in views, and instantiateItem just attaches them. Each
 * slot shows the theme's icon and label from ThemeManager, or the app icon and default label when
 * the name equals this app's package. Edit mode reveals delete icons, and updateItemViews rebinds
 * existing pages in place with other listeners and a new selection. getItemPosition returns
 * POSITION_NONE, so every notifyDataSetChanged makes the pager detach and re-attach all pages.
 */
package com.calbevex.assistivetouch.adapter350;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.manager.ThemeManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MyThemeAdapter extends PagerAdapter {

    /**
     * May be null; getThemeCount counts null as zero themes.
     */
    ArrayList<String> themes = new ArrayList<String>();
    Context context;
    /**
     * One inflated page per pager position, rebuilt entirely by buildViews.
     */
    private ArrayList<View> views = new ArrayList<View>();
    /**
     * A flat index into themes across all pages, not a slot number within a page.
     */
    private int selectedIndex;
    private boolean editMode = false;

    public MyThemeAdapter(Context context, ArrayList<String> themeList, int index, boolean isEditMode) {

        this.context = context;
        selectedIndex = index;
        themes = themeList;
        // Set before buildViews, so the pages are built with the requested edit mode.
        setEditMode(isEditMode);
        buildViews();
    }

    /**
     * Re-inflates every page for the new list; the pager shows them only after its next
     * notifyDataSetChanged, which this method does not call.
     */
    public final void setThemes(ArrayList<String> themeList, int index) {

        themes = themeList;
        selectedIndex = index;

        buildViews();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    public final int getThemeCount() {

        return themes == null ? 0 : themes.size();
    }

    /**
     * Rebinds every existing page without inflating. A selected value of -1 leaves each selection
     * tag as it was.
     */
    public final void updateItemViews(int selected) {

        int pageCount = getCount();
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            View view = views.get(pageIndex);
            // Each page shows up to 9 themes
            for (int index = 0; index < 9; index++) {
                // Views are found by name ("theme_0" to "theme_8" and so on), so the page layout
                // must define all nine ids of each kind.
                RelativeLayout themeLayout = (RelativeLayout) view.findViewById(res.getIdentifier("theme_" + index, "id",
                        pkg));
                ImageView background = (ImageView) view.findViewById(res.getIdentifier("item_theme_bg_" + index, "id", pkg));
                TextView nameText = (TextView) view.findViewById(res.getIdentifier("item_theme_label_" + index, "id", pkg));
                ImageView selecTag = (ImageView) view.findViewById(res.getIdentifier("item_theme_imagetag_" + index, "id",
                        pkg));
                ImageView deleteImg = (ImageView) view.findViewById(res.getIdentifier("ic_item_close_" + index, "id", pkg));
                // Page 1, slot 2 maps to theme 1 * 9 + 2 = 11.
                int themeIndex = pageIndex * 9 + index;
                // Slots past the end of the list are skipped and keep whatever they last showed.
                if (themeIndex < getThemeCount()) {
                    String themeName = themes.get(themeIndex);
                    themeLayout.setOnClickListener(new SelectThemeListener(this, themeName, themeIndex));
                    themeLayout.setOnLongClickListener(new EditModeLongClickListener(this));
                    // A theme named after this app's own package is the built-in one, shown with
                    // the launcher icon.
                    if (themeName.equals(context.getPackageName())) {
                        String name = context.getResources().getString(R.string.default_theme);
                        background.setImageResource(R.drawable.ic_launcher);
                        nameText.setText(name);
                    } else {
                        String name = ThemeManager.getThemeLabel(themeName).toString();
                        ThemeManager themeManager = ThemeManager.getInstance();
                        background.setImageBitmap(themeManager.getThemeIcon(themeName));
                        nameText.setText(name);
                    }
                    if (editMode) {
                        // The first theme's delete icon is never made visible here; it keeps its
                        // current visibility.
                        if (themeIndex != 0) {
                        	deleteImg.setVisibility(View.VISIBLE);
                        }
                        deleteImg.setOnClickListener(new DeleteThemeListener(this, themeName, themeIndex));
                    } else {
                        deleteImg.setVisibility(View.GONE);
                    }
                    if (selected != -1) {
                        if (selected == themeIndex) {
                            selecTag.setImageResource(R.drawable.my_theme_selected);
                            selecTag.setVisibility(View.VISIBLE);
                        } else {
                            selecTag.setVisibility(View.GONE);
                        }
                    }
                }
            }
            view.invalidate();
        }
    }

    private void buildViews() {

        views.clear();
        int pageCount = getCount();
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {

            // Inflating with a null parent drops the root's layout params; the pager attaches the
            // view later in instantiateItem.
            View view = (LayoutInflater.from(context).inflate(R.layout.activity_item_my_theme, null));
            for (int index = 0; index < 9; index++) {

                RelativeLayout themeLayout = (RelativeLayout) view.findViewById(res.getIdentifier("theme_" + index, "id",
                        pkg));
                ImageView background = (ImageView) view.findViewById(res.getIdentifier("item_theme_bg_" + index, "id", pkg));
                TextView nameText = (TextView) view.findViewById(res.getIdentifier("item_theme_label_" + index, "id", pkg));
                ImageView selecTag = (ImageView) view.findViewById(res.getIdentifier("item_theme_imagetag_" + index, "id",
                        pkg));
                ImageView deleteImg = (ImageView) view.findViewById(res.getIdentifier("ic_item_close_" + index, "id", pkg));
                int themeIndex = pageIndex * 9 + index;
                if (themeIndex < getThemeCount()) {
                    String themeName = themes.get(themeIndex);
                    themeLayout.setOnClickListener(new InitThemeClickListener(this, themeName, themeIndex));
                    themeLayout.setOnLongClickListener(new InitThemeLongClickListener(this));
                    if (themeName.equals(context.getPackageName())) {
                        String name = context.getResources().getString(R.string.default_theme);
                        background.setImageResource(R.drawable.ic_launcher);
                        nameText.setText(name);
                    } else {
                        String name = ThemeManager.getThemeLabel(themeName).toString();
                        ThemeManager themeManager = ThemeManager.getInstance();
                        background.setImageBitmap(themeManager.getThemeIcon(themeName));
                        nameText.setText(name);
                        // Here only non-default themes get delete-icon handling, so the built-in
                        // theme's icon keeps the layout's default visibility.
                        if (editMode) {
                            if (themeIndex != 0) {
                            	deleteImg.setVisibility(View.VISIBLE);
                            }
                            deleteImg.setOnClickListener(new InitDeleteListener(this, themeName, themeIndex));
                        } else {
                            deleteImg.setVisibility(View.GONE);
                        }
                    }
                    // Exactly one slot across all pages can match, since selectedIndex is a flat
                    // index.
                    if (selectedIndex == themeIndex) {
                        selecTag.setImageResource(R.drawable.my_theme_selected);
                        selecTag.setVisibility(View.VISIBLE);
                    } else {
                        selecTag.setVisibility(View.GONE);
                    }
                }
            }
            views.add(view);
        }
    }

    @Override
    public int getCount() {

        // Rounds up: 10 themes give 1 + 10 / 9 = 2 pages, 9 give 0 + 1 = 1, and 0 give none.
        return ((getThemeCount() % 9 == 0) ? 0 : 1) + (getThemeCount() / 9);
    }

    public final boolean isEditMode() {

        return editMode;
    }

    /**
     * Turning edit mode on reports an analytics event named "mytheme" with type "edit". Prebuilt
     * pages are only re-attached by notifyDataSetChanged, so their delete icons change only after
     * buildViews or updateItemViews runs.
     */
    public final void setEditMode(boolean editMode) {

        this.editMode = editMode;
        if (editMode) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "edit");
			MobclickAgent.onEvent(context, "mytheme", map);
			com.e.a.a_2.a(context, "mytheme", "edit");

        }
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(View container, int position) {

        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // A page is its own key object, so identity comparison is enough.
        return view == object;
    }
}
