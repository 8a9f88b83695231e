// Stand-in for the local object store: records kept in memory, saved as a JSON file that maps
// each record class name to its records' public fields.
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Keeps records in memory, one shared store per file path, loaded once from JSON mapping class
 * names to rows of public fields; beginTransaction does nothing and commitTransaction rewrites the
 * whole file.
 */
public class DbHelper {
    private static final Map<String, DbHelper> instances = new HashMap<>();
    final List<ValueBase> records = new ArrayList<>();
    private final File file;

    /** One shared store per file, loaded on first use. */
    public static synchronized DbHelper getInstance(DbConfig config) {
        String key = config.file.getAbsolutePath();
        DbHelper helper = instances.get(key);
        if (helper == null) {
            helper = new DbHelper(config.file);
            instances.put(key, helper);
        }
        return helper;
    }

    private DbHelper(File file) {
        this.file = file;
        if (!file.exists()) return;
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                Class<?> type = Class.forName(name);
                JSONArray rows = json.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ValueBase record = (ValueBase) type.getConstructor().newInstance();
                    for (Field field : fields(type)) {
                        if (!row.isNull(field.getName())) field.set(record, row.get(field.getName()));
                    }
                    save(record);
                }
            }
        } catch (IOException | JSONException | ReflectiveOperationException e) {
            throw new RuntimeException("cannot read " + file, e);
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> result = new ArrayList<>();
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) result.add(field);
        }
        return result;
    }

    public <T> Query<T> where(Class<T> type) {
        return new Query<>(this, type);
    }

    /** Changes apply at once; commitTransaction writes them to the file. */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        JSONObject json = new JSONObject();
        try {
            for (ValueBase record : records) {
                JSONObject row = new JSONObject();
                for (Field field : fields(record.getClass())) row.put(field.getName(), field.get(record));
                json.append(record.getClass().getName(), row);
            }
            Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException | IllegalAccessException e) {
            throw new RuntimeException("cannot write " + file, e);
        }
    }

    public void save(Object record) {
        ValueBase value = (ValueBase) record;
        if (value.store == this) return;
        value.store = this;
        records.add(value);
    }

    public static class Query<T> {
        private final DbHelper store;
        private final Class<T> type;
        private final List<String[]> conditions = new ArrayList<>();

        Query(DbHelper store, Class<T> type) {
            this.store = store;
            this.type = type;
        }

        public Query<T> equalTo(String field, String value) {
            conditions.add(new String[]{field, value});
            return this;
        }

        public Results<T> findAll() {
            return new Results<>(this);
        }

        /** The current records of the type that meet every condition, in insertion order. */
        List<T> matches() {
            List<T> result = new ArrayList<>();
            try {
                for (ValueBase record : store.records) {
                    if (record.getClass() != type) continue;
                    boolean match = true;
                    for (String[] condition : conditions) {
                        // The field's value is compared to the string with equals, so a condition
                        // on a field that is not a String never matches.
                        match &= Objects.equals(condition[1], type.getField(condition[0]).get(record));
                    }
                    if (match) result.add(type.cast(record));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("unknown field in query on " + type.getName(), e);
            }
            return result;
        }
    }
}
