package com.calbevex.assistivetouch.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Xml;
import android.widget.ImageView;

import com.calbevex.assistivetouch.EasyTouchService;
import com.calbevex.assistivetouch.model.ThemeItem;
import com.calbevex.assistivetouch.network.ThemeApi;
import com.calbevex.assistivetouch.util.BitmapUtils;
import com.calbevex.assistivetouch.util.ZipUtils;
import com.calbevex.easytouch.ui350.ThemeShopActivity;
import com.calbevex.simpletools.common.log.Logger;
import com.calbevex.simpletools.common.prefs.Prefs;
import com.calbevex.simpletools.common.utils.ADUtils;
import com.calbevex.simpletools.common.utils.PackageUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Scanner;

/**
 * The themes on this device and the one in use.
 *
 * A theme is a folder of getThemeDir() named after the theme. It holds pictures in folders named
 * like the app's resource folders (drawable-hdpi/bg_touch.png, drawable/selector_ic_home.png),
 * colours in values/colors.xml and values/stylecolors.xml (resource XML: &lt;color name="..."&gt;),
 * and its version number in the file "version". The shop downloads a theme as the archive
 * getThemeDir()/&lt;name&gt;.zip, whose entries sit under the theme's name. The app's own theme
 * is named after the app's package and uses the app's resources; a theme that lacks a picture or
 * colour takes the app's as well.
 */
public class ThemeManager {

    private static final String TAG = "ThemeManager";
    private static final ThemeManager instance = new ThemeManager();

    /** Pictures read from theme folders, by path. */
    private final HashMap<String, Bitmap> pictures = new HashMap<>();

    public static ThemeManager getInstance() {
        return instance;
    }

    /** As getInstance(): the themes are read from their folders when asked. */
    public static ThemeManager getInstance(Context context) {
        return instance;
    }

    /** The themes are read from their folders when asked: there is nothing to load ahead. */
    public static void ensureLoaded() {
    }

