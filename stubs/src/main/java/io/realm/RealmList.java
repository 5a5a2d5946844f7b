/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: a list field. Made with new
 * it is a plain list; read from a managed object it is the live link list of that object's row.
 */
package io.realm;

import io.realm.internal.LinkView;
import io.realm.internal.UncheckedRow;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E extends RealmObject> extends AbstractList<E> {

    private final List<E> unmanagedList;
    private final Class<E> clazz;
    private final LinkView view;
    private final BaseRealm realm;

    public RealmList() {
        unmanagedList = new ArrayList<E>();
        clazz = null;
        view = null;
        realm = null;
    }

    RealmList(Class<E> clazz, LinkView linkView, BaseRealm realm) {
        unmanagedList = null;
        this.clazz = clazz;
        this.view = linkView;
        this.realm = realm;
    }

    private boolean isManaged() {
        return view != null;
    }

    @Override
    public E get(int location) {
        if (!isManaged()) {
            return unmanagedList.get(location);
        }
        realm.checkIfValid();
        return realm.get(clazz, view.getUncheckedRow(location));
    }

    @Override
    public int size() {
        if (!isManaged()) {
            return unmanagedList.size();
        }
        realm.checkIfValid();
        return (int) view.size();
    }

    @Override
    public void add(int location, E object) {
        if (isManaged()) {
            view.insert(location, rowIndexOf(object));
        } else {
            unmanagedList.add(location, object);
        }
        modCount++;
    }

    @Override
    public E set(int location, E object) {
        if (!isManaged()) {
            return unmanagedList.set(location, object);
        }
        E old = get(location);
        view.set(location, rowIndexOf(object));
        return old;
    }

    @Override
    public E remove(int location) {
        E removed;
        if (isManaged()) {
            removed = get(location);
            view.remove(location);
        } else {
            removed = unmanagedList.remove(location);
        }
        modCount++;
        return removed;
    }

    /**
     * Removes the links only; the objects stay in the Realm.
     */
    @Override
    public void clear() {
        if (isManaged()) {
            realm.checkIfValid();
            view.clear();
        } else {
            unmanagedList.clear();
        }
        modCount++;
    }

    /**
     * Deletes every object of the list from the Realm, which also empties the list.
     */
    public void deleteAllFromRealm() {
        if (!isManaged()) {
            throw new UnsupportedOperationException("This method is only available in managed mode");
        }
        realm.checkIfValid();
        List<UncheckedRow> rows = new ArrayList<UncheckedRow>();
        for (int i = 0; i < view.size(); i++) {
            rows.add(view.getUncheckedRow(i));
        }
        view.getTargetTable().removeAll(rows);
        modCount++;
    }

    /**
     * An object not yet in this Realm is copied in first (updated by primary key when it has one).
     */
    private long rowIndexOf(E object) {
        realm.checkIfValid();
        if (object == null) {
            throw new IllegalArgumentException("RealmList does not accept null values");
        }
        if (object.realm == null || !object.realm.getPath().equals(realm.getPath())) {
            Realm typedRealm = (Realm) realm;
            object = typedRealm.getTable(Realm.modelClass(object)).hasPrimaryKey()
                    ? typedRealm.copyToRealmOrUpdate(object) : typedRealm.copyToRealm(object);
        } else if (!object.isValid()) {
            throw new IllegalArgumentException("Each element must be a valid managed object.");
        }
        return object.row.getIndex();
    }
}
