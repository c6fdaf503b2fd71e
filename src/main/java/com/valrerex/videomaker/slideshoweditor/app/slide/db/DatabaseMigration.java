/*
 * Upgrades the schema in single-version steps. migrateRange keeps calling migrateOne until the
 * tracked version reaches the target. migrateOne walks the constants in declaration order, runs
 * the first one whose accepts matches the current version, and returns that constant's version.
 * Each constant overrides accepts as "old version below my version", so declaration order decides
 * which step runs, and the constants have to stay in ascending version order.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

enum DatabaseMigration {
    MigrationLegacy(1) {
        @Override
        protected boolean accepts(int oldVersion) {
            return oldVersion < 1;
        }

        @Override
        protected void migrate(final SQLiteDatabase database,
                               final ConnectionSource connectionSource,
                               final int oldVersion) {
            //TODO: Migrate code here

        }
    },
    Migration2(2) {
        @Override
        protected boolean accepts(int oldVersion) {
            return oldVersion < 2;
        }

        @Override
        protected void migrate(final SQLiteDatabase database,
                               final ConnectionSource connectionSource,
                               final int oldVersion) {
            //TODO: Migrate code here
        }
    },
    Migration3(3) {
        @Override
        protected boolean accepts(int oldVersion) {
            return oldVersion < 3;
        }

        @Override
        protected void migrate(final SQLiteDatabase database,
                               final ConnectionSource connectionSource,
                               final int oldVersion) {
            //TODO: Migrate code here
        }
    },
    Migration4(4) {
        @Override
        protected boolean accepts(int oldVersion) {
            return oldVersion < 4;
        }

        @Override
        protected void migrate(final SQLiteDatabase database,
                               final ConnectionSource connectionSource,
                               final int oldVersion) {
            //TODO: Migrate code here
        }
    };

    /**
     * Schema version the database is at once this step has run.
     */
    protected final int version;

    DatabaseMigration(final int version) {
        this.version = version;
    }

    public static int migrateOne(final SQLiteDatabase database,
                                 final ConnectionSource connectionSource,
                                 final int oldVersion) {
        // If no constant accepts, the version comes back unchanged.
        int newVersion = oldVersion;

        // Trace from version 2: MigrationLegacy (2 < 1) and Migration2 (2 < 2) refuse, Migration3
        // accepts, so the result is 3.
        for (final DatabaseMigration migration : DatabaseMigration.values()) {
            if (migration.accepts(oldVersion)) {
                migration.migrate(database, connectionSource, oldVersion);
                newVersion = migration.version;
                // Only one step runs per call; stopping here keeps later constants, which also
                // accept lower versions, from running in the same pass.
                break;
            }
        }

        return newVersion;
    }

    public static void migrateRange(final SQLiteDatabase database,
                                    final ConnectionSource connectionSource,
                                    final int oldVersion,
                                    final int newVersion) {
        int oldVersionIter = oldVersion;
        // Each pass feeds the previous step's version back in, so going from 1 to 4 runs
        // Migration2, Migration3 and Migration4 in turn.
        while (oldVersionIter < newVersion) {
            oldVersionIter = migrateOne(database, connectionSource, oldVersionIter);
        }
    }

    /**
     * Default match is exactly one version below this step; each constant here replaces it with
     * its own check.
     */
    protected boolean accepts(int oldVersion) {
        return oldVersion == (this.version - 1);
    }

    /**
     * Performs the schema change that takes the database from oldVersion to this constant's
     * version.
     */
    protected abstract void migrate(final SQLiteDatabase database,
                                    final ConnectionSource connectionSource,
                                    final int oldVersion);
}