    private static SharedPreferences prefs(String name) {
        return Prefs.application().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Keeps the id of the push message whose notification was shown last. */
    public static void markNotified(String msgId) {
        prefs("theme_shop").edit().putString("notified_msgid", msgId).commit();
    }

    /** Whether a push message offers a theme. */
    public static void setPushThemeFlag(Context context, boolean flag) {
        prefs("theme_shop").edit().putBoolean("push_theme", flag).commit();
    }

    /** The folder of the themes; it ends in a separator. */
    public static String getThemeDir() {
        return Prefs.application().getFilesDir().getPath() + "/themes/";
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    // The catalogue's request values and the shop's tabs

    public static String getChannel(Context context) {
        return ADUtils.getChannel(context);
    }

    public static int getVersionCode(Context context) {
        return PackageUtils.getPackageInfo(context).versionCode;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Keeps the sorts of the catalogue, which the shop shows as tabs. */
    public static void saveTabList(Context context, ArrayList<ThemeShopActivity.TabInfo> tabs) {
        JSONArray array = new JSONArray();
        try {
            for (ThemeShopActivity.TabInfo tab : tabs) {
                array.put(new JSONObject().put("sortId", tab.sortId).put("index", tab.index)
                        .put("sortName", tab.sortName).put("fragment", tab.fragment.getName()));
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        prefs("theme_shop").edit().putString("tabs", array.toString()).commit();
    }

    /** The sorts saveTabList kept last. */
    public ArrayList<ThemeShopActivity.TabInfo> getHeaderData(Context context) {
        ArrayList<ThemeShopActivity.TabInfo> tabs = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs("theme_shop").getString("tabs", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject tab = array.getJSONObject(i);
                tabs.add(new ThemeShopActivity.TabInfo(tab.getInt("sortId"), tab.getInt("index"),
                        tab.getString("sortName"), Class.forName(tab.getString("fragment"))));
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return tabs;
    }

    // The themes on this device

    public String getCurrentTheme(Context context) {
        return prefs("theme").getString("current", context.getPackageName());
    }

    public void applyTheme(String name) {
        prefs("theme").edit().putString("current", name).commit();
        clearCache();
    }

    /** The themes in the theme folder, after the app's own theme when withDefault is set. */
    public ArrayList<String> getInstalledThemes(Context context, boolean withDefault) {
        ArrayList<String> themes = new ArrayList<>();
        if (withDefault) {
            themes.add(context.getPackageName());
        }
        File[] folders = new File(getThemeDir()).listFiles();
        if (folders != null) {
            for (File folder : folders) {
                if (folder.isDirectory()) {
                    themes.add(folder.getName());
                }
            }
        }
        return themes;
    }

    public int getInstalledVersion(String name) {
        return getThemeVersion(name);
    }

    /** The number in the theme's file "version"; 0 when it has none. */
    public static int getThemeVersion(String name) {
        File file = new File(getThemeDir() + name + "/version");
        try (Scanner scanner = new Scanner(file)) {
            return scanner.nextInt();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Whether the theme's archive has been downloaded. */
    public boolean isDownloaded(Context context, ThemeItem item) {
        return new File(getThemeDir() + item.name + ".zip").isFile();
    }

    /** Unpacks the theme's downloaded archive into the theme folder. */
    public void extractTheme(Context context, ThemeItem item) {
        try {
            ZipUtils.unzip(new File(getThemeDir() + item.name + ".zip"), getThemeDir());
        } catch (Exception e) {
            Logger.logException(TAG, e);
            deleteFile(new File(getThemeDir() + item.name));
        }
        clearCache();
    }

    /** Keeps the status the shop last showed for each theme. */
    public void saveThemeStates(Context context, ArrayList<ThemeItem> themes) {
        SharedPreferences.Editor editor = prefs("theme_states").edit();
        for (ThemeItem item : themes) {
            editor.putInt(item.name, item.status);
        }
        editor.commit();
    }

    /** Keeps the catalogue's title of each listed theme that is on this device. */
    public void updateLocalThemes(Context context, ArrayList<ThemeItem> themes) {
        SharedPreferences.Editor editor = prefs("theme_titles").edit();
        for (ThemeItem item : themes) {
            if (new File(getThemeDir() + item.name).isDirectory()) {
                editor.putString(item.name, item.bean.name);
            }
        }
        editor.commit();
    }

    /** The title updateLocalThemes kept for the theme, or its name. */
    public String getThemeTitle(String name) {
        return prefs("theme_titles").getString(name, name);
    }

    // The user's list of themes on the theme server

    public boolean isSynced(Context context) {
        return prefs("theme_sync").getBoolean("synced", false);
    }

    public void markSynced(Context context) {
        prefs("theme_sync").edit().putBoolean("synced", true).commit();
    }

    /** Whether the server's list holds the theme. */
    public void setSyncFlag(Context context, String name, boolean synced) {
        prefs("theme_sync").edit().putBoolean("sync_" + name, synced).commit();
    }

    /** Whether the install of the theme has been sent to the server. */
    public void setUploadFlag(Context context, String name, boolean uploaded) {
        prefs("theme_sync").edit().putBoolean("upload_" + name, uploaded).commit();
    }

    public void removeSyncRecord(Context context, String name) {
        prefs("theme_sync").edit().remove("sync_" + name).remove("upload_" + name).commit();
    }

    /** The themes on this device that the server's list does not hold yet. */
    public String[] getPendingSyncThemes(Context context) {
        ArrayList<String> pending = new ArrayList<>();
        for (String name : getInstalledThemes(context, false)) {
            if (!prefs("theme_sync").getBoolean("sync_" + name, false)) {
                pending.add(name);
            }
        }
        return pending.toArray(new String[0]);
    }

    /** Sends the themes to the server's list; installed is set when they were just installed. */
    public void syncThemes(Context context, String[] names, boolean installed) {
        if (ThemeApi.uploadThemes(context, names)) {
            for (String name : names) {
                setSyncFlag(context, name, true);
                if (installed) {
                    setUploadFlag(context, name, true);
                }
            }
        }
    }

    /** Marks the themes that the server's list already holds. */
    public void prepareSync(Context context) {
        ArrayList<String> names = ThemeApi.fetchThemes(context);
        if (names != null) {
            for (String name : names) {
                setSyncFlag(context, name, true);
            }
        }
    }

    public void clearCache() {
        synchronized (pictures) {
            pictures.clear();
        }
    }

    /** A newly installed theme's files replace the pictures read before. */
    public void onThemeInstalled(Context context, String packageName) {
        clearCache();
    }

    // The look of the theme in use, or of the theme given when preview is set

    public static String getThemePackage(Context context) {
        return getInstance().getCurrentTheme(context);
    }

    /** Whether the theme has colours of its own style (values/stylecolors.xml). */
    public static boolean isStyledTheme(String name) {
        return new File(getThemeDir() + name + "/values/stylecolors.xml").isFile();
    }

    public Drawable loadDrawable(Context context, String folder, String name) {
        return loadDrawable(context, folder, name, getCurrentTheme(context));
    }

    /** The theme's picture folder/name.png, else the app's drawable of that name (null if none). */
    public Drawable loadDrawable(Context context, String folder, String name, String theme) {
        String path = getThemeDir() + theme + "/" + folder + "/" + name + ".png";
        Bitmap bitmap;
        synchronized (pictures) {
            bitmap = pictures.get(path);
            if (bitmap == null && new File(path).isFile()) {
                bitmap = BitmapUtils.decodeFile(path);
                pictures.put(path, bitmap);
            }
        }
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    public void applyIcon(ImageView view, Context context, String folder, String name, boolean preview, String theme) {
        view.setBackgroundDrawable(loadDrawable(context, folder, name, preview ? theme : getCurrentTheme(context)));
    }

    public static int loadColor(Context context, String type, String name, String folder, String file, String file2) {
        return loadStateColor(context, type, name, folder, file, file2, false, null);
    }

    public static int loadStateColor(Context context, String type, String name, String folder, String file,
            String file2, boolean preview, String theme) {
        String from = preview ? theme : getInstance().getCurrentTheme(context);
        Integer color = readColor(from, folder, file, name);
        if (color == null) {
            color = readColor(from, folder, file2, name);
        }
        return color != null ? color : appColor(context, type, name);
    }

    public static int loadStyleColor(Context context, String folder, String file, String name, boolean preview, String theme) {
        Integer color = readColor(preview ? theme : getInstance().getCurrentTheme(context), folder, file, name);
        return color != null ? color : appColor(context, "color", name);
    }

    public static int loadSwitchColor(Context context, String type, String name, String folder, String file,
            String file2, boolean preview, String theme) {
        return loadStateColor(context, type, name, folder, file, file2, preview, theme);
    }

    private static int appColor(Context context, String type, String name) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id == 0 ? Color.WHITE : context.getResources().getColor(id);
    }

    /** The colour named so in the theme's folder/file.xml, or null. */
    private static Integer readColor(String theme, String folder, String file, String name) {
        File xml = new File(getThemeDir() + theme + "/" + folder + "/" + file + ".xml");
        if (!xml.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(xml)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "color".equals(parser.getName())
                        && name.equals(parser.getAttributeValue(null, "name"))) {
                    return Color.parseColor(parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return null;
    }

    /**
     * Applies a theme again after its files changed: the pictures read before are dropped, and the
     * floating button's service is told to take the theme up again.
     */
    public static final class ReapplyThemeThread extends Thread {

        final ThemeManager manager;
        final String theme;
        final Context context;
        final Handler handler;

        public ReapplyThemeThread(ThemeManager manager, String theme, Context context, String currentTheme, Handler handler) {
            this.manager = manager;
            this.theme = theme;
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void run() {
            manager.applyTheme(theme);
            final Intent intent = new Intent(EasyTouchService.ACTION_THEME_CHANGED);
            intent.putExtra("changetype", 0);
            intent.putExtra("theme", theme);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    context.sendBroadcast(intent);
                }
            });
        }
    }
}
