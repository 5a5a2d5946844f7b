/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: marks the generated
 * proxies, whose objects are backed by rows.
 */
package io.realm.internal;

import io.realm.RealmObject;

public interface RealmObjectProxy {

    /**
     * An unmanaged copy made by createDetachedCopy and the shallowest depth it was made at.
     */
    class CacheData<E extends RealmObject> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
