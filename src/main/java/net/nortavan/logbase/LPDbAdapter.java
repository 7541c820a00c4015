/*
 * Keeps a queue of pending tag operations in an SQLite file. addTag records a string or date value
 * for a name, addDeleteTag records a removal, and each call appends one row with a larger id.
 * query replays the oldest 100 rows in id order into a SetDeleteTags and returns them with the
 * last id read. Passing that id to clearUntil removes exactly the replayed rows and keeps any
 * added since. A runtime failure in query, insertRow or clearUntil deletes the whole database
 * file, and every helper open first calls ThreadAssert.assertNotMainThread.
 */
package net.nortavan.logbase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.Date;

import lombok.NonNull;

class LPDbAdapter {
    /**
     * Starting value for maxId, so an empty table yields 0; clearUntil(0) removes nothing because
     * AUTOINCREMENT ids start at 1.
     */
    public static final int MIN_ID = 0;
    private static final String TAG = "LPDbAdapter";
    private static final String DATABASE_NAME = "logpush";
    /**
     * Raising this makes onUpgrade drop the table, which discards every queued operation.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "tags";
    private static final String KEY_ID = "id";
    private static final String KEY_OP_TYPE = "op_type";
    /**
     * Stored in op_type; query throws on any other value, which sends it down its
     * delete-the-database path.
     */
    private static final int OP_TYPE_TAG = 1;
    private static final int OP_TYPE_DELETE_TAG = 2;
    private static final String KEY_NAME = "name";
    private static final String KEY_STRING_VALUE = "string_value";
    private static final String KEY_DATETIME_VALUE = "datetime_value";
    private final LPDatabaseHelper mDbHelper;

    public LPDbAdapter(Context context) {
        this(context, DATABASE_NAME);
    }

    /**
     * dbFileName names the file both for opening and, through getDatabasePath, for deleteDatabase.
     */
    public LPDbAdapter(Context context, String dbFileName) {
        mDbHelper = new LPDatabaseHelper(context, dbFileName);
    }

