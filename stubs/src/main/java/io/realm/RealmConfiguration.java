/*
 * In-memory stand-in for Realm 0.88 (io.realm), not the real library: where a Realm lives and what
 * it holds. The module's generated mediator, io.realm.<module simple name>Mediator, gives the model
 * classes.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.RealmModule;
import io.realm.exceptions.RealmException;
import io.realm.internal.RealmProxyMediator;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Set;

public class RealmConfiguration {

    private static final int KEY_LENGTH = 64;

    private final String path;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final RealmProxyMediator schemaMediator;

    private RealmConfiguration(Builder builder) {
        path = new File(builder.folder, builder.fileName).getAbsolutePath();
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        schemaMediator = mediatorFor(builder.module);
    }

    private static RealmProxyMediator mediatorFor(Object module) {
        String name = module == null ? "DefaultRealmModule" : module.getClass().getSimpleName();
        try {
            Constructor<?> constructor = Class.forName("io.realm." + name + "Mediator").getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmProxyMediator) constructor.newInstance();
        } catch (Exception e) {
            throw new RealmException("Could not find io.realm." + name + "Mediator", e);
        }
    }

    public String getPath() {
        return path;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    public Set<Class<? extends RealmObject>> getRealmObjectClasses() {
        return schemaMediator.getModelClasses();
    }

    RealmProxyMediator getSchemaMediator() {
        return schemaMediator;
    }

    public static class Builder {
        private final File folder;
        private String fileName = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;
        private Object module;

        /**
         * The Realm goes in the context's files folder; without a context, in the working folder.
         */
        public Builder(Context context) {
            // Realm's Builder throws IllegalArgumentException for a null context, while this stub
            // accepts it.
            folder = context == null ? null : context.getFilesDir();
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.fileName = filename;
            return this;
        }

        /**
         * Nothing is stored on disk here, so the key is only checked.
         */
        public Builder encryptionKey(byte[] key) {
            if (key == null) {
                throw new IllegalArgumentException("A non-null key must be provided");
            }
            if (key.length != KEY_LENGTH) {
                throw new IllegalArgumentException("The provided key must be " + KEY_LENGTH + " bytes. Yours was: " + key.length);
            }
            return this;
        }

        /**
         * This stub takes only one module, while Realm's setModules also accepts further modules
         * and combines their mediators.
         */
        public Builder setModules(Object baseModule) {
            if (baseModule == null || !baseModule.getClass().isAnnotationPresent(RealmModule.class)) {
                throw new IllegalArgumentException(baseModule + " is not a RealmModule. Add @RealmModule to the class definition.");
            }
            this.module = baseModule;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) {
                throw new IllegalArgumentException("A non-null migration must be provided");
            }
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
