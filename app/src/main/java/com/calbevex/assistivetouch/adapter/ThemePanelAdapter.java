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

/**
 * Builds every theme panel page up front in setThemes and hands them to a ViewPager. Each page is
 * a 3x3 grid. The centre slot of the first page is a back button, and the grid also holds up to
 * seven themes and a "more" slot.
 */
public class ThemePanelAdapter extends PagerAdapter {
    private ArrayList<View> pageViews = new ArrayList<View>();
    EasyTouchService service;
    private ArrayList<ThemeItem> themes;
    
    public ThemePanelAdapter(EasyTouchService paramEasyTouchService) {
        super();
        this.service = paramEasyTouchService;
    }
    
    /**
     * Caps the shown themes at 7 so that, with the back and "more" slots, one 3x3 page always
     * suffices. Null themes count as 0.
     */
    private int getVisibleItemCount() {
        if (this.themes == null)
            return 0;
        if (this.themes.size() > 7)
            return 7;
        return this.themes.size();
    }
    
    /**
     * Sets each theme's status, then rebuilds all pages and registers their slots. Call it before
     * the pager asks for items, because instantiateItem reads pageViews by position. If the
     * application context is null, themes becomes null and the single page holds only the back and
     * "more" slots.
     */
    public final void setThemes(ArrayList<ThemeItem> paramArrayList) {
        Context localContext = this.service.getApplicationContext();
        if (localContext == null) {
            paramArrayList = null;
        } else {
            ThemeSettings.getInstance();
            ArrayList<String> localArrayList = ThemeSettings.getInstalledThemes(localContext);
            Iterator<ThemeItem> localIterator = paramArrayList.iterator();
            while (localIterator.hasNext()) {
                ThemeItem localThemeItem = localIterator.next();
                String downloadItemName = localThemeItem.name;
                // 1: not downloaded, 2: downloaded, 3: installed, 5: currently in use
                int i = 1;
                // Installed takes precedence over downloaded, and the current theme is matched
                // only among installed names.
                if (localArrayList.contains(downloadItemName)) {
                    i = 3;
                    ThemeSettings.getInstance();
                    if (downloadItemName.equals(ThemeSettings
                            .getCurrentTheme(localContext))) {
                        i = 5;
                    }
                } else {
                    ThemeSettings.getInstance();
                    if (ThemeSettings.isDownloaded(localContext,
                            localThemeItem)) {
                        i = 2;
                    }
                }
                localThemeItem.status = i;
            }
        }
        this.themes = paramArrayList;
        // Pages are rebuilt from scratch on every call, and the old views and their slots are
        // dropped.
        this.pageViews.clear();
        this.service.panelSlots.remove(R.id.lay_main_theme);
        // getCount() depends on themes, so themes must be assigned before this line.
        int i = getCount();
        EasyTouchService localEasyTouchService = this.service;
        ThemeSettings.getInstance();
        Resources localResources = this.service.getResources();
        String str = this.service.getPackageName();
        ArrayList<ThemeSlot> localArrayList1 = new ArrayList<ThemeSlot>();
        for (int j = 0; j < i; j++) {
            View localView = LayoutInflater.from(this.service).inflate(R.layout.layout_theme_panel_first, null);
            localView.setOnTouchListener(new PanelTouchListener(this));
            // Slot ids are resolved by name with suffixes 0 to 8, so the layout must define all
            // nine of each id family.
            for (int k = 0; k < 9; k++) {
                int l = localResources.getIdentifier("theme_first_panel_" + k, "id", str);
                RelativeLayout localRelativeLayout = (RelativeLayout) localView.findViewById(l);
                // column of the slot in the 3x3 grid
                int i1;
                switch (k) {
                case 0:
                case 3:
                case 6:
                    i1 = 0;
                    break;
                case 1:
                case 4:
                case 7:
                    i1 = 1;
                    break;
                case 2:
                case 5:
                case 8:
                    i1 = 2;
                    break;
                default:
                    i1 = -1;
                    break;
                }
                // row of the slot in the 3x3 grid
                int i2;
                switch (k) {
                case 0:
                case 1:
                case 2:
                    i2 = 0;
                    break;
                case 3:
                case 4:
                case 5:
                    i2 = 1;
                    break;
                case 6:
                case 7:
                case 8:
                    i2 = 2;
                    break;
                default:
                    i2 = -1;
                    break;
                }
                ThemeSlot localThemeSlot2 = ThemeSlot.create(localView, l, 
                        R.id.lay_main_theme, i1, i2);
                ImageView localImageView2 = (ImageView) localView
                        .findViewById(localResources
                                .getIdentifier("first_image_" + k,
                                        "id", str));
                ImageView localImageView4 = (ImageView) localView
                        .findViewById(localResources
                                .getIdentifier("first_itme_theme_bg_"
                                        + k, "id", str));
                ImageView localImageView5 = (ImageView) localView
                        .findViewById(localResources
                                .getIdentifier("first_imagetag_"
                                        + k, "id", str));
                ImageView localImageView6 = (ImageView) localView
                        .findViewById(localResources
                                .getIdentifier("first_download_"
                                        + k, "id", str));
                // Index of the slot across all pages: page 0 slot 7 gives 7, and page 1 slot 0
                // gives 9.
                int i3 = k + j * 9;
                if ((j == 0) && (i3 == 4)) {
                    // the centre slot of the first page is the back button
                    localRelativeLayout.setVisibility(0);
                    EasyTouchService localEasyTouchService2 = this.service;
                    ThemeSettings.getInstance().setThemeImage(localImageView2, this.service,
                            "drawable", "selector_ic_back", 1);
                    localImageView4.setVisibility(8);
                    localImageView6.setVisibility(8);
                    localImageView5.setVisibility(8);
                    localImageView2
                            .setOnClickListener(new BackClickListener(
                                    this));
                } else if (i3 < 1 + getVisibleItemCount()) {
                    localRelativeLayout.setVisibility(0);
                    localImageView6.setVisibility(0);
                    // skip the back button slot when indexing the themes
                    int i4 = i3;
                    if (i4 > 4)
                        i4--;
                    // With fewer than four themes, the "1 +" for the back button admits one slot
                    // past the last theme, and that slot is hidden here. With 3 themes, i3 = 3
                    // gives i4 = 3.
                    if (i4 >= getVisibleItemCount()) {
                        localThemeSlot2.view.setVisibility(8);
                        // continue skips the tagging and registering below, so this slot never
                        // reaches panelSlots.
                        continue;
                    }
                    localThemeSlot2.view.setVisibility(0);
                    ThemeItem localThemeItem = this.themes
                            .get(i4);
                    localThemeItem.title.toLowerCase().replace(" ", "")
                            .replace("'", "");
                    ImageLoader.getInstance(this.service.getApplicationContext()).displayImage(
                            localThemeItem.iconUrl, localImageView2,
                            ImageLoader.getDefaultOptions());
                    localRelativeLayout
                            .setOnClickListener(new PanelClickListener(
                                    this));
                    localImageView6
                            .setOnClickListener(new DownloadClickListener(
                                    this, localThemeItem));
                    localImageView2
                            .setOnClickListener(new ItemClickListener(
                                    this, localThemeItem));
                    // Status 1 or 2 keeps the download button and hides the tag unless type is 1.
                    // Status 3 or 4 hides both, and status 5 (in use) shows only the tag.
                    // setThemes never assigns 4.
                    switch (localThemeItem.status) {
                    case 1:
                    case 2:
                        localImageView6.setVisibility(0);
                        if (1 != localThemeItem.type)
                            localImageView5.setVisibility(8);
                        break;
                    case 3:
                    case 4:
                        localImageView6.setVisibility(8);
                        localImageView5.setVisibility(8);
                        break;
                    case 5:
                        localImageView6.setVisibility(8);
                        localImageView5.setVisibility(0);
                        break;
                    default:
                        break;
                    }
                } else if (((getVisibleItemCount() != 3) && (i3 == 1 + getVisibleItemCount()))
                        || ((getVisibleItemCount() == 3) && (i3 == 2 + getVisibleItemCount()))) {
                    // "more" sits right after the last theme slot, e.g. 7 themes put it at slot 8.
                    // With exactly 3 themes, 1 + 3 = 4 is the back button, so it moves to slot 5.
                    EasyTouchService localEasyTouchService1 = this.service;
                    ThemeSettings.getInstance().setThemeImage(localImageView2,
                            this.service, "drawable",
                            "selector_ic_more", 1);
                    localRelativeLayout.setVisibility(0);
                    localImageView4.setVisibility(8);
                    localImageView6.setVisibility(8);
                    localImageView5.setVisibility(8);
                    localImageView2
                            .setOnClickListener(new MoreClickListener(
                                    this));
                } else {
                    localRelativeLayout.setVisibility(8);
                    localImageView6.setVisibility(8);
                    localImageView5.setVisibility(8);
                    localImageView2.setVisibility(8);
                    localImageView4.setVisibility(8);
                }
                localThemeSlot2.view.setTag(new SlotTag());
                localArrayList1.add(localThemeSlot2);
            }
            // The page's slots are registered in the service's list for lay_main_theme.
            ArrayList<ThemeSlot> localArrayList2 = this.service.panelSlots
                    .get(R.id.lay_main_theme);
            if (localArrayList2 == null) {
                this.service.panelSlots.put(R.id.lay_main_theme, localArrayList1);
            } else {
                localArrayList2.addAll(localArrayList1);
            }
            this.pageViews.add(localView);
        }
    }
    
    @Override
    public void destroyItem(View paramView, int paramInt,
            Object paramObject) {
        ((ViewPager) paramView).removeView((View) paramObject);
    }
    
    @Override
    public int getCount() {
        int i = 1 + getVisibleItemCount();
        // Ceiling of slots / 9, where slots are the shown themes plus the back button. There are
        // at most 8 slots, so this is 1. For example, 7 themes give 8 slots and 1 page, and 0
        // themes give 1 slot and 1 page.
        return (i / 9 + (i % 9 == 0 ? 0 : 1));
    }
    
    @Override
    public int getItemPosition(Object paramObject) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager drop
        // and re-add all views.
        return -2;
    }
    
    @Override
    public Object instantiateItem(View paramView, int paramInt) {
        this.service.panelView.findViewById(R.id.lay_main_theme);
        ((ViewPager) paramView).addView(this.pageViews
                .get(paramInt));
        // The page view itself is the key object, which isViewFromObject compares by identity.
        return this.pageViews.get(paramInt);
    }
    
    @Override
    public boolean isViewFromObject(View paramView, Object paramObject) {
        return paramView == paramObject;
    }
}
