/*
 * Stand-in for the Bmob backend SDK (cn.bmob), which can't be had here: one row of a table in
 * the local table store (Tables). save() adds a new row or replaces the row with its objectId.
 */
package cn.bmob;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class BmobObject {
    private static final String OBJECT_ID = "objectId";
    private final String table;
    private final JSONObject values;

    public BmobObject(String table) {
        this(table, new JSONObject());
    }

    BmobObject(String table, JSONObject values) {
        this.table = table;
        this.values = values;
    }

    Object get(String key) {
        return values.isNull(key) ? null : values.opt(key);
    }

    public String getObjectId() {
        return values.optString(OBJECT_ID, null);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public int getInt(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(get(key));
    }

    /** Throws when the column holds no file. */
    public BmobFile getBmobFile(String key) throws BmobException {
        Object value = get(key);
        if (!(value instanceof String)) {
            throw new BmobException(key + " holds no file");
        }
        return new BmobFile((String) value);
    }

    public void put(String key, Object value) {
        try {
            values.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void save() throws BmobException {
        synchronized (Tables.class) {
            JSONArray rows = Tables.read(table);
            String id = getObjectId();
            int index = rows.length();
            if (id == null) {
                // The Bmob service assigns objectIds on its server. This stub makes its own
                // locally: the first ten hex digits of a random UUID with the dashes removed.
                put(OBJECT_ID, UUID.randomUUID().toString().replace("-", "").substring(0, 10));
            } else {
                for (int i = 0; i < rows.length(); i++) {
                    if (id.equals(rows.optJSONObject(i).optString(OBJECT_ID))) {
                        index = i;
                    }
                }
            }
            try {
                rows.put(index, values);
            } catch (JSONException e) {
                throw new BmobException("can't save to " + table, e);
            }
            Tables.write(table, rows);
        }
    }
}
