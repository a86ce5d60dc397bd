// Stand-in for the AMPS/ASNP common library's ICommonTimeoutTask: a one-shot countdown that calls
// onScheduleTimeout() on a timer thread once the delay given to the constructor has passed.
// startCountDown() restarts a running countdown; cancelCountDown() drops it.
package xyz.calretra.common.v2.thread.timer.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class ICommonTimeoutTask {
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "common-timeout");
        thread.setDaemon(true);
        return thread;
    });

    private final long delayMillis;
    private ScheduledFuture<?> pending;

    public ICommonTimeoutTask(long delayMillis) {
        this.delayMillis = Math.max(0, delayMillis);
    }

    protected abstract void onScheduleTimeout();

    public synchronized void startCountDown() {
        cancelCountDown();
        pending = TIMER.schedule(this::onScheduleTimeout, delayMillis, TimeUnit.MILLISECONDS);
    }

    public synchronized void cancelCountDown() {
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
    }
}
