/*
 * Tracks per-ViewHolder animation info in the pending map, using pooled InfoRecords that carry bit
 * flags and pre- and post-layout infos, plus a separate map of orphan holders keyed by a long.
 * Callers add appearing, disappearing, pre and post entries, may pop single infos, and then call
 * processCallbacks. That method drains every record, reports each holder through exactly one
 * ViewInfoCallback method chosen by its flag combination, and recycles the record. Records go back
 * to the shared static pool when popInfo empties them, when removeViewHolder drops them, and in
 * processCallbacks.
 */
package unnamed;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.Pools;
import android.support.v7.widget.RecyclerView;

public class ViewInfoStore {

    /**
     * Flag 4 marks preInfo as valid and flag 8 postInfo. Bit 1 is set by addAppearing and bit 2 by
     * addDisappearInfo.
     */
    static class InfoRecord {
        // Masks used when popping the pre and post info.
        static int FLAG_PRE = 4;
        static int FLAG_POST = 8;
        static int FLAG_PRE_AND_POST = FLAG_PRE | FLAG_POST;
        int flags;
        RecyclerView.ItemAnimator.ItemHolderInfo preInfo;
        RecyclerView.ItemAnimator.ItemHolderInfo postInfo;
        private InfoRecord() {
        }

        static InfoRecord obtain() {
            InfoRecord record = sPool.acquire();
            // Reuses an idle pooled record when there is one; otherwise a new one is allocated.
            return record == null ? new InfoRecord() : record;
        }

        static void recycle(InfoRecord record) {
            // Fields are reset before release so a reused record starts with flags 0 and no infos;
            // callers must not use it afterwards.
            record.flags = 0;
            record.preInfo = null;
            record.postInfo = null;
            sPool.release(record);
        }

        static void drainPool() {
            while (sPool.acquire() != null);
        }
        /**
         * Static and shared by every store; it keeps at most 20 idle records.
         */
        static Pools.Pool<InfoRecord> sPool = new Pools.SimplePool<>(20);
    }

    /**
     * At most one record per holder; processCallbacks consumes them all.
     */
    final ArrayMap<RecyclerView.ViewHolder, InfoRecord> pending = new ArrayMap<>();

    /**
     * Kept apart from pending; clear and removeViewHolder also act on it.
     */
    final LongSparseArray<RecyclerView.ViewHolder> orphans = new LongSparseArray<>();

    public void clear() {
        pending.clear();
        orphans.clear();
    }

    public void putOrphan(long key, RecyclerView.ViewHolder holder) {
        orphans.put(key, holder);
    }

    public RecyclerView.ViewHolder getViewHolderById(long key) {
        return orphans.get(key);
    }

    public boolean isDisappearing(RecyclerView.ViewHolder vh) {
        final InfoRecord record = pending.get(vh);
        return record != null && ((record.flags & 1) != 0);
    }

    public RecyclerView.ItemAnimator.ItemHolderInfo popPreInfo(RecyclerView.ViewHolder vh) {
        return popInfo(vh, InfoRecord.FLAG_PRE);
    }

    public RecyclerView.ItemAnimator.ItemHolderInfo popPostInfo(RecyclerView.ViewHolder vh) {
        return popInfo(vh, InfoRecord.FLAG_POST);
    }

    private RecyclerView.ItemAnimator.ItemHolderInfo popInfo(RecyclerView.ViewHolder vh, int flag) {
        // Returns null when the holder has no record or the flag is not set. Trace: with flags 12,
        // popPreInfo leaves 8 and keeps the record; a later popPostInfo leaves 0, so the record is
        // removed and recycled even if bits 1 or 2 were still set.
        final int index = pending.indexOfKey(vh);
        if (index < 0) {
            return null;
        }
        final InfoRecord record = pending.valueAt(index);
        if (record == null || (record.flags & flag) == 0) {
            return null;
        }
        record.flags &= ~flag;
        final RecyclerView.ItemAnimator.ItemHolderInfo info;
        if (flag == InfoRecord.FLAG_PRE) {
            info = record.preInfo;
        } else if (flag == InfoRecord.FLAG_POST) {
            info = record.postInfo;
        } else {
            throw new IllegalArgumentException("Must provide flag PRE or POST");
        }
        // if no pre or post flag is left, clear.
        if ((record.flags & InfoRecord.FLAG_PRE_AND_POST) == 0) {
            pending.removeAt(index);
            InfoRecord.recycle(record);
        }
        return info;
    }

    public void addAppearing(RecyclerView.ViewHolder vh) {
        InfoRecord record = pending.get(vh);
        if (record == null) {
            record = InfoRecord.obtain();
            pending.put(vh, record);
        }
        // Creates the record if needed; repeated calls just set the same bit.
        record.flags |= 1;
    }

    public void discardAppearing(RecyclerView.ViewHolder vh) {
        removeAppearing(vh);
    }

