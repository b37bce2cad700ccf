/*
 * Builds the theme panel pages that a ViewPager shows inside the EasyTouchService. setThemes sets
 * each theme's install status from ThemeSettings and inflates a 3x3 grid page. It fills the grid
 * with a back button in the centre, up to seven theme icons and a more button, then registers the
 * grid's slots in the service's panelSlots map under lay_main_theme. The pager callbacks only add
 * and remove these prebuilt views, so setThemes must run before the pager asks for a page.
 */
package com.calbevex.assistivetouch.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.bean.ThemeItem;
import com.calbevex.assistivetouch.image.ImageLoader;
import com.calbevex.assistivetouch.config.ThemeSettings;
import com.calbevex.assistivetouch.panel.SlotTag;
import com.calbevex.assistivetouch.panel.ThemeSlot;
import com.calbevex.easytouch.EasyTouchService;

import java.util.ArrayList;
import java.util.Iterator;

public class ThemePanelAdapter extends PagerAdapter {
    /**
     * Holds one inflated grid per page; setThemes fills it and instantiateItem hands out the view
     * at the same position.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    /**
     * Supplies the context, resources and package name, and the panelSlots map where the built
     * slots are registered.
     */
    EasyTouchService service;
    private ArrayList<ThemeItem> themes;
    
    public ThemePanelAdapter(EasyTouchService service) {
        super();
        this.service = service;
    }
    
    /**
     * Caps the shown themes at seven because the nine grid slots also hold the back and more
     * buttons. A list of 10 themes gives 7, and a null list gives 0.
     */
    private int getVisibleItemCount() {
        if (this.themes == null)
            return 0;
        if (this.themes.size() > 7)
            return 7;
        return this.themes.size();
    }
    
