/*
 * Checks ViewInfoStore, which keeps per-ViewHolder animation records in its pending map: which
 * callback processCallbacks picks for each mix of recorded flags and infos, and how popping the
 * pre and post infos removes a record. Holders are bare ViewHolder subclasses around a plain View,
 * and the two infos are told apart by identity so each callback can be written down as a string.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ItemAnimator.ItemHolderInfo;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ViewInfoStoreTest {
    private final ViewInfoStore store = new ViewInfoStore();
    /**
     * Two distinct infos; name() tells them apart by reference, not by value.
     */
    private final ItemHolderInfo pre = new ItemHolderInfo(), post = new ItemHolderInfo();

    private static ViewHolder holder() {
        return new RecyclerView.ViewHolder(new View(RuntimeEnvironment.getApplication())) {
        };
    }

    private String name(ItemHolderInfo info) {
        return info == pre ? "pre" : info == post ? "post" : String.valueOf(info);
    }

    @Test
    public void processCallbacksRoutesEachRecord() {
        // Four holders, each with a different set of records, so each one reaches a different
        // callback.
        ViewHolder removed = holder(), appeared = holder(), disappeared = holder(), persistent = holder();
        // Appearing plus disappear info, with no post info, is expected to reach processRemoved.
        store.addAppearing(removed);
        store.addDisappearInfo(removed, pre);
        // Appearing with both pre and post info is expected to reach processAppeared with pre then
        // post.
        store.addAppearing(appeared);
        store.addPreInfo(appeared, pre);
        store.addPostInfo(appeared, post);
        // Disappear info plus pre and post info is expected to reach processDisappeared with pre
        // then post.
        store.addDisappearInfo(disappeared, pre);
        store.addPreInfo(disappeared, pre);
        store.addPostInfo(disappeared, post);
        // Only pre and post info is expected to reach processPersistent.
        store.addPreInfo(persistent, pre);
        store.addPostInfo(persistent, post);
        final Map<ViewHolder, String> calls = new HashMap<>();
        store.processCallbacks(new ViewInfoStore.ViewInfoCallback() {
            public void processDisappeared(ViewHolder h, ItemHolderInfo a, ItemHolderInfo b) {
                calls.put(h, "disappeared " + name(a) + " " + name(b));
            }

            public void processPersistent(ViewHolder h, ItemHolderInfo a, ItemHolderInfo b) {
                calls.put(h, "persistent " + name(a) + " " + name(b));
            }

            public void processRemoved(ViewHolder h) {
                calls.put(h, "removed");
            }

            public void processAppeared(ViewHolder h, ItemHolderInfo a, ItemHolderInfo b) {
                calls.put(h, "appeared " + name(a) + " " + name(b));
            }
        });
        assertEquals("removed", calls.get(removed));
        assertEquals("appeared pre post", calls.get(appeared));
        assertEquals("disappeared pre post", calls.get(disappeared));
        assertEquals("persistent pre post", calls.get(persistent));
        // Exactly four calls, one per holder, and processCallbacks leaves pending empty
        // afterwards.
        assertEquals(4, calls.size());
        assertTrue(store.pending.isEmpty());
    }

    @Test
    public void popInfoDropsRecordWhenBothArePopped() {
        ViewHolder vh = holder();
        store.addPreInfo(vh, pre);
        store.addPostInfo(vh, post);
        // Popping pre returns it once and keeps the record while post remains; popping post then
        // drops the record, and any further pop gives null.
        assertSame(pre, store.popPreInfo(vh));
        assertTrue(store.pending.containsKey(vh));
        assertNull(store.popPreInfo(vh));
        assertSame(post, store.popPostInfo(vh));
        assertFalse(store.pending.containsKey(vh));
        assertNull(store.popPostInfo(vh));
    }
}
