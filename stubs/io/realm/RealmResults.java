// Stand-in for Realm Java (io.realm.RealmResults): live query results over the in-memory store; the real library's native code can't load under Robolectric.
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Re-runs its query whenever the store has changed since the last access; iterators walk a snapshot. */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    final Class<E> clazz;
    private final RealmQuery<E> query;
    private List<E> rows;
    private long seen = -1;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
        this.clazz = query.clazz;
    }

    private List<E> rows() {
        Realm.LOCK.lock();
        try {
            if (seen != Realm.version) {
                rows = Collections.unmodifiableList(query.run());
                seen = Realm.version;
            }
            return rows;
        } finally {
            Realm.LOCK.unlock();
        }
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return rows().iterator();
    }

    public boolean deleteAllFromRealm() {
        Realm.checkInTransaction();
        List<E> all = rows();
        Realm.delete(clazz, all);
        return !all.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        Realm.addListener(this, listener);
    }

    public void removeAllChangeListeners() {
        Realm.removeListeners(this);
    }
}
