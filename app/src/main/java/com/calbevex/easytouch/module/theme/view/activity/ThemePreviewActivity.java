package com.calbevex.easytouch.module.theme.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.assistivetouch.model.ThemeBean;
import com.calbevex.assistivetouch.util.ImageLoader;
import com.calbevex.simpletools.common.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

/**
 * Shows a theme: its title and its panel picture. A theme on this device shows the picture from
 * its own files; another one the cover that the catalogue lists for it.
 *
 * Extras: themeBean (the catalogue's entry, as a push message or the shop sends it), or the
 * theme's name as pushTheme or themename.
 */
public class ThemePreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_preview);
        Intent intent = getIntent();
        ThemeBean bean = (ThemeBean) intent.getSerializableExtra("themeBean");
        String name = bean != null ? bean.packageName : intent.getStringExtra("pushTheme");
        if (name == null) {
            name = intent.getStringExtra("themename");
        }
        ((TextView) findViewById(R.id.tv_name)).setText(bean != null ? bean.name : ThemeManager.getInstance().getThemeTitle(name));
        File panel = new File(ThemeManager.getThemeDir() + name + "/drawable-hdpi/bg_touch.png");
        String picture = panel.isFile() ? Uri.fromFile(panel).toString() : bean != null ? bean.coverUrl : null;
        ImageLoader.getInstance(this).displayImage(picture, (ImageView) findViewById(R.id.iv_preview),
                new DisplayImageOptions.Builder().cacheOnDisk(true).build());
    }
}
