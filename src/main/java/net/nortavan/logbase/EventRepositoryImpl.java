/*
 * Stores events in an SQLite "events" table and hands them back in batches. insert writes one row
 * stamped with the current wall-clock time. getOldest reads up to a given number of rows in id
 * order and turns each into an Event. deleteUntil is built to follow getOldest: it removes every
 * row whose id is at most the largest id in the batch it is given. Each method opens the database
 * through the shared helper, closes it in finally, and logs and swallows runtime exceptions
 * instead of propagating them.
 */
package net.nortavan.logbase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class EventRepositoryImpl implements EventRepository {
    private final static String TAG = "EventRepository";

    private final static String TABLE_NAME = "events";
    /**
     * Shared open helper; each method opens its own database handle from it and closes that handle
     * before returning.
     */
    private final SQLiteOpenHelper helper;

    EventRepositoryImpl(EventDBHelper helper) {
        this.helper = helper;
    }

    /**
     * _ID comes from BaseColumns, so the primary key column takes that interface's name.
     */
    interface Columns extends BaseColumns {
        String NAME = "name";
        String PARAMS = "params";
        String TIMESTAMP = "timestamp";
    }

    /**
     * Runs SQL_CREATE, which has no IF NOT EXISTS, so calling it on a database that already has
     * the table raises an SQLException.
     */
    static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE);
    }

    /**
     * AUTOINCREMENT keeps ids strictly increasing, which deleteUntil relies on. The three data
     * columns are NOT NULL, so a null name or params makes the insert fail.
     */
    private static final String SQL_CREATE =
            "CREATE TABLE " + TABLE_NAME + "(" +
                    Columns._ID           + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    Columns.NAME          + " TEXT NOT NULL," +
                    Columns.PARAMS        + " TEXT NOT NULL," +
                    Columns.TIMESTAMP     + " INTEGER NOT NULL" +
            ")";

    /**
     * The timestamp is taken here, at insert time, in milliseconds since the epoch, not from the
     * caller. The row id that db.insert returns is ignored, so callers cannot tell whether a row
     * was written.
     */
    @Override
    public void insert(String name, String paramsJSON) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(Columns.NAME, name);
            values.put(Columns.PARAMS, paramsJSON);
            values.put(Columns.TIMESTAMP, System.currentTimeMillis());
            db.insert(TABLE_NAME, null /*nullColumnName*/, values);
        } catch (RuntimeException e) {
            Logger.lib.e(TAG, e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Never returns null: an empty table, a null cursor or any RuntimeException while reading
     * yields an empty list. A limit of 0 reads nothing, while a negative limit removes the bound
     * in SQLite and reads every row.
     */
    @Override
    public List<Event> getOldest(int limit) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            // Oldest rows come first so that LIMIT keeps the oldest `limit` events, and
            // deleteUntil removes only those. For example, ids 1..10 with limit 3 read 1, 2, 3.
            cursor = db.query(TABLE_NAME, null /*columns*/, null /*selection*/,
                    null /*selectionArgs*/, null /*groupBy*/, null /*having*/,
                    Columns._ID + " ASC", String.valueOf(limit) /*limit*/);
            // moveToFirst also places the cursor on the first row, which the do-while below needs
            // so that it reads that row before advancing.
            if (cursor == null || !cursor.moveToFirst()) {
                return Collections.emptyList();
            }
            // Indexes are looked up once, outside the loop; the query selects all columns, so each
            // name is present.
            int columnIndexId = cursor.getColumnIndex(Columns._ID);
            int columnIndexName = cursor.getColumnIndex(Columns.NAME);
            int columnIndexParams = cursor.getColumnIndex(Columns.PARAMS);
            int columnIndexTimestamp = cursor.getColumnIndex(Columns.TIMESTAMP);
            // getCount sizes the list to the number of rows read, at most limit.
            List<Event> events = new ArrayList<>(cursor.getCount());
            do {
                int id = cursor.getInt(columnIndexId);
                String name = cursor.getString(columnIndexName);
                String params = cursor.getString(columnIndexParams);
                long timestamp = cursor.getLong(columnIndexTimestamp);
                // Params are stored as JSON text and parsed back into EventParams per row; a parse
                // failure that surfaces as a RuntimeException discards the whole batch through the
                // catch below.
                events.add(new Event(
                        id,
                        name,
                        EventParams.fromJSONString(params),
                        timestamp
                ));
            } while (cursor.moveToNext());

            return events;
        } catch (RuntimeException e) {
            Logger.lib.e(TAG, e);
            return Collections.emptyList();
        } finally {
            // The cursor is closed before the database it came from.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * An empty list returns before the database is touched; maxId would stay 0, and since
     * AUTOINCREMENT ids start at 1, the delete would remove nothing.
     */
    @Override
    public void deleteUntil(List<Event> list) {
        if (0 == list.size()) {
            return;
        }
        // Only the largest id matters, because the delete is by range and also removes rows not in
        // the list. For example, ids 4, 7, 5 give maxId 7 and delete ids 1 through 7.
        int maxId = 0;
        for (Event event : list) {
            if (event.getId() > maxId) {
                maxId = event.getId();
            }
        }

        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            // AUTOINCREMENT never reuses ids, so events inserted after getOldest have larger ids
            // and survive this delete.
            db.delete(TABLE_NAME, Columns._ID + " <= ?",
                    new String[] {String.valueOf(maxId)});
        } catch (RuntimeException e) {
            Logger.lib.e(TAG, e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
