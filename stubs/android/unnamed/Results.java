// Stand-in for the local object store's live query results: every call re-runs the query.
package unnamed;

import java.util.Iterator;
import java.util.List;

public class Results<T> implements Iterable<T> {
    private final DbHelper.Query<T> query;

    Results(DbHelper.Query<T> query) {
        this.query = query;
    }

    public int size() {
        return query.matches().size();
    }

    public T itemAt(int index) {
        return query.matches().get(index);
    }

    public T first() {
        List<T> items = query.matches();
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public Iterator<T> iterator() {
        return query.matches().iterator();
    }
}
