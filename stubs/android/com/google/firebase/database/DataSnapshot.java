// Stand-in for the hosted realtime database's snapshot: a view of one parsed JSON value.
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean hasChild(String key) {
        return value instanceof JSONObject && ((JSONObject) value).has(key);
    }

    public DataSnapshot child(String key) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(key) : null);
    }

    /** Creates the class and fills its public fields from the keys of the same names. */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof JSONObject)) return null;
        JSONObject json = (JSONObject) value;
        try {
            T result = type.getConstructor().newInstance();
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || json.isNull(field.getName())) continue;
                // Field.set unboxes and widens, e.g. an Integer into a long or double field.
                field.set(result, json.get(field.getName()));
            }
            return result;
        } catch (ReflectiveOperationException | JSONException e) {
            throw new RuntimeException("cannot convert to " + type.getName(), e);
        }
    }
}
