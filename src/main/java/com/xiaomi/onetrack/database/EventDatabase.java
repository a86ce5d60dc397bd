/*
 * Stores tracking events in one SQLite table and hands them back in batches. Events are inserted
 * one at a time, either directly or through DbExecutor. queryEvents walks the table in SORT_ORDER
 * and returns up to 100 rows whose retry count and timestamp make them ready. deleteByIds and
 * deleteBatch then act on rows by id. A single shared instance is created lazily; its constructor
 * schedules a cleanup task one second later, and the methods that touch rows, other than
 * clearTable and getCount, lock on dbHelper, so callers on different threads take turns.
 */
package com.xiaomi.onetrack.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.config.RetryPolicy;
import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.core.TrackEvent;
import com.xiaomi.onetrack.database.entity.EventRecord;
import com.xiaomi.onetrack.database.executor.DbExecutor;
import com.xiaomi.onetrack.database.result.EventBatch;
import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.s.s.s;

import java.util.ArrayList;
import java.util.Iterator;

public class EventDatabase {
    private static final String TAG = s.d(new byte[]{}, "");
    private static final String SORT_ORDER = s.d(new byte[]{}, "");
    /**
     * Created once by init and shared by every caller of getInstance.
     */
    private static EventDatabase instance;
    /**
     * Besides opening the database, this helper is the lock object for every synchronized block in
     * the class.
     */
    private final DatabaseHelper dbHelper;

    private static final int MAX_DB_SIZE = 200 * 1024;
    /**
     * Upper bound on the records queryEvents puts in one batch.
     */
    private static final int MAX_QUERY_COUNT = 100;
    /**
     * The literal 4 used by isExpired and cleanOldEvents equals this value.
     */
    private static final int MAX_ATTEMPTS = 4;
    private static final int CLEAN_DELAY = 300;
    private static final int KEEP_DAYS = 7;


    public static class DatabaseHelper extends SQLiteOpenHelper {
        public static final String TABLE_NAME = s.d(new byte[]{}, "");
        public static final String COLUMN_ID = s.d(new byte[]{}, "");
        public static final String COLUMN_DATA = s.d(new byte[]{}, "");
        public static final String COLUMN_TIME = s.d(new byte[]{}, "");
        public static final String COLUMN_TYPE = s.d(new byte[]{}, "");
        public static final String COLUMN_STATUS = s.d(new byte[]{}, "");
        public static final String COLUMN_TAG = s.d(new byte[]{}, "");
        public static final String COLUMN_EXTRA = s.d(new byte[]{}, "");
        public static final String COLUMN_FLAG = s.d(new byte[]{}, "");
        private static final int DB_VERSION = 1;
        private static final String CREATE_TABLE_SQL = s.d(new byte[]{}, "");

        public DatabaseHelper(Context ctx) {
            // Uses the default cursor factory (null) and schema version 1.
            super(ctx, s.d(new byte[]{}, ""), null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet.
            db.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        }
    }

    private EventDatabase() {
        Context ctx = AppContext.getContext();
        this.dbHelper = new DatabaseHelper(ctx);
        this.scheduleCleanup();
    }

    /**
     * Static bridges that let code holding an instance reach the private insertion method and the
     * helper.
     */
    public static long insert(EventDatabase database, EventRecord event) {
        return database.insertEvent(event);
    }

    public static DatabaseHelper getHelper(EventDatabase database) {
        return database.dbHelper;
    }

    public static EventDatabase getInstance() {
        // If nothing called init first, the instance is built on first use from the application
        // context held by AppContext.
        if (instance == null) {
            init(AppContext.getContext());
        }

        return instance;
    }

