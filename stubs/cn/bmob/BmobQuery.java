/*
 * Stand-in for the Bmob backend SDK (cn.bmob), which can't be had here: a query on one table of
 * the local table store (Tables), with the conditions the app uses, an order and a limit.
 */
package cn.bmob;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BmobQuery {

    private interface Condition {
        boolean matches(Object value);
    }

    private final String table;
    private final List<String> keys = new ArrayList<String>();
    private final List<Condition> conditions = new ArrayList<Condition>();
    private String descendingKey;
    private int limit = -1;

    public BmobQuery(String table) {
        this.table = table;
    }

    private void where(String key, Condition condition) {
        keys.add(key);
        conditions.add(condition);
    }

    public void whereEqualTo(String key, final Object expected) {
        where(key, new Condition() {
            public boolean matches(Object value) {
                if (value instanceof Number && expected instanceof Number) {
                    return ((Number) value).doubleValue() == ((Number) expected).doubleValue();
                }
                return value != null && value.equals(expected);
            }
        });
    }

    public void whereContains(String key, final String part) {
        where(key, new Condition() {
            public boolean matches(Object value) {
                return value instanceof String && ((String) value).contains(part);
            }
        });
    }

    public void whereEndsWith(String key, final String end) {
        where(key, new Condition() {
            public boolean matches(Object value) {
                return value instanceof String && ((String) value).endsWith(end);
            }
        });
    }

    public void orderByDescending(String key) {
        descendingKey = key;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Bmob evaluates queries on its servers. Here find reads the whole local table file on the
     * calling thread, then filters, sorts and trims to the limit in memory; the default limit of
     * -1 keeps every match.
     */
    public ArrayList<BmobObject> find() throws BmobException {
        JSONArray rows = Tables.read(table);
        ArrayList<BmobObject> result = new ArrayList<BmobObject>();
        for (int i = 0; i < rows.length(); i++) {
            BmobObject row = new BmobObject(table, rows.optJSONObject(i));
            boolean matches = true;
            for (int c = 0; c < conditions.size() && matches; c++) {
                matches = conditions.get(c).matches(row.get(keys.get(c)));
            }
            if (matches) {
                result.add(row);
            }
        }
        if (descendingKey != null) {
            Collections.sort(result, new Comparator<BmobObject>() {
                @SuppressWarnings({"unchecked", "rawtypes"})
                public int compare(BmobObject a, BmobObject b) {
                    Object x = a.get(descendingKey);
                    Object y = b.get(descendingKey);
                    if (x == null || y == null) {
                        return x == null ? (y == null ? 0 : 1) : -1;
                    }
                    if (x instanceof Number && y instanceof Number) {
                        return Double.compare(((Number) y).doubleValue(), ((Number) x).doubleValue());
                    }
                    return ((Comparable) y).compareTo(x);
                }
            });
        }
        while (limit >= 0 && result.size() > limit) {
            result.remove(result.size() - 1);
        }
        return result;
    }
}
