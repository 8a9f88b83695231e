// Stand-in for the local object store's record base class.
package unnamed;

public class ValueBase {
    DbHelper store;

    /** Removes this record from its store; commitTransaction writes the change. */
    public void delete() {
        if (store != null) store.records.remove(this);
        store = null;
    }
}
