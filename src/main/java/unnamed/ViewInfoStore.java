package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Keeps one flag record per holder with its pre and post info, plus orphan holders keyed by long.
 */
public class ViewInfoStore {

    /**
     * Besides FLAG_PRE (4) and FLAG_POST (8), flags also carries bits 1 and 2 set by addAppearing
     * and addDisappearInfo.
     */
    static class InfoRecord {
        // Masks used when popping the pre and post info.
        static int FLAG_PRE = 4;
        static int FLAG_POST = 8;
        static int FLAG_PRE_AND_POST = FLAG_PRE | FLAG_POST;
        int flags;
        RecyclerView.e.c preInfo;
        RecyclerView.e.c postInfo;
        private InfoRecord() {
        }

        static InfoRecord obtain() {
            InfoRecord record = sPool.acquire();
            return record == null ? new InfoRecord() : record;
        }

        /**
         * Fields are reset before release, so obtain always returns a cleared record.
         */
        static void recycle(InfoRecord record) {
            record.flags = 0;
            record.preInfo = null;
            record.postInfo = null;
            sPool.release(record);
        }

        /**
         * Acquires until the pool returns null, leaving it empty.
         */
        static void drainPool() {
            while (sPool.acquire() != null);
        }
        static ObjectPools.ObjectPool<InfoRecord> sPool = new ObjectPools.BoundedPool<>(20);
    }

    final IndexedArrayMap<RecyclerView.v, InfoRecord> pending = new IndexedArrayMap<>();

    final LongKeyArray<RecyclerView.v> orphans = new LongKeyArray<>();

    public void clear() {
        pending.clear();
        orphans.clear();
    }

    public void putOrphan(long key, RecyclerView.v holder) {
        orphans.put(key, holder);
    }

    public RecyclerView.v getViewHolderById(long key) {
        return orphans.get(key);
    }

    public boolean isDisappearing(RecyclerView.v vh) {
        final InfoRecord record = pending.get(vh);
        return record != null && ((record.flags & 1) != 0);
    }

    public RecyclerView.e.c popPreInfo(RecyclerView.v vh) {
        return popInfo(vh, InfoRecord.FLAG_PRE);
    }

    public RecyclerView.e.c popPostInfo(RecyclerView.v vh) {
        return popInfo(vh, InfoRecord.FLAG_POST);
    }

    /**
     * Clears only the requested bit. The record is removed and recycled once neither PRE nor POST
     * is left, even if bits 1 or 2 remain. Example: flags 12, pop PRE leaves 8; then pop POST
     * leaves 0, so the record is dropped.
     */
    private RecyclerView.e.c popInfo(RecyclerView.v vh, int flag) {
        final int index = pending.indexOfKey(vh);
        if (index < 0) {
            return null;
        }
        final InfoRecord record = pending.valueAt(index);
        if (record == null || (record.flags & flag) == 0) {
            return null;
        }
        record.flags &= ~flag;
        final RecyclerView.e.c info;
        if (flag == InfoRecord.FLAG_PRE) {
            info = record.preInfo;
        } else if (flag == InfoRecord.FLAG_POST) {
            info = record.postInfo;
        } else {
            // Reached only for other flags, after that bit has already been cleared.
            throw new IllegalArgumentException("Must provide flag PRE or POST");
        }
        // if no pre or post flag is left, clear.
        if ((record.flags & InfoRecord.FLAG_PRE_AND_POST) == 0) {
            pending.removeAt(index);
            InfoRecord.recycle(record);
        }
        return info;
    }

    public void addAppearing(RecyclerView.v vh) {
        InfoRecord record = pending.get(vh);
        if (record == null) {
            record = InfoRecord.obtain();
            pending.put(vh, record);
        }
        record.flags |= 1;
    }

    public void discardAppearing(RecyclerView.v vh) {
        removeAppearing(vh);
    }

    public void addDisappearInfo(RecyclerView.v vh, RecyclerView.e.c info) {
        InfoRecord record = pending.get(vh);
        if (record == null) {
            record = InfoRecord.obtain();
            pending.put(vh, record);
        }
        record.flags |= 2;
        // Stored in the same slot as addPreInfo, but without setting FLAG_PRE.
        record.preInfo = info;
    }

    public void addPostInfo(RecyclerView.v vh, RecyclerView.e.c info) {
        InfoRecord record = pending.get(vh);
        if (record == null) {
            record = InfoRecord.obtain();
            pending.put(vh, record);
        }
        record.postInfo = info;
        record.flags |= InfoRecord.FLAG_POST;
    }

    public boolean hasPreInfo(RecyclerView.v vh) {
        InfoRecord record = pending.get(vh);
        return record != null && (record.flags & InfoRecord.FLAG_PRE) != 0;
    }

    public void addPreInfo(RecyclerView.v vh, RecyclerView.e.c info) {
        InfoRecord record = pending.get(vh);
        if (record == null) {
            record = InfoRecord.obtain();
            pending.put(vh, record);
        }
        record.preInfo = info;
        record.flags |= InfoRecord.FLAG_PRE;
    }

    public void removeViewHolder(RecyclerView.v vh) {
        // Removes only the first match found scanning from the end.
        for (int i = orphans.size() - 1; i >= 0; i--) {
            if (vh == orphans.valueAt(i)) {
                orphans.removeAt(i);
                break;
            }
        }
        final InfoRecord info = pending.remove(vh);
        if (info != null) {
            InfoRecord.recycle(info);
        }
    }

    public void clearPool() {
        InfoRecord.drainPool();
    }

    public void removeAppearing(RecyclerView.v vh) {
        final InfoRecord record = pending.get(vh);
        if (record == null) {
            return;
        }
        record.flags &= ~1;
    }

    public void processCallbacks(ViewInfoCallback callback) {
        // Walks backwards because removeAt shrinks the map. Check order matters: flags 14 (2|4|8)
        // reach processDisappeared before the PRE-and-POST test.
        for (int index = pending.size() - 1; index >= 0; index--) {
            RecyclerView.v viewHolder = pending.keyAt(index);
            final InfoRecord record = pending.removeAt(index);
            if ((record.flags & 3) == 3) {
                callback.processRemoved(viewHolder);
            } else if ((record.flags & 1) != 0) {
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
                callback.processAppeared(viewHolder, record.preInfo, null);
            } else if ((record.flags & InfoRecord.FLAG_POST) != 0) {
                callback.processDisappeared(viewHolder, record.preInfo, record.postInfo);
            } else if ((record.flags & 2) != 0) {
                // nothing is reported for this flag alone
            }
            InfoRecord.recycle(record);
        }
    }

    public interface ViewInfoCallback {
        void processDisappeared(RecyclerView.v holder, RecyclerView.e.c pre,
                                RecyclerView.e.c post);

        void processPersistent(RecyclerView.v holder, RecyclerView.e.c pre,
                               RecyclerView.e.c post);

        void processRemoved(RecyclerView.v holder);

        void processAppeared(RecyclerView.v holder, RecyclerView.e.c pre,
                             RecyclerView.e.c post);
    }
}
