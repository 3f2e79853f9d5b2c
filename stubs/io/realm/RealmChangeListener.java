// Stand-in for Realm Java (io.realm.RealmChangeListener): callback run on the registering thread's looper after a commit.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
