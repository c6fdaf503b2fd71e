/*
 * Opens the app's SQLite database through OrmLite at schema version 1, using the table config
 * stored in the raw resource ormlite_config. On first creation it builds the table for
 * MyVideo.VideoRecord. On a version change it passes the old and new versions to
 * DatabaseMigration.migrateRange, which moves the schema forward one version at a time.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.app.slide.VideoEditorApplication;
import com.valrerex.videomaker.slideshoweditor.app.slide.api.beans.MyVideo;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    protected DatabaseHelper(String dbName) {
        super(VideoEditorApplication.getAppContext(), dbName, null, 1, R.raw.ormlite_config);
    }

    /**
     * Builds a new helper for the given name on every call; synchronized only serializes the
     * callers.
     */
    public synchronized static DatabaseHelper getInstance(String dbName) {
        DatabaseHelper dbHelper = new DatabaseHelper(dbName);
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // A failure to create the table is printed and swallowed, so onCreate still returns
            // normally.
            TableUtils.createTable(connectionSource, MyVideo.VideoRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        DatabaseMigration.migrateRange(sqLiteDatabase, connectionSource, oldVersion, newVersion);
    }
}
