/*
 * Records which message rules were shown, with which variation, and how often each was fulfilled,
 * using the helper's two tables. Every public method is synchronized, opens its own database, and
 * closes it in finally. A RuntimeException (SQLException included) thrown inside the try is logged
 * and turned into a neutral outcome: false, 0, null, or a skipped write. Exceptions raised while
 * opening the database happen before the try and propagate to the caller.
 */
package net.nortavan.logpop;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import net.nortavan.logbase.Logger;

class PopUpRecordRepositoryImpl implements PopUpRecordRepository {
  private static final String TAG = "EventRepository";

  private final PopUpRecordDbHelper openHelper;

  PopUpRecordRepositoryImpl(PopUpRecordDbHelper openHelper) {
    this.openHelper = openHelper;
  }

  PopUpRecordRepositoryImpl(Context context) {
    this(new PopUpRecordDbHelper(context));
  }

  @Override
  public synchronized boolean isDisplayed(String messageRuleId) {
    SQLiteDatabase db = openHelper.getReadableDatabase();
    try {
      Cursor cursor = queryDisplayedByMessageRuleId(db, messageRuleId);
      try {
        return cursor != null && cursor.moveToFirst();
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    } catch (RuntimeException e) {
      Logger.lib.e(TAG, e);
      return false;
    } finally {
      db.close();
    }
  }

  @Override
  public synchronized void updateDisplayedDate(String messageRuleId, int variationId, long lastTime) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("message_rule_id", messageRuleId);
    contentValues.put("variation_id", variationId);
    contentValues.put("last_time", lastTime);
    SQLiteDatabase db = openHelper.getWritableDatabase();
    try {
      // REPLACE deletes a row with the same (rule, variation) and inserts the new one, updating
      // last_time. A different variation for the same rule adds a second row. On error the method
      // returns -1.
      long rowId = db.insertWithOnConflict("displayed", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
      // Turns the -1 result into an exception, which the catch below only logs.
      if (rowId <= 0) {
        throw new SQLException("Failed to insert row intodisplayed");
      }
    } catch (RuntimeException e) {
      Logger.lib.e(TAG, e);
    } finally {
      db.close();
    }
  }

  @Override
  public synchronized void incrementFulfilled(String messageRuleId, long lastTime) {
    SQLiteDatabase db = openHelper.getWritableDatabase();
    try {
      Cursor cursor = queryFulfilledByMessageRuleId(db, messageRuleId);
      try {
        // An existing row is incremented in place; otherwise a row is inserted with count 1. For
        // example, the first call stores 1 and the second makes it 2.
        if (cursor.moveToFirst()) {
          // Increments the stored count in place
          String sql = "UPDATE fulfilled SET"
              + " count = count + 1,"
              + " last_time = " + lastTime
              + " WHERE message_rule_id = ?";
          // The UPDATE runs through rawQuery, and the statement executes only when the cursor is
          // first moved, so moveToFirst is required.
          Cursor c = db.rawQuery(sql, new String[]{messageRuleId});
          try {
            c.moveToFirst();
          } finally {
            c.close();
          }
        } else {
          ContentValues contentValues = new ContentValues();
          contentValues.put("message_rule_id", messageRuleId);
          contentValues.put("count", 1);
          contentValues.put("last_time", lastTime);
          long rowId = db.insert("fulfilled", null, contentValues);
          if (rowId <= 0) {
            throw new SQLException("Failed to insert row into fulfilled");
          }
        }
      } finally {
        cursor.close();
      }
    } catch (RuntimeException e) {
      Logger.lib.e(TAG, e);
    } finally {
      db.close();
    }
  }

  @Override
  public synchronized int getFulfilledCount(String messageRuleId) {
    int count = 0;
    SQLiteDatabase db = openHelper.getReadableDatabase();
    try {
      Cursor cursor = queryFulfilledByMessageRuleId(db, messageRuleId);
      try {
        if (cursor.moveToFirst()) {
          // getColumnIndex finds "count" because queryFulfilledByMessageRuleId projects that
          // column.
          count = cursor.getInt(cursor.getColumnIndex("count"));
        } else {
          count = 0;
        }
      } finally {
        cursor.close();
      }
    } catch (RuntimeException e) {
      Logger.lib.e(TAG, e);
      return 0;
    } finally {
      db.close();
    }
    return count;
  }


  @Override
  public @Nullable synchronized Integer getVariationId(String messageRuleId) {
    Integer result = null;
    SQLiteDatabase db = openHelper.getReadableDatabase();
    try {
      Cursor cursor = queryDisplayedByMessageRuleId(db, messageRuleId);
      try {
        if (cursor.moveToFirst()) {
          result = cursor.getInt(cursor.getColumnIndex("variation_id"));
        }
      } finally {
        cursor.close();
      }
    } catch (RuntimeException e) {
      Logger.lib.e(TAG, e);
      return null;
    } finally {
      db.close();
    }
    return result;
  }

  /*
   * Private
   */

  private Cursor queryDisplayedByMessageRuleId(SQLiteDatabase db, String messageRuleId) {
    // Projects variation_id for getVariationId; isDisplayed only checks whether a row exists.
    return db.query(
        "displayed",
        new String[]{"_id", "variation_id"},
        "message_rule_id = ?",
        new String[]{messageRuleId},
        null, null, null
    );
  }

  private Cursor queryFulfilledByMessageRuleId(SQLiteDatabase db, String messageRuleId) {
    return db.query(
        "fulfilled",
        new String[]{"_id", "count"},
        "message_rule_id = ?",
        new String[]{messageRuleId},
        null, null, null
    );
  }
}
