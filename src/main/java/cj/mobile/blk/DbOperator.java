/*
 * Runs SQLite delete work off the caller's thread through one shared single-worker executor, so
 * queued tasks run one at a time in submission order.
 */
package cj.mobile.blk;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DbOperator {
    public final static DbOperator INSTANCE = new DbOperator();
    public final ThreadPoolExecutor executor;

    public DbOperator() {
        // At most ten tasks wait; once the queue is full, the executor hands further work to
        // TaskRejectedHandler.
        ArrayBlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(10);
        executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, workQueue, new TaskRejectedHandler());
    }

    public void delete(SQLiteDatabase db, String table, String selection, DbCallback cb) {
        try {
            executor.submit(new DeleteTask(this, db, table, selection, cb));
        } catch (Throwable th) {
            // If submit throws, the failure goes to cb.onError instead of propagating to the
            // caller.
            Logger.errorWithCause("DBOperator delete error: ", th);
            cb.onError(new Error(th.getMessage()));
        }
    }
}
