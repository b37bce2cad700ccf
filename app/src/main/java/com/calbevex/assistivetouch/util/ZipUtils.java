/*
 * Unpacks archives into a folder and packs a folder into one; both directions stream bytes through
 * the same 8 KB copy loop, and add recurses through the folder tree.
 */
package com.calbevex.assistivetouch.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs and unpacks theme archives.
 */
public class ZipUtils {

    /** Unpacks the archive into the folder. A file that holds no entries is not an archive. */
    public static void unzip(File zip, String folder) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            boolean empty = true;
            while ((entry = in.getNextEntry()) != null) {
                empty = false;
                // Each entry lands at its own path under the folder, e.g. "blue/icon.png" goes to
                // folder/blue/icon.png.
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Archives need not hold entries for their folders, so the parent is made before
                // each file is written.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // The zip stream reports the end of the current entry as the end of input, so
                    // copy writes just this file.
                    copy(in, out);
                }
            }
            if (empty) {
                throw new ZipException("not an archive: " + zip);
            }
        }
    }

    /** Packs the folder into the archive, with its entries under the folder's name. */
    public static void zip(File folder, File zip) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            add(out, folder, folder.getName() + "/");
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                // Folders add no entry of their own; only their files do, under the slash-joined
                // path, so an empty folder is left out of the archive.
                add(out, child, name + child.getName() + (child.isDirectory() ? "/" : ""));
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
        out.closeEntry();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }
}
