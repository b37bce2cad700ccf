/*
 * Stand-in for the Bmob backend (cn.bmob), which can't be had here: the table store behind
 * BmobObject and BmobQuery. Each table is a JSON array of rows in <dir>/<table>.json on this
 * device; <dir> is the system property "bmob.data.dir" (default: <java.io.tmpdir>/bmob).
 */
package cn.bmob;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class Tables {

    private Tables() {
    }

    private static File file(String table) {
        File dir = new File(System.getProperty("bmob.data.dir", System.getProperty("java.io.tmpdir") + "/bmob"));
        return new File(dir, table + ".json");
    }

    static synchronized JSONArray read(String table) throws BmobException {
        File file = file(table);
        try {
            return file.exists() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    : new JSONArray();
        } catch (IOException | JSONException e) {
            throw new BmobException("can't read table " + table, e);
        }
    }

    static synchronized void write(String table, JSONArray rows) throws BmobException {
        File file = file(table);
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), rows.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new BmobException("can't write table " + table, e);
        }
    }
}
