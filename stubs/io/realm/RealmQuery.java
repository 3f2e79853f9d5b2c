// Stand-in for Realm Java (io.realm.RealmQuery): filters the in-memory store by field equality; the real library's native code can't load under Robolectric.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Conditions are ANDed; or() starts another alternative (AND binds tighter than OR). */
public class RealmQuery<E extends RealmObject> {
    final Class<E> clazz;
    private final List<List<Object[]>> groups = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
        groups.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> or() {
        if (groups.get(groups.size() - 1).isEmpty()) throw new UnsupportedOperationException("Missing left-hand side of OR");
        groups.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return run().size();
    }

    /** Long for integer fields, Double for floating-point ones; null when nothing matches. */
    public Number max(String fieldName) {
        Field f = Realm.field(clazz, fieldName);
        boolean floating = f.getType() == double.class || f.getType() == float.class || f.getType() == Double.class || f.getType() == Float.class;
        Number max = null;
        for (E row : run()) {
            Number v = (Number) Realm.get(f, row);
            if (v == null) continue;
            if (max == null || (floating ? v.doubleValue() > max.doubleValue() : v.longValue() > max.longValue()))
                max = floating ? (Number) v.doubleValue() : (Number) v.longValue();
        }
        return max;
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        groups.get(groups.size() - 1).add(new Object[]{Realm.field(clazz, fieldName), value});
        return this;
    }

    @SuppressWarnings("unchecked")
    List<E> run() {
        if (groups.get(groups.size() - 1).isEmpty() && groups.size() > 1) throw new UnsupportedOperationException("Missing right-hand side of OR");
        List<E> rows = new ArrayList<>();
        // Rows are read under one shared lock from whatever thread calls this, whereas real Realm
        // Java throws an IllegalStateException when a query is used on a thread other than the one
        // whose Realm created it.
        Realm.LOCK.lock();
        try {
            for (Object row : Realm.rows(clazz)) if (matches(row)) rows.add((E) row);
        } finally {
            Realm.LOCK.unlock();
        }
        return rows;
    }

    private boolean matches(Object row) {
        for (List<Object[]> group : groups) {
            boolean all = true;
            for (Object[] c : group) all &= same(Realm.get((Field) c[0], row), c[1]);
            if (all) return true;
        }
        return false;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float)
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return Objects.equals(a, b);
    }
}
