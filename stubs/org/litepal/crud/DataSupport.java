// Stand-in for the LitePal ORM's DataSupport: a small store on Android's SQLite (the database
// "litepal.db" that org.litepal.LitePal opens). A model class extends it. Its table is the class's
// simple name, made on first use with an "id" INTEGER PRIMARY KEY AUTOINCREMENT column and one
// column per non-static, non-transient field of the class and of its superclasses below
// DataSupport (int, long, double, float, boolean and String fields; fields of other types are not
// stored). A field named "id" (int or long) holds the row id. Conditions are a where clause with ?s
// followed by its arguments, which are passed as SQL parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSupport {

    /** Row id of this object once saved or loaded; 0 when it has no row. */
    private long baseObjId;

    /**
     * Updates this object's row when it has one, else inserts a new row and takes its id.
     */
    public boolean save() {
        SQLiteDatabase db = open(getClass());
        ContentValues values = toValues(this, false);
        long id = getId();
        if (id > 0 && db.update(table(getClass()), values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
            return true;
        }
        id = db.insert(table(getClass()), null, values);
        if (id == -1) {
            return false;
        }
        setId(this, id);
        return true;
    }

    public int delete() {
        long id = getId();
        if (id <= 0) {
            return 0;
        }
        int rows = open(getClass()).delete(table(getClass()), "id = ?", new String[]{String.valueOf(id)});
        setId(this, 0);
        return rows;
    }

    /**
     * Writes to every matching row only the fields this object holds a value in other than its
     * type's default (null, 0, false): the caller sets just the fields it wants changed.
     */
    public int updateAll(String... conditions) {
        ContentValues values = toValues(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return updateAll(getClass(), values, conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return open(modelClass).delete(table(modelClass), clause(conditions), args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return open(modelClass).update(table(modelClass), values, clause(conditions), args(conditions));
    }

    /**
     * All rows of the class, in id order.
     */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /**
     * Builds one object per matching row, in id order, through the class's no-arg constructor.
     */
    static <T> List<T> query(Class<T> modelClass, String... conditions) {
        Cursor cursor = open(modelClass).query(table(modelClass), null, clause(conditions), args(conditions),
                null, null, "id");
        List<T> list = new ArrayList<T>();
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Map<String, Field> fields = fields(modelClass);
            while (cursor.moveToNext()) {
                T item = constructor.newInstance();
                for (Field field : fields.values()) {
                    int column = cursor.getColumnIndex(field.getName());
                    if (column >= 0 && !cursor.isNull(column)) {
                        field.set(item, read(cursor, column, field.getType()));
                    }
                }
                setId((DataSupport) item, cursor.getLong(cursor.getColumnIndex("id")));
                list.add(item);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /**
     * Returns the database after making the class's table if it does not exist yet.
     */
    private static SQLiteDatabase open(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(modelClass)
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(modelClass).values()) {
            Class<?> type = field.getType();
            sql.append(", ").append(field.getName()).append(type == String.class ? " TEXT"
                    : type == double.class || type == float.class ? " REAL" : " INTEGER");
        }
        SQLiteDatabase db = LitePal.getDatabase();
        db.execSQL(sql.append(")").toString());
        return db;
    }

    private static String clause(String[] conditions) {
        return conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions.length <= 1 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /**
     * The stored fields by name, the subclass's first; "id" is left out, as it is the row id.
     */
    private static Map<String, Field> fields(Class<?> modelClass) {
        Map<String, Field> fields = new LinkedHashMap<String, Field>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Class<?> type = field.getType();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.getName().equals("id") || fields.containsKey(field.getName())) {
                    continue;
                }
                if (type == int.class || type == long.class || type == double.class || type == float.class
                        || type == boolean.class || type == String.class) {
                    field.setAccessible(true);
                    fields.put(field.getName(), field);
                }
            }
        }
        return fields;
    }

    private static ContentValues toValues(DataSupport model, boolean onlySet) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass()).values()) {
                Object value = field.get(model);
                String name = field.getName();
                if (onlySet && (value == null || Boolean.FALSE.equals(value)
                        || (value instanceof Number && ((Number) value).doubleValue() == 0))) {
                    continue;
                }
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else {
                    values.put(name, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static Object read(Cursor cursor, int column, Class<?> type) {
        if (type == int.class) {
            return cursor.getInt(column);
        } else if (type == long.class) {
            return cursor.getLong(column);
        } else if (type == double.class) {
            return cursor.getDouble(column);
        } else if (type == float.class) {
            return cursor.getFloat(column);
        } else if (type == boolean.class) {
            return cursor.getInt(column) != 0;
        }
        return cursor.getString(column);
    }

    /**
     * The row id: the one kept from save or a query, else the value of the model's "id" field.
     */
    private long getId() {
        if (baseObjId > 0) {
            return baseObjId;
        }
        Field field = idField(getClass());
        try {
            return field == null ? 0 : ((Number) field.get(this)).longValue();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void setId(DataSupport model, long id) {
        model.baseObjId = id;
        Field field = idField(model.getClass());
        try {
            if (field != null && field.getType() == int.class) {
                field.setInt(model, (int) id);
            } else if (field != null) {
                field.setLong(model, id);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The model's non-static int or long field named "id", or null.
     */
    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals("id") && !Modifier.isStatic(field.getModifiers())
                        && (field.getType() == int.class || field.getType() == long.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }
}