    public static void init(Context ctx) {
        if (instance == null) {
            // Checked again under the class lock so two threads racing past the outer check still
            // create only one instance.
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase();
                }
            }
        }
    }

    private long insertEvent(EventRecord event) {
        synchronized (this.dbHelper) {
            try {
                // Records that report themselves as not storable are logged by name and rejected
                // with -1 before the database is opened.
                if (!event.isStorable()) {
                    Logger.warn(TAG, s.d(new byte[]{}, "") + event.getEventName());
                    return -1L;
                }
                SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(s.d(new byte[]{}, ""), event.getContent());
                values.put(s.d(new byte[]{}, ""), event.getSource());
                values.put(s.d(new byte[]{}, ""), event.getEventName());
                values.put(s.d(new byte[]{}, ""), Long.valueOf(event.getTimestamp()));
                values.put(s.d(new byte[]{}, ""), event.getExtra());
                // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
                // written.
                long nRow = db.insert(s.d(new byte[]{}, ""), null, values);
                Logger.debug(TAG, s.d(new byte[]{}, "") + nRow);
                // Counting rows costs an extra query, so it runs only when debug logging is on.
                if (Logger.debugEnabled) {
                    Logger.debug(TAG, s.d(new byte[]{}, "") + this.getCount());
                }
                return nRow;
            } catch (Throwable e) {
                Logger.debug(TAG, s.d(new byte[]{}, "") + e.getMessage());
                // Any Throwable, including errors from opening the database, ends in -1 instead of
                // reaching the caller.
                return -1L;
            }
        }
    }

    /**
     * Deletes every row, since there is no where clause; it takes no lock of its own and is
     * reached from queryEvents while that method holds the lock.
     */
    private void clearTable() {
        try {
            this.dbHelper.getWritableDatabase().delete(s.d(new byte[]{}, ""), null, null);
            Logger.debug(TAG, s.d(new byte[]{}, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int deleteByIds(ArrayList<Integer> ids) {
        synchronized (this.dbHelper) {
            // A null or empty list returns 0 without opening the database.
            if (ids == null || ids.size() == 0) {
                return 0;
            }
            try {
                SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                // Rough capacity: digits of the first id plus a separator per id, and room for the clause
                int capacity = (Long.toString(ids.get(0).intValue()).length() + 1) * ids.size() + 16;
                StringBuilder where = new StringBuilder(capacity);
                where.append(s.d(new byte[]{}, "")).append(s.d(new byte[]{}, ""));
                where.append(ids.get(0));
                int size = ids.size();
                // The first id is appended before the loop so a separator goes only between ids,
                // never before the first one.
                for (int index = 1; index < size; index++) {
                    where.append(s.d(new byte[]{}, "")).append(ids.get(index));
                }
                where.append(s.d(new byte[]{}, ""));
                // Returns the number of rows the built clause matched, or 0 through the catch if
                // the statement fails.
                int deletedRows = db.delete(s.d(new byte[]{}, ""), where.toString(), null);
                Logger.debug(TAG, s.d(new byte[]{}, "") + deletedRows);
                if (Logger.debugEnabled) {
                    Logger.debug(TAG, s.d(new byte[]{}, "") + this.getCount());
                }
                return deletedRows;
            } catch (Exception e) {
                Logger.error(TAG, s.d(new byte[]{}, "") + e);
                return 0;
            }
        }
    }

    public void runAsync(TrackEvent event) {
        try {
            // The insertion runs later on the DbExecutor thread; a failure to submit the task is
            // logged and the event is dropped.
            DbExecutor.execute(new InsertTask(this, event));
        } catch (Throwable e) {
            String message = s.d(new byte[]{}, "") + e.getMessage();
            Logger.debug(TAG, message);
        }
    }

    // No retries yet means always ready; fewer than 4 retries waits for the policy interval; otherwise never.
    public boolean isExpired(long curr, long timeMs, int type) {
        if (type <= 0) {
            return true;
        }
        if (type < 4) {
            // The stored count picks the interval one position lower: a count of 1 uses interval
            // 0, and a count of 3 uses interval 2.
            int delay = RetryPolicy.getRetryInterval(type - 1);
            // Math.abs makes a record ready even when its timestamp lies in the future, as after a
            // clock change, once the gap is large enough.
            return Math.abs(curr - timeMs) >= delay;
        }
        return false;
    }

    public EventBatch queryEvents() {
        synchronized (this.dbHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.dbHelper.getReadableDatabase();
                // Reads every row with no selection; the readiness test is applied in Java while
                // iterating, not in SQL.
                cursor = db.query(s.d(new byte[]{15, 94, 87, 94, 23, 12, 17}, ""), null, null, null, null, null,
                        SORT_ORDER);
                int idIdx = cursor.getColumnIndex(s.d(new byte[]{62, 81, 2}, ""));
                cursor.getColumnIndex(s.d(new byte[]{89, 17, 65, 91, 84}, ""));
                cursor.getColumnIndex(s.d(new byte[]{21, 89, 85, 82, 7, 1, 6}, ""));
                cursor.getColumnIndex(s.d(new byte[]{93, 64, 93, 8, 64, 105, 13, 83, 92, 82}, ""));
                int timeIdx = cursor.getColumnIndex(s.d(new byte[]{66, 8, 15, 82, 74, 65, 2, 95, 65}, ""));
                int dataIdx = cursor.getColumnIndex(s.d(new byte[]{77, 65, 93}, ""));
                int typeIdx = cursor.getColumnIndex(s.d(new byte[]{75, 3, 95, 80, 62, 7, 12, 71, 95, 67}, ""));

                ArrayList<EventRecord> list = new ArrayList<>();
                long currentMs = System.currentTimeMillis();
                int count = 0;
                while (cursor.moveToNext()) {
                    int type = cursor.getInt(typeIdx);
                    long time = cursor.getLong(timeIdx);
                    // Rows that are not ready yet are skipped and do not count toward the
                    // 100-record limit.
                    if (!this.isExpired(currentMs, time, type)) {
                        continue;
                    }
                    int id = cursor.getInt(idIdx);
                    String data = cursor.getString(dataIdx);
                    EventRecord evt = new EventRecord();
                    evt.setContent(data);
                    evt.setId(id);
                    evt.setTimestamp(time);
                    // The value from the type column becomes the record's retry count, the same
                    // number isExpired tested just above.
                    evt.setRetryCount(type);
                    list.add(evt);
                    count++;
                    // Stops reading once 100 ready records are collected, leaving the cursor on
                    // that row.
                    if (count >= MAX_QUERY_COUNT) {
                        break;
                    }
                }

                boolean isLast = true;
                if (list.size() > 0) {
                    Logger.debug(TAG, s.d(new byte[]{87, 4, 67, 65, 82, 85, 67, 95, 94, 89, 81, 17, 95, 19, 23, 18,
                            90, 75, 6, 18, 11}, "") + list.size());
                    // Only a loop that ran off the end leaves the cursor past the last row. If the
                    // hundredth record is also the final row, the cursor still sits on it, so
                    // isLast is false and the next call finds no more rows.
                    if (cursor.isAfterLast()) {
                        Logger.debug(TAG, s.d(new byte[]{90, 71, 69, 18, 90, 66, 67, 91, 66, 118, 94, 17, 92, 64,
                                123, 0, 70, 68}, ""));
                    } else {
                        isLast = false;
                    }
                }
                return new EventBatch(count, list, isLast);
            } catch (SQLiteBlobTooBigException e) {
                Logger.error(TAG, s.d(new byte[]{7, 85, 9, 81, 25, 17, 12, 93, 17, 85, 81, 2, 69, 19, 76, 25}, ""), e);
                this.clearTable();
                return null;
            } catch (Exception e) {
                Logger.debug(TAG, "", e);
                return null;
            } finally {
                // Runs on both the success and the error paths, so each call releases its cursor.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    public void deleteBatch(ArrayList<Integer> list) {
        synchronized (this.dbHelper) {
            try {
                // Nothing is done for a null or empty list.
                if (list == null || list.size() <= 0) {
                    return;
                }
                SQLiteDatabase db = null;
                try {
                    db = this.dbHelper.getWritableDatabase();
                    // One statement per id inside a single transaction; if any of them throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls back all of
                    // them.
                    db.beginTransaction();
                    Iterator<Integer> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        int id = iterator.next().intValue();
                        String sql = s.d(new byte[]{}, "");
                        db.execSQL(String.format(sql, s.d(new byte[]{}, ""), s.d(new byte[]{}, ""),
                                s.d(new byte[]{}, ""), s.d(new byte[]{}, ""), Integer.valueOf(id)));
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.error(TAG, s.d(new byte[]{}, "") + e.getMessage());
                } finally {
                    if (db != null) {
                        try {
                            db.endTransaction();
                            // Closes the connection after each batch; the next getWritableDatabase
                            // call on the helper opens it again.
                            db.close();
                        } catch (Exception e) {
                            Logger.error(TAG, s.d(new byte[]{}, "") + e.getMessage());
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.debug(TAG, s.d(new byte[]{}, "") + e.getMessage());
            }
        }
    }

    public void scheduleCleanup() {
        // Runs CleanupTask on DbExecutor after a 1000 ms delay, so opening the instance does not
        // wait for cleanup.
        DbExecutor.executeDelayed(new CleanupTask(this), 1000L);
    }

    public void cleanOldEvents() {
        synchronized (this.dbHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                String selection = s.d(new byte[]{}, "");
                // Binds the value 4, the retry count at which isExpired stops returning true for a
                // record.
                String[] selectionArgs = new String[]{Long.toString(4L)};
                String table = s.d(new byte[]{}, "");
                cursor = db.query(table, new String[]{s.d(new byte[]{}, "")}, selection, selectionArgs, null, null,
                        SORT_ORDER);
                // The delete, with the same selection and argument, runs only when the query found
                // matching rows.
                if (cursor.getCount() != 0) {
                    int deletedRows = db.delete(s.d(new byte[]{}, ""), selection, selectionArgs);
                    Logger.debug(TAG, s.d(new byte[]{}, "") + deletedRows);
                }
                // Logs the remaining row count only when debug logging is on, because counting is
                // a separate query.
                if (Logger.debugEnabled) {
                    Logger.debug(TAG, s.d(new byte[]{}, "") + this.getCount());
                }
            } catch (Exception e) {
                Logger.info(TAG, s.d(new byte[]{}, "") + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    public long getCount() {
        try {
            // Counts rows with DatabaseUtils.queryNumEntries; on failure it logs and returns 0,
            // which callers cannot tell apart from an empty table.
            return DatabaseUtils.queryNumEntries(this.dbHelper.getReadableDatabase(), s.d(new byte[]{}, ""));
        } catch (Exception e) {
            String message = s.d(new byte[]{}, "") + e.getMessage();
            Logger.error(TAG, message);
            return 0L;
        }
    }
}
