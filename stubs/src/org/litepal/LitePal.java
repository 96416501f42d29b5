// Stand-in for LitePal's LitePal entry: queries and deletes over one SQLite database, tables made from the row classes on first use.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static SQLiteDatabase sDatabase;
    private static final Set<Class<?>> sTables = new HashSet<>();

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase(modelClass).delete(table(modelClass), conditions.length > 0 ? conditions[0] : null, args(conditions));
    }

    /** The database, with the table of modelClass created if it is not there yet. */
    public static synchronized SQLiteDatabase getDatabase(Class<?> modelClass) {
        if (sDatabase == null) {
            // The name is fixed here, while LitePal takes the database name and version from
            // litepal.xml.
            sDatabase = LitePalApplication.sContext.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        // An existing table is never altered, so a field added to the class later gets no column;
        // LitePal instead upgrades its tables when the version in litepal.xml rises.
        if (sTables.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(modelClass))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(modelClass)) {
                Class<?> t = f.getType();
                sql.append(", ").append(f.getName()).append(t == String.class ? " TEXT"
                        : t == double.class || t == Double.class || t == float.class || t == Float.class ? " REAL" : " INTEGER");
            }
            sDatabase.execSQL(sql.append(")").toString());
        }
        return sDatabase;
    }

    public static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** The fields stored as columns: String, int, long, boolean, double and float ones (boxed too), not static or transient. */
    public static List<Field> columns(Class<?> modelClass) {
        // LitePal also stores fields such as Date, short and char, which get no column in this
        // stub.
        List<Class<?>> types = Arrays.asList(String.class, int.class, Integer.class, long.class, Long.class, boolean.class,
                Boolean.class, double.class, Double.class, float.class, Float.class);
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && types.contains(f.getType())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    static <T> T read(Cursor cursor, Class<T> modelClass) throws ReflectiveOperationException {
        T row = modelClass.getDeclaredConstructor().newInstance();
        Field id = LitePalSupport.class.getDeclaredField("baseObjId");
        id.setAccessible(true);
        id.setLong(row, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        for (Field f : columns(modelClass)) {
            int i = cursor.getColumnIndex(f.getName());
            if (i < 0 || cursor.isNull(i)) continue;
            Class<?> t = f.getType();
            if (t == String.class) f.set(row, cursor.getString(i));
            else if (t == int.class || t == Integer.class) f.set(row, cursor.getInt(i));
            else if (t == long.class || t == Long.class) f.set(row, cursor.getLong(i));
            else if (t == boolean.class || t == Boolean.class) f.set(row, cursor.getInt(i) != 0);
            else if (t == double.class || t == Double.class) f.set(row, cursor.getDouble(i));
            else f.set(row, cursor.getFloat(i));
        }
        return row;
    }
}
