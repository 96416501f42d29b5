// Stand-in for LitePal's LitePalSupport: a table row object that saves and deletes itself (one table per class, fields as columns).
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.Arrays;

public class LitePalSupport {
    private transient long baseObjId;

    public boolean save() {
        try {
            ContentValues values = new ContentValues();
            for (Field f : LitePal.columns(getClass())) {
                Object v = f.get(this);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof Number) values.put(f.getName(), v instanceof Double || v instanceof Float ? ((Number) v).doubleValue() : ((Number) v).longValue());
                else values.put(f.getName(), v.toString());
            }
            String table = LitePal.table(getClass());
            if (baseObjId > 0 && LitePal.getDatabase(getClass()).update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
                return true;
            }
            baseObjId = LitePal.getDatabase(getClass()).insert(table, null, values);
            return baseObjId > 0;
        } catch (IllegalAccessException e) {
            // A reflection failure throws here in this stub, whereas LitePal's save catches
            // failures and returns false.
            throw new IllegalStateException(e);
        }
    }

    /** Updates the first row matching the conditions (where clause, then its values), else inserts; without conditions it saves. */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions.length > 0) {
            // Only the first matching row is updated in this stub, while LitePal's saveOrUpdate
            // updates every matching row.
            try (Cursor c = LitePal.getDatabase(getClass()).query(LitePal.table(getClass()), new String[]{"id"}, conditions[0],
                    Arrays.copyOfRange(conditions, 1, conditions.length), null, null, null, "1")) {
                if (c.moveToFirst()) baseObjId = c.getLong(0);
            }
        }
        return save();
    }

    public int delete() {
        if (baseObjId <= 0) return 0;
        int n = LitePal.getDatabase(getClass()).delete(LitePal.table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return n;
    }
}
