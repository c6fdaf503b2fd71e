/*
 * Holds the OrmLite helper and the VideoRecord DAO, and runs database work as DbTask objects
 * inside SQLite transactions. setup registers the manager on the event bus and opens the database.
 * After that, posting a DbTask on the bus or calling runTransaction directly runs the task with
 * this manager, so the task reaches the DAO through getDao. getDao returns null until setup has
 * run.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.dbaccess;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.valrerex.videomaker.slideshoweditor.app.events.Bus;
import com.valrerex.videomaker.slideshoweditor.app.slide.VideoEditorApplication;
import com.valrerex.videomaker.slideshoweditor.app.slide.api.beans.MyVideo;
import com.valrerex.videomaker.slideshoweditor.app.slide.db.DatabaseHelper;
import com.valrerex.videomaker.slideshoweditor.app.zenutilis.Logger;
import com.valrerex.videomaker.slideshoweditor.app.zenutilis.callback.ErrorReporter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DatabaseManager {
    private static int instanceCount = 0;
    private DatabaseHelper helper;
    /**
     * DAO for VideoRecord keyed by String; it wraps SQL errors in runtime exceptions instead of
     * checked ones.
     */
    private RuntimeExceptionDao<MyVideo.VideoRecord, String> dao;
    private String dbName;

    public static SingletonDatabaseManager getInstance() {
        return SingletonDatabaseManager.obtain(VideoEditorApplication.getAppContext());
    }

    protected DatabaseManager() {

    }

    /**
     * Registers for bus events first, then opens the database file named VideoEditor.db.
     */
    protected void setup() {
        Bus.register(this);
        openDatabase("VideoEditor.db");
    }

    private void openDatabase(String dbName) {
        this.dbName = dbName;
        Logger.verboseFormat("db name is %d, %s", 1, dbName);
        this.helper = DatabaseHelper.getInstance(dbName);
        this.dao = helper.getRuntimeExceptionDao(MyVideo.VideoRecord.class);
        Logger.verboseFormat("databaseHelper name is %s", this.helper.getDatabaseName());
    }

    public RuntimeExceptionDao<MyVideo.VideoRecord, String> getDao() {
        return dao;
    }

    /**
     * Tasks posted on the bus run off the main thread: in the posting thread, or in the bus's
     * background thread when posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(final DbTask dbEvent) {
        runTransaction(dbEvent);
    }

    /**
     * Begins a transaction on the writable database and runs the task; the transaction is marked
     * successful only when the task returns true, and endTransaction then commits or rolls back.
     */
    public void runTransaction(final DbTask dbEvent) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();

            // A false result, like a thrown one, rolls the task's changes back.
            if (dbEvent.execute(this)) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        } catch (final Exception e) {
            // Exceptions from the task or the database are reported and not rethrown, so the
            // calling thread or bus thread carries on.
            ErrorReporter.reportError(e);
            // Do not leave a failed transaction open
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        } catch (final Throwable e) {
            db.endTransaction();
        }
    }
}
