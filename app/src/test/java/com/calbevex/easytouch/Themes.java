package com.calbevex.easytouch;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Theme files and catalogue pages that the theme tests serve or put on the device. */
public class Themes {

    /** A PNG of a solid colour. */
    public static byte[] png(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A theme archive: entries name/version and name/drawable-hdpi/bg_touch.png. */
    public static byte[] zip(String name, int version) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name + "/version"));
            zip.write(String.valueOf(version).getBytes());
            zip.putNextEntry(new ZipEntry(name + "/drawable-hdpi/bg_touch.png"));
            zip.write(png(8, 0xFF00FF00));
        }
        return bytes.toByteArray();
    }

    /** Puts the theme's folder, at the version, into the theme folder. */
    public static void install(String themeDir, String name, int version) throws Exception {
        File folder = new File(themeDir + name);
        folder.mkdirs();
        Files.write(new File(folder, "version").toPath(), String.valueOf(version).getBytes());
    }

    /** A catalogue entry; its weight places the next page. */
    public static String theme(String name, int version, int weight) {
        return "{\"id\":" + weight + ",\"package_name\":\"" + name + "\",\"name\":\"Theme " + name + "\",\"content\":\"\","
                + "\"version_code\":" + version + ",\"weight\":" + weight + ",\"star\":5,\"coin\":0,\"discount\":0,"
                + "\"download\":\"\",\"cover_url\":\"c\",\"angle\":\"\",\"diff\":\"\",\"author\":\"A\",\"auhome\":\"\"}";
    }

    /** A page of the catalogue whose files are under baseUrl, with the sorts and the themes. */
    public static String page(String baseUrl, String sorts, String... themes) {
        return "{\"status\":200,\"baseurl\":\"" + baseUrl + "\",\"official\":\"\",\"offihome\":\"\",\"sorts\":[" + sorts
                + "],\"data\":[" + String.join(",", themes) + "]}";
    }
}
