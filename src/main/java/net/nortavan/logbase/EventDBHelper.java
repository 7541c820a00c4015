/*
 * Opens the event SQLite database and delegates table creation to EventRepositoryImpl.createTable
 * on first creation.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class EventDBHelper extends SQLiteOpenHelper {
  private static final String DB_FILENAME = "logbase_event.db";
  private static final int DB_VERSION = 1;

  EventDBHelper(Context context) {
    super(context, DB_FILENAME, null, DB_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    EventRepositoryImpl.createTable(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // No need to implement on this version.
  }

  @Override
  public SQLiteDatabase getWritableDatabase() {
    // Opening can touch disk, so both getters assert they are off the main thread before
    // delegating to SQLiteOpenHelper.
    ThreadAssert.assertNotMainThread();
    return super.getWritableDatabase();
  }

  @Override
  public SQLiteDatabase getReadableDatabase() {
    ThreadAssert.assertNotMainThread();
    return super.getReadableDatabase();
  }
}
