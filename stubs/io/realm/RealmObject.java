// Stand-in for Realm Java (io.realm.RealmObject): base class of stored models; the real library's native code can't load under Robolectric.
package io.realm;

/**
 * Empty in this stub, unlike Realm's RealmObject, which offers isValid(), isManaged() and
 * deleteFromRealm().
 */
public abstract class RealmObject {
}
