/*
 * SQLite schema for pop-up records. The displayed table keeps one row per (message_rule_id,
 * variation_id) pair with its last display time, and the fulfilled table keeps one row per message
 * rule with a count and a last time. An upgrade drops both tables and recreates them, discarding
 * stored data. Both database getters run a thread assertion before opening.
 */
package net.nortavan.logpop;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.nortavan.logbase.ThreadAssert;

class PopUpRecordDbHelper extends SQLiteOpenHelper {
  static final String DATABASE_NAME = "popup_record.db";
  private static final int DATABASE_VERSION = 1;

  public PopUpRecordDbHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // The UNIQUE pair is what lets an insert with CONFLICT_REPLACE overwrite the time of an
    // existing pair instead of adding a duplicate.
    db.execSQL("CREATE TABLE displayed ("
        + "_id INTEGER PRIMARY KEY,"
        + "message_rule_id TEXT NOT NULL, "
        + "variation_id INTEGER NOT NULL, "
        + "last_time INTEGER NOT NULL, "
        + "UNIQUE(message_rule_id, variation_id)"
        + ");");
    db.execSQL("CREATE TABLE fulfilled ("
        + "_id INTEGER PRIMARY KEY,"
        + "message_rule_id TEXT UNIQUE NOT NULL, "
        + "count INTEGER NOT NULL, "
        + "last_time INTEGER NOT NULL"
        + ");");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS displayed");
    db.execSQL("DROP TABLE IF EXISTS fulfilled");
    onCreate(db);
  }

  @Override
  public SQLiteDatabase getWritableDatabase() {
    // The check runs before the database is opened, so a rejected call never touches the file.
    ThreadAssert.assertNotMainThread();
    return super.getWritableDatabase();
  }

  @Override
  public SQLiteDatabase getReadableDatabase() {
    ThreadAssert.assertNotMainThread();
    return super.getReadableDatabase();
  }
}