    /**
     * Themes past the first seven still get a status, but no slot.
     */
    public final void setThemes(ArrayList<ThemeItem> items) {
        Context context = this.service.getApplicationContext();
        if (context == null) {
            // Without an application context the list is dropped, so the panel shows only the back
            // and more buttons.
            items = null;
        } else {
            ThemeSettings.getInstance();
            ArrayList<String> installed = ThemeSettings.getInstalledThemes(context);
            Iterator<ThemeItem> it = items.iterator();
            while (it.hasNext()) {
                ThemeItem item = it.next();
                String downloadItemName = item.name;
                // 1: not downloaded, 2: downloaded, 3: installed, 5: currently in use
                int status = 1;
                // Installed themes are matched by name, and the one equal to the current theme
                // gets 5 instead of 3. A theme that is not installed gets 2 only when
                // ThemeSettings reports it as downloaded.
                if (installed.contains(downloadItemName)) {
                    status = 3;
                    ThemeSettings.getInstance();
                    if (downloadItemName.equals(ThemeSettings
                            .getCurrentTheme(context))) {
                        status = 5;
                    }
                } else {
                    ThemeSettings.getInstance();
                    if (ThemeSettings.isDownloaded(context,
                            item)) {
                        status = 2;
                    }
                }
                item.status = status;
            }
        }
        this.themes = items;
        // Pages are rebuilt from scratch on every call, and the old views and their slots are
        // dropped.
        this.pageViews.clear();
        this.service.panelSlots.remove(R.id.lay_main_theme);
        // getCount yields one page for every list here. The visible count is 0 to 7, so 1 + count
        // is 1 to 8, which rounds up to a single page of nine and keeps page at 0.
        int pageCount = getCount();
        EasyTouchService localEasyTouchService = this.service;
        ThemeSettings.getInstance();
        Resources resources = this.service.getResources();
        String packageName = this.service.getPackageName();
        ArrayList<ThemeSlot> pageSlots = new ArrayList<ThemeSlot>();
        for (int page = 0; page < pageCount; page++) {
            View pageView = LayoutInflater.from(this.service).inflate(R.layout.layout_theme_panel_first, null);
            pageView.setOnTouchListener(new PanelTouchListener(this));
            // Each slot's views are found by resource names built from the slot number, so the
            // layout must define the five id families for slots 0 to 8.
            for (int slot = 0; slot < 9; slot++) {
                int slotId = resources.getIdentifier("theme_first_panel_" + slot, "id", packageName);
                RelativeLayout slotLayout = (RelativeLayout) pageView.findViewById(slotId);
                // column of the slot in the 3x3 grid
                int column;
                // The column equals slot % 3 and the row equals slot / 3; the -1 defaults cannot
                // be reached because slot stays within 0 to 8.
                switch (slot) {
                case 0:
                case 3:
                case 6:
                    column = 0;
                    break;
                case 1:
                case 4:
                case 7:
                    column = 1;
                    break;
                case 2:
                case 5:
                case 8:
                    column = 2;
                    break;
                default:
                    column = -1;
                    break;
                }
                // row of the slot in the 3x3 grid
                int row;
                switch (slot) {
                case 0:
                case 1:
                case 2:
                    row = 0;
                    break;
                case 3:
                case 4:
                case 5:
                    row = 1;
                    break;
                case 6:
                case 7:
                case 8:
                    row = 2;
                    break;
                default:
                    row = -1;
                    break;
                }
                ThemeSlot themeSlot = ThemeSlot.create(pageView, slotId, 
                        R.id.lay_main_theme, column, row);
                ImageView image = (ImageView) pageView
                        .findViewById(resources
                                .getIdentifier("first_image_" + slot,
                                        "id", packageName));
                ImageView background = (ImageView) pageView
                        .findViewById(resources
                                .getIdentifier("first_itme_theme_bg_"
                                        + slot, "id", packageName));
                ImageView tagView = (ImageView) pageView
                        .findViewById(resources
                                .getIdentifier("first_imagetag_"
                                        + slot, "id", packageName));
                ImageView downloadButton = (ImageView) pageView
                        .findViewById(resources
                                .getIdentifier("first_download_"
                                        + slot, "id", packageName));
                // Counts slots across pages in reading order, so with a single page it equals
                // slot.
                int index = slot + page * 9;
                if ((page == 0) && (index == 4)) {
                    // the centre slot of the first page is the back button
                    slotLayout.setVisibility(View.VISIBLE);
                    EasyTouchService localEasyTouchService2 = this.service;
                    ThemeSettings.getInstance().setThemeImage(image, this.service,
                            "drawable", "selector_ic_back", 1);
                    background.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.GONE);
                    tagView.setVisibility(View.GONE);
                    image
                            .setOnClickListener(new BackClickListener(
                                    this));
                } else if (index < 1 + getVisibleItemCount()) {
                    // Indices below 1 + visible count show themes; the extra one covers the back
                    // button at index 4, which the branch above claims first. With 7 themes,
                    // indices 0 to 7 pass, and with 4 taken that leaves 7 theme slots.
                    slotLayout.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.VISIBLE);
                    // skip the back button slot when indexing the themes
                    int themeIndex = index;
                    // Indices after the back button shift down by one, so index 5 shows theme 4
                    // and index 7 shows theme 6.
                    if (themeIndex > 4)
                        themeIndex--;
                    // With fewer than four themes, the "1 +" for the back button admits one slot
                    // past the last theme, and that slot is hidden here. With 3 themes, index = 3
                    // gives themeIndex = 3.
                    if (themeIndex >= getVisibleItemCount()) {
                        themeSlot.view.setVisibility(View.GONE);
                        // The continue also skips giving this slot a SlotTag and adding it to the
                        // registered slots.
                        continue;
                    }
                    themeSlot.view.setVisibility(View.VISIBLE);
                    ThemeItem item = this.themes
                            .get(themeIndex);
                    item.title.toLowerCase().replace(" ", "")
                            .replace("'", "");
                    ImageLoader.getInstance(this.service.getApplicationContext()).displayImage(
                            item.iconUrl, image,
                            ImageLoader.getDefaultOptions());
                    // The slot, its download button and its icon each get their own listener, and
                    // the download and icon listeners carry the theme item.
                    slotLayout
                            .setOnClickListener(new PanelClickListener(
                                    this));
                    downloadButton
                            .setOnClickListener(new DownloadClickListener(
                                    this, item));
                    image
                            .setOnClickListener(new ItemClickListener(
                                    this, item));
                    // Themes with status 1 or 2 show the download button. Status 3 or 4 hides both
                    // the button and the tag, and status 5 hides the button but shows the tag. For
                    // status 1 or 2 with type 1, the tag's visibility is left unchanged.
                    switch (item.status) {
                    case 1:
                    case 2:
                        downloadButton.setVisibility(View.VISIBLE);
                        if (1 != item.type)
                            tagView.setVisibility(View.GONE);
                        break;
                    case 3:
                    case 4:
                        downloadButton.setVisibility(View.GONE);
                        tagView.setVisibility(View.GONE);
                        break;
                    case 5:
                        downloadButton.setVisibility(View.GONE);
                        tagView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                    }
                } else if (((getVisibleItemCount() != 3) && (index == 1 + getVisibleItemCount()))
                        || ((getVisibleItemCount() == 3) && (index == 2 + getVisibleItemCount()))) {
                    // The more button normally sits right after the last theme slot. With 3 themes
                    // that would be index 4, the back button, so it moves to index 5. With 7
                    // themes it lands at index 8, the last slot, and with no themes at index 1.
                    EasyTouchService localEasyTouchService1 = this.service;
                    ThemeSettings.getInstance().setThemeImage(image,
                            this.service, "drawable",
                            "selector_ic_more", 1);
                    slotLayout.setVisibility(View.VISIBLE);
                    background.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.GONE);
                    tagView.setVisibility(View.GONE);
                    image
                            .setOnClickListener(new MoreClickListener(
                                    this));
                } else {
                    // Every other slot is hidden, along with its image, background, tag and
                    // download button.
                    slotLayout.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.GONE);
                    tagView.setVisibility(View.GONE);
                    image.setVisibility(View.GONE);
                    background.setVisibility(View.GONE);
                }
                themeSlot.view.setTag(new SlotTag());
                pageSlots.add(themeSlot);
            }
            // The page's slots are registered in the service's list for lay_main_theme.
            ArrayList<ThemeSlot> registered = this.service.panelSlots
                    .get(R.id.lay_main_theme);
            // setThemes removed this entry before the loop, so the first page stores a fresh list
            // and any later page appends to it.
            if (registered == null) {
                this.service.panelSlots.put(R.id.lay_main_theme, pageSlots);
            } else {
                registered.addAll(pageSlots);
            }
            this.pageViews.add(pageView);
        }
    }
    
    /**
     * The removed view stays in pageViews, so instantiateItem can add it again at the same
     * position.
     */
    @Override
    public void destroyItem(View container, int position,
            Object object) {
        ((ViewPager) container).removeView((View) object);
    }
    
    @Override
    public int getCount() {
        // Adds one slot for the back button and rounds up to whole pages of nine.
        int slots = 1 + getVisibleItemCount();
        return (slots / 9 + (slots % 9 == 0 ? 0 : 1));
    }
    
    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as changed makes ViewPager drop and re-create its pages on
        // notifyDataSetChanged, which picks up the views setThemes rebuilt.
        return POSITION_NONE;
    }
    
    /**
     * Returns the page view itself as the key, which isViewFromObject compares by identity.
     * pageViews must already hold this position, so setThemes has to have run first.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        this.service.panelView.findViewById(R.id.lay_main_theme);
        ((ViewPager) container).addView(this.pageViews
                .get(position));
        return this.pageViews.get(position);
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
