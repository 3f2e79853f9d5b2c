// Stand-in for Realm Java (io.realm.RealmConfiguration): settings of the in-memory store; the real library's native code can't load under Robolectric.
package io.realm;

/** The store lives in memory only, so the file name, schema version and migration settings change nothing. */
public class RealmConfiguration {
    final boolean allowWritesOnUiThread;

    private RealmConfiguration(Builder b) {
        allowWritesOnUiThread = b.allowWritesOnUiThread;
    }

    public static class Builder {
        private boolean allowWritesOnUiThread;

        public Builder() {
            Realm.checkInit();
        }

        public Builder name(String name) {
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allow) {
            this.allowWritesOnUiThread = allow;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
