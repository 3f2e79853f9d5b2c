// Stand-in for Realm Java (io.realm.Realm): in-memory object store; the real library's native code can't load under Robolectric.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One store per process (a new Application, as in each Robolectric test, starts empty). Every
 * instance shares it; one re-entrant lock guards it, and a transaction holds the lock until it
 * commits or rolls back. Stored objects are the store's own copies; findFirst returns them.
 */
public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    static final ReentrantLock LOCK = new ReentrantLock();
    static long version;
    private static final Map<Class<?>, LinkedHashMap<Object, Object>> TABLES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static final List<Object[]> LISTENERS = new ArrayList<>();
    private static final Set<Class<?>> CHANGED = new HashSet<>();
    private static Context app;
    private static RealmConfiguration defaultConfiguration;
    private static int depth;
    private static final Realm INSTANCE = new Realm();

    private Realm() {
    }

    public static void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        LOCK.lock();
        try {
            // A new context wipes every table in this stub, whereas real Realm keeps its data in a
            // file on disk across init calls.
            if (appContext != app) {
                app = appContext;
                defaultConfiguration = null;
                TABLES.clear();
                LISTENERS.clear();
                version++;
            }
        } finally {
            LOCK.unlock();
        }
    }

    static void checkInit() {
        if (app == null) throw new IllegalStateException("Call `Realm.init(Context)` before using Realm.");
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        checkInit();
        if (defaultConfiguration == null) throw new IllegalStateException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        // Every caller on every thread gets this one object in the stub; real Realm hands out
        // reference-counted instances confined to the thread that opened them.
        return INSTANCE;
    }

    /** Instances are shared and results stay usable, so closing changes nothing. */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        LOCK.lock();
        try {
            // A nested call simply runs inside the outer transaction here; real Realm throws
            // IllegalStateException when a write transaction is already open.
            if (depth > 0) {
                transaction.execute(this);
                return;
            }
            if (!defaultConfiguration.allowWritesOnUiThread && Looper.myLooper() == Looper.getMainLooper())
                throw new IllegalStateException("Running transactions on the UI thread has been disabled.");
            Map<Class<?>, LinkedHashMap<Object, Object>> tables = new HashMap<>();
            IdentityHashMap<Object, Object> values = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, LinkedHashMap<Object, Object>> t : TABLES.entrySet()) {
                tables.put(t.getKey(), new LinkedHashMap<>(t.getValue()));
                for (Object o : t.getValue().values()) values.put(o, copyFields(o, newInstance(o.getClass())));
            }
            CHANGED.clear();
            depth = 1;
            try {
                transaction.execute(this);
            } catch (Throwable e) {
                TABLES.clear();
                TABLES.putAll(tables);
                for (Map.Entry<Object, Object> v : values.entrySet()) copyFields(v.getValue(), v.getKey());
                CHANGED.clear();
                throw e;
            } finally {
                depth = 0;
                version++;
            }
            for (Object[] l : LISTENERS) {
                if (!CHANGED.contains(((RealmResults<?>) l[0]).clazz)) continue;
                @SuppressWarnings("unchecked") RealmChangeListener<Object> listener = (RealmChangeListener<Object>) l[1];
                ((Handler) l[2]).post(() -> listener.onChange(l[0]));
            }
        } finally {
            LOCK.unlock();
        }
    }

    public void insertOrUpdate(RealmObject object) {
        checkInTransaction();
        upsert(object, new IdentityHashMap<>());
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        checkInTransaction();
        IdentityHashMap<Object, Object> seen = new IdentityHashMap<>();
        for (RealmObject o : objects) upsert(o, seen);
    }

    /** Detached deep copies (linked objects are copied too). */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> list = new ArrayList<>();
        IdentityHashMap<Object, Object> seen = new IdentityHashMap<>();
        LOCK.lock();
        try {
            // Any object is copied by this stub, while real Realm accepts only valid managed
            // objects and throws IllegalArgumentException for others.
            for (E o : objects) list.add(deepCopy(o, seen));
        } finally {
            LOCK.unlock();
        }
        return list;
    }

    static void checkInTransaction() {
        if (!LOCK.isHeldByCurrentThread() || depth == 0)
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    static List<Object> rows(Class<?> clazz) {
        LinkedHashMap<Object, Object> t = TABLES.get(clazz);
        return t == null ? new ArrayList<>() : new ArrayList<>(t.values());
    }

    static void delete(Class<?> clazz, Collection<?> objects) {
        LinkedHashMap<Object, Object> t = TABLES.get(clazz);
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(objects);
        if (t == null || !t.values().removeIf(gone::contains)) return;
        CHANGED.add(clazz);
        version++;
    }

    static void addListener(RealmResults<?> results, RealmChangeListener<?> listener) {
        Looper looper = Looper.myLooper();
        if (looper == null) throw new IllegalStateException("Realm listeners can only be added on a thread with a Looper.");
        LOCK.lock();
        try {
            LISTENERS.add(new Object[]{results, listener, new Handler(looper)});
        } finally {
            LOCK.unlock();
        }
    }

    static void removeListeners(RealmResults<?> results) {
        LOCK.lock();
        try {
            LISTENERS.removeIf(l -> l[0] == results);
        } finally {
            LOCK.unlock();
        }
    }

    private static Object upsert(Object o, IdentityHashMap<Object, Object> seen) {
        if (o == null) return null;
        Object done = seen.get(o);
        if (done != null) return done;
        Class<?> clazz = o.getClass();
        LinkedHashMap<Object, Object> t = TABLES.computeIfAbsent(clazz, c -> new LinkedHashMap<>());
        Field pk = primaryKey(clazz);
        Object key = pk == null ? new Object() : get(pk, o);
        Object target = t.get(key);
        if (target == null) target = newInstance(clazz);
        seen.put(o, target);
        for (Field f : fields(clazz)) {
            Object v = get(f, o);
            set(f, target, v instanceof RealmObject ? upsert(v, seen) : v);
        }
        t.put(key, target);
        CHANGED.add(clazz);
        version++;
        return target;
    }

    @SuppressWarnings("unchecked")
    private static <E> E deepCopy(E o, IdentityHashMap<Object, Object> seen) {
        if (o == null) return null;
        Object done = seen.get(o);
        if (done != null) return (E) done;
        Object copy = newInstance(o.getClass());
        seen.put(o, copy);
        for (Field f : fields(o.getClass())) {
            Object v = get(f, o);
            set(f, copy, v instanceof RealmObject ? deepCopy(v, seen) : v);
        }
        return (E) copy;
    }

    private static Object copyFields(Object from, Object to) {
        for (Field f : fields(from.getClass())) set(f, to, get(f, from));
        return to;
    }

    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> list = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    // Fields marked @Ignore are still stored and copied by this stub, unlike real
                    // Realm, which leaves them out just as it does static and transient fields.
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            return list;
        });
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A RealmObject needs a no-argument constructor: " + clazz.getName(), e);
        }
    }
}