    public void addDisappearInfo(RecyclerView.ViewHolder vh, RecyclerView.ItemAnimator.ItemHolderInfo info) {
        InfoRecord record = pending.get(vh);
        if (record == null) {
            record = InfoRecord.obtain();
            pending.put(vh, record);
        }
        // Sets bit 2 and preInfo but not FLAG_PRE, so hasPreInfo and popPreInfo do not see this
        // info.
        record.flags |= 2;
        record.preInfo = info;
    }

    public void addPostInfo(RecyclerView.ViewHolder vh, RecyclerView.ItemAnimator.ItemHolderInfo info) {
        InfoRecord record = pending.get(vh);
        if (record == null) {
            record = InfoRecord.obtain();
            pending.put(vh, record);
        }
        // A second call replaces the earlier post info.
        record.postInfo = info;
        record.flags |= InfoRecord.FLAG_POST;
    }

    public boolean hasPreInfo(RecyclerView.ViewHolder vh) {
        InfoRecord record = pending.get(vh);
        return record != null && (record.flags & InfoRecord.FLAG_PRE) != 0;
    }

    public void addPreInfo(RecyclerView.ViewHolder vh, RecyclerView.ItemAnimator.ItemHolderInfo info) {
        InfoRecord record = pending.get(vh);
        if (record == null) {
            record = InfoRecord.obtain();
            pending.put(vh, record);
        }
        record.preInfo = info;
        record.flags |= InfoRecord.FLAG_PRE;
    }

    public void removeViewHolder(RecyclerView.ViewHolder vh) {
        // Scans from the end by identity and removes only the first match found.
        for (int i = orphans.size() - 1; i >= 0; i--) {
            if (vh == orphans.valueAt(i)) {
                orphans.removeAt(i);
                break;
            }
        }
        // The record is removed whatever its flags, and recycled.
        final InfoRecord info = pending.remove(vh);
        if (info != null) {
            InfoRecord.recycle(info);
        }
    }

    public void clearPool() {
        InfoRecord.drainPool();
    }

    public void removeAppearing(RecyclerView.ViewHolder vh) {
        final InfoRecord record = pending.get(vh);
        if (record == null) {
            return;
        }
        // The record stays in pending even when its flags drop to 0; processCallbacks or
        // removeViewHolder later recycles it without any callback.
        record.flags &= ~1;
    }

    public void processCallbacks(ViewInfoCallback callback) {
        // Walks backwards because removeAt shifts later entries; the first branch that matches
        // wins, and every record is removed and recycled.
        for (int index = pending.size() - 1; index >= 0; index--) {
            RecyclerView.ViewHolder viewHolder = pending.keyAt(index);
            final InfoRecord record = pending.removeAt(index);
            // Bits 1 and 2 together always give processRemoved, whatever the pre and post flags.
            if ((record.flags & 3) == 3) {
                callback.processRemoved(viewHolder);
            } else if ((record.flags & 1) != 0) {
                // Bit 1 without bit 2: with no preInfo the holder is reported as removed,
                // otherwise as appeared.
                if (record.preInfo == null) {
                    callback.processRemoved(viewHolder);
                } else {
                    callback.processAppeared(viewHolder, record.preInfo, record.postInfo);
                }
            } else if ((record.flags & 0xe) == 14) {
                callback.processDisappeared(viewHolder, record.preInfo, record.postInfo);
            } else if ((record.flags & InfoRecord.FLAG_PRE_AND_POST)
                    == InfoRecord.FLAG_PRE_AND_POST) {
                callback.processPersistent(viewHolder, record.preInfo, record.postInfo);
            } else if ((record.flags & InfoRecord.FLAG_PRE) != 0) {
                // Only pre, with no post, is reported as appeared with a null post.
                callback.processAppeared(viewHolder, record.preInfo, null);
            } else if ((record.flags & InfoRecord.FLAG_POST) != 0) {
                // Only post, with no pre, is reported as disappeared; preInfo here can still come
                // from addDisappearInfo.
                callback.processDisappeared(viewHolder, record.preInfo, record.postInfo);
            } else if ((record.flags & 2) != 0) {
                // nothing is reported for this flag alone
            }
            InfoRecord.recycle(record);
        }
    }

    /**
     * Receives one call for each record drained by processCallbacks, chosen by that record's
     * flags.
     */
    public interface ViewInfoCallback {
        void processDisappeared(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo pre,
                                RecyclerView.ItemAnimator.ItemHolderInfo post);

        void processPersistent(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo pre,
                               RecyclerView.ItemAnimator.ItemHolderInfo post);

        void processRemoved(RecyclerView.ViewHolder holder);

        void processAppeared(RecyclerView.ViewHolder holder, RecyclerView.ItemAnimator.ItemHolderInfo pre,
                             RecyclerView.ItemAnimator.ItemHolderInfo post);
    }
}