    // id, opType, name, stringValue, datetimeValue
    @NonNull
    public QueryResult query() {
        // Rows are applied to setDeleteTags in id order, so a set followed by a delete of the same
        // name is replayed in that sequence. LIMIT 100 caps one batch; with 250 queued rows, three
        // query and clearUntil rounds drain the table.
        final SetDeleteTags setDeleteTags = new SetDeleteTags();
        Cursor c = null;
        int maxId = MIN_ID;
        try {
            SQLiteDatabase db = mDbHelper.getReadableDatabase();
            final String select = "SELECT " + KEY_ID + ", " + KEY_OP_TYPE + ", " + KEY_NAME + ", " +
                    KEY_STRING_VALUE + ", " + KEY_DATETIME_VALUE + "  FROM " + TABLE + " ORDER BY "
                    + KEY_ID + " ASC LIMIT 100";
            Logger.lib.v(TAG, select);
            c = db.rawQuery(select, null);
            while (c.moveToNext()) {
                // maxId ends as the id of the last row read, which is the largest because of ORDER
                // BY id ASC.
                maxId = c.getInt(c.getColumnIndex(KEY_ID));
                final int opType = c.getInt(c.getColumnIndex(KEY_OP_TYPE));
                final String name = c.getString(c.getColumnIndex(KEY_NAME));
                switch (opType) {
                    case OP_TYPE_TAG:
                        final String stringValue = c.getString(c.getColumnIndex(KEY_STRING_VALUE));
                        // The adders fill one value column per tag row; a null string value means
                        // the value is a date stored as epoch milliseconds.
                        if (null != stringValue) {
                            setDeleteTags.setTag(name, stringValue);
                        } else {
                            final long timestamp = c
                                    .getLong(c.getColumnIndex(KEY_DATETIME_VALUE));
                            setDeleteTags.setTag(name, new Date(timestamp));
                        }
                        break;
                    case OP_TYPE_DELETE_TAG:
                        setDeleteTags.deleteTag(name);
                        break;
                    default:
                        throw new IllegalStateException("Unexpected op_type: " + opType);
                }
            }
            return new QueryResult(maxId, setDeleteTags);
        } catch (RuntimeException e) {
            Logger.lib.e(TAG, e);
            mDbHelper.deleteDatabase();
            return QueryResult.createEmpty();
        } finally {
            mDbHelper.close();
            if (null != c) {
                c.close();
            }
        }
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert reports a failure. Runtime
     * exceptions delete the database file and are rethrown to the adder's caller, unlike in query
     * and clearUntil.
     */
    private long insertRow(ContentValues cv) {
        try {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            Logger.lib.v(TAG, "Insert: " + cv);
            return db.insert(TABLE, null, cv);
        } catch (RuntimeException e) {
            Logger.lib.e(TAG, e);
            mDbHelper.deleteDatabase();
            throw e;
        } finally {
            mDbHelper.close();
        }
    }

    public long addTag(String name, String value) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_OP_TYPE, OP_TYPE_TAG);
        cv.put(KEY_NAME, name);
        cv.put(KEY_STRING_VALUE, value);
        return insertRow(cv);
    }

    /**
     * The date is stored as epoch milliseconds with string_value left NULL, which is how query
     * tells the two kinds apart; a null timestamp throws before anything is written.
     */
    public long addTag(String name, Date timestamp) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_OP_TYPE, OP_TYPE_TAG);
        cv.put(KEY_NAME, name);
        cv.put(KEY_DATETIME_VALUE, timestamp.getTime());
        return insertRow(cv);
    }

    /**
     * Only op_type and name are set; both value columns stay NULL.
     */
    public long addDeleteTag(String name) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_OP_TYPE, OP_TYPE_DELETE_TAG);
        cv.put(KEY_NAME, name);
        return insertRow(cv);
    }

    /**
     * Deletes every row with an id up to rowId. The SQL spells the column ID while the key is id;
     * SQLite column names are case-insensitive, so they match.
     */
    public void clearUntil(long rowId) {
        try {
            SQLiteDatabase db = mDbHelper.getReadableDatabase();
            String sql = "DELETE FROM " + TABLE + " WHERE ID <= " + rowId;
            Logger.lib.v(TAG, sql);
            db.execSQL(sql);
        } catch (RuntimeException e) {
            Logger.lib.e(TAG, e);
            mDbHelper.deleteDatabase();
        } finally {
            mDbHelper.close();
        }
    }

    /**
     * Removes every row regardless of id; a failure here is only logged, and the database file is
     * kept.
     */
    void clearAll() {
        SQLiteDatabase db = null;
        try {
            db = mDbHelper.getWritableDatabase();
            db.delete(TABLE, null, null);
        } catch (RuntimeException e) {
            Logger.lib.e(TAG, e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Opens the tags database, rebuilds it on a version change, can remove its file outright, and
     * calls ThreadAssert.assertNotMainThread before every open.
     */
    private static class LPDatabaseHelper extends SQLiteOpenHelper {
        private static final String CREATE_TABLE =
                "CREATE TABLE " + TABLE + " (" +
                        KEY_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                        KEY_OP_TYPE + " INTEGER NOT NULL, " +
                        KEY_NAME + " TEXT NOT NULL, " +
                        KEY_STRING_VALUE + " TEXT NULL, " +
                        KEY_DATETIME_VALUE + " INTEGER NULL" +
                        ");";
        private final File mDatabaseFile;

        LPDatabaseHelper(Context context, String dbFileName) {
            super(context, dbFileName, null, DATABASE_VERSION);
            // getDatabasePath resolves the name to the same file that SQLiteOpenHelper opens,
            // which deleteDatabase then removes.
            mDatabaseFile = context.getDatabasePath(dbFileName);
        }

        /**
         * Closes first so the open connection is released before the file goes; a failed delete is
         * only logged, and the next open uses whatever file remains.
         */
        public void deleteDatabase() {
            Logger.lib.i(TAG, "Deleting database");
            close();
            if (!mDatabaseFile.delete()) {
                Logger.lib.i(TAG, "Failed to delete: " + mDatabaseFile);
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.lib.v(TAG, CREATE_TABLE);
            db.execSQL(CREATE_TABLE);
        }

        /**
         * A version increase drops the table and recreates it empty; queued operations are not
         * migrated.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            final String drop = "DROP TABLE IF EXISTS " + TABLE;
            Logger.lib.v(TAG, drop);
            db.execSQL(drop);
            onCreate(db);
        }

        @Override
        public SQLiteDatabase getWritableDatabase() {
            ThreadAssert.assertNotMainThread();
            return super.getWritableDatabase();
        }

        @Override
        public SQLiteDatabase getReadableDatabase() {
            ThreadAssert.assertNotMainThread();
            return super.getReadableDatabase();
        }
    }
}
