package com.calbevex.assistivetouch.ui;

import android.content.Context;

import com.calbevex.assistivetouch.bean.ThemeInfo;
import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.assistivetouch.util.ZipUtils;
import com.calbevex.simpletools.common.log.Logger;

import java.io.File;
import java.util.zip.ZipException;

/**
 * Unzips a theme archive from path, then reapplies the theme if it is current. Any failure deletes
 * the theme's folder, refreshes statuses and closes the install dialog.
 */
public final class ThemeShopFragment$9 extends Thread {

    final ThemeShopFragment fragment;

    final ThemeInfo info;

    final String path;

    final Context context;

    public ThemeShopFragment$9(ThemeShopFragment fragment, ThemeInfo info, String path, Context context)
    {
        super();
        this.fragment = fragment;
        this.info = info;
        this.path = path;
        this.context = context;
    }

    public final void run() {
        super.run();
        boolean success;
        String themeDir = ThemeManager.getThemeDir();
        // Plain concatenation with no separator: a theme dir of "themes/" and name "blue" gives
        // "themes/blue". getThemeDir must therefore end in a separator.
        String themePath = themeDir + this.info.name;
        File themeFolder = new File(themePath);
        File archive = new File(this.path);
        success = true;
        try {
            // Unzips into the theme root, not into themePath. The cleanup deletes themePath, which assumes the
            // archive's entries sit under the theme's name.
            ZipUtils.unzip(archive, themeDir);
        }
        catch(ZipException zipexception)
        {
            ThemeManager.deleteFile(themeFolder);
            this.fragment.refreshNow();
            if(this.fragment.progressDialog != null)
                this.fragment.progressDialog.dismiss();
            zipexception.printStackTrace();
            Logger.logException("ThemeShopActivity", zipexception);
            success = false;
        }
        catch(Exception exception)
        {
            ThemeManager.deleteFile(themeFolder);
            this.fragment.refreshNow();
            if(this.fragment.progressDialog != null)
                this.fragment.progressDialog.dismiss();
            exception.printStackTrace();
            Logger.logException("ThemeShopActivity", exception);
            success = false;
        }

        // Runs only when the unzip succeeded.
        if(success) {
            fragment.reapplyTheme(this.context, this.info);
        }
    }
}
