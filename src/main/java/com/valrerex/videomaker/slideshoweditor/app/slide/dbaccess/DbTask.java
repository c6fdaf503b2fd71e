package com.valrerex.videomaker.slideshoweditor.app.slide.dbaccess;

public interface DbTask {

    /**
     * Execute a series of database operation. If the operation is unsuccesfull, the method
     * should return false.
     *
     * @param databaseManager The DatabaseManager instance.
     * @return True if the series of DB operation were succesful, False otherwise.
     */
    boolean execute(final DatabaseManager databaseManager);
}
