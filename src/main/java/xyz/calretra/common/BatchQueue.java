/*
 * Buffers database models and releases them in batches to one listener. The add that makes the
 * list one element long starts the timeout task. Either that task firing or the list reaching
 * maxSize triggers flush, which cancels the task, copies and clears the list, and passes the copy
 * on. Adds and flushes all lock the queue itself.
 */
package xyz.calretra.common;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import xyz.calretra.common.v2.persistent.db.IBaseDatabaseModel;
import xyz.calretra.common.v2.thread.timer.task.ICommonTimeoutTask;

final class BatchQueue<E extends IBaseDatabaseModel> extends CopyOnWriteArrayList<E> {

    private final FlushTimer timer;
    private final int maxSize;
    private BatchListener<E> listener;

    BatchQueue(int maxSize, long delayTime){
        // Counts of zero or below become 1, so every add both starts the countdown and flushes at
        // once.
        this.maxSize = maxSize <= 0 ? 1 : maxSize;
        this.timer = new FlushTimer(delayTime);
    }

    private class FlushTimer extends ICommonTimeoutTask{

        public FlushTimer(long runDelayTimes) {
            super(runDelayTimes);
        }

        @Override
        protected void onScheduleTimeout() {
            synchronized (BatchQueue.this){
                flush();
            }
        }
    }

    /**
     * 数组清空， 并且分发事件
     */
    private void flush(){
        timer.cancelCountDown(); // cancel alarm
        List<E> bulk = drain();
        dispatch(bulk);
    }

    private void dispatch(List<E> histories){
        if(listener != null){
            listener.onBatch(histories);
        }
    }

    @Override
    public boolean add(E e) {
        synchronized (this){
            boolean added = super.add(e);
            // With maxSize 3, the first add starts the countdown and the third add flushes and
            // cancels it.
            if(added && size() == 1){
                timer.startCountDown();
            }

            if(added && size() == maxSize){
                flush();
            }
            return added;
        }
    }


    private List<E> drain(){
        synchronized (this){
            List<E> list = new ArrayList<>(this);
            clear();
            return list;
        }
    }

    void setListener(BatchListener<E> listener) {
        this.listener = listener;
    }


    public interface BatchListener<E extends IBaseDatabaseModel>{
        void onBatch(List<E> list);
    }
}
