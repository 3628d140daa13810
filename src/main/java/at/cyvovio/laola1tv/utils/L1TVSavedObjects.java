/*
 * A process-wide registry that stores arbitrary objects under generated long ids and hands them
 * back by id until they are removed.
 */
package at.cyvovio.laola1tv.utils;

import java.util.HashMap;

public class L1TVSavedObjects {

    //region properties
    private static L1TVSavedObjects mInstance;
    private HashMap<Long, Object> mSavedObjects = new HashMap<>();
    private long mLastUsedObjectId = 0;
    //endregion

    //region private constructor
    private L1TVSavedObjects() {
    }
    //endregion

    //region public methods
    public static L1TVSavedObjects getInstance() {
        if (mInstance == null)
            mInstance = new L1TVSavedObjects();
        return mInstance;
    }

    /**
     * Returns null for an unknown or removed id.
     */
    public Object getObject(long objectId) {
        Object object = mSavedObjects.get(objectId);
        return object;
    }

    /**
     * Ids start at 1 and increase by one per save, so 0 is never issued and an id is not reused
     * after removal.
     */
    public long saveObject(Object object) {
        mLastUsedObjectId++;
        mSavedObjects.put(mLastUsedObjectId, object);
        return mLastUsedObjectId;
    }

    public void removeObject(long objectId) {
        mSavedObjects.remove(objectId);
    }
    //endregion
}
