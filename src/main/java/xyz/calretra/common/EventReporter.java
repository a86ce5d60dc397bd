/*
 * Routes event reports along a chain of reporters. An event whose code is in the configured code
 * set becomes a history record; that record is announced on its own to the listener and also
 * buffered in a BatchQueue. Any other event goes to the next reporter. When the queue flushes,
 * FlushCallback hands the batch back to the listener. applyConfig must run before report, because
 * it creates the queue and sets the config that buildHistory reads.
 */
package xyz.calretra.common;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import xyz.calretra.common.analyse.model.IBaseEventReportModel;
import xyz.calretra.common.analyse.model.impl.HistoryDbModel;
import xyz.calretra.common.analyse.publish.IEventConfigModel;
import xyz.calretra.common.v2.tool.str.RegexUtil;

/**
 *  上报执行
 */
public class EventReporter {
    /** 内存的批量大小 */
    private BatchQueue<HistoryDbModel> batch;
    /** 拦截类缓存事件上传 */
    private IEventConfigModel config;
    /** 转发至下级处理 */
    private EventReporter next;
    /** 缓存的新增 */
    private HistoryListener listener;
    private final FlushCallback flushCallback = new FlushCallback();

    /**
     * Raw-typed adapter through which the queue's flushed batches reach notifyHistoryBatch.
     */
    private class FlushCallback implements BatchQueue.BatchListener{
        @Override
        public void onBatch(List list) {
            notifyHistoryBatch(list);
        }
    }

    EventReporter(){
    }
    /** 添加参数值 */
    private HistoryDbModel buildHistory(IBaseEventReportModel baseModel){
        String macros = config.getMacros();
        String url = config.getUploadURL();
        String encrypt = config.getAcceptEncrypt();
        // TextUtils.isEmpty is true for both null and empty, so a missing macro template or upload
        // URL drops the event.
        if (TextUtils.isEmpty(macros) || TextUtils.isEmpty(url)) {
            return null;
        }
        HistoryDbModel history = new HistoryDbModel();
        Map<String, String> replaceMacroList = baseModel.getMacrosReplaceMap();
        // The configured macro template is filled in from the event's replacement map before it is
        // stored.
        String replacedMacros = RegexUtil.replaceMacros(macros, replaceMacroList);
        history.setUrl(url);
        history.setEncrypt(encrypt);
        history.setApiKey("");
        history.setStoreTime(System.currentTimeMillis());
        history.setMacros(replacedMacros);
        return history;
    }

    void report(IBaseEventReportModel baseModel){
        batch.setListener(flushCallback);
        if(shouldCache(baseModel)){
            HistoryDbModel history = buildHistory(baseModel);
            if(history != null) {
                // The listener sees each record once on its own here, and again later inside the
                // flushed batch.
                notifyHistory(history); // 存储缓存
                batch.add(history); // 缓存
            }
        } else{
            forwardToNext(baseModel);
        }
    }

    private void forwardToNext(IBaseEventReportModel baseModel){
        if(next != null){
            next.report(baseModel);
        }
    }

    /** 执行配置 */
    void applyConfig(IEventConfigModel config){
        this.config = config;
        // build batch queue
        int maxSize = config.getCount();
        String delayTimeStr = config.getTime();
        // A time that is missing or not a whole number, such as "abc", falls back to 0, while
        // "5000" gives 5000.
        long delayTime = 0;
        try{
            delayTime = Long.parseLong(delayTimeStr);
        } catch (NumberFormatException e){
            delayTime = 0;
        }
        // A new queue is built on every call, and BatchQueue clamps the count to at least 1.
        batch = new BatchQueue<>(maxSize, delayTime);
    }

    /** code set 包含才去缓存 */
    private boolean shouldCache(IBaseEventReportModel baseModel){
        // With no code set, or an empty one, nothing is cached and every event is forwarded.
        if(config == null || config.getCodes() == null || config.getCodes().isEmpty()){
            return false;
        }
        return config.getCodes().contains(baseModel.getEventCode());
    }
    /** 缓存通知 */
    private void notifyHistory(HistoryDbModel history){
        if(listener != null){
            listener.onHistory(history);
        }
    }
    private void notifyHistoryBatch(List<HistoryDbModel> histories){
        if(listener != null){
            listener.onHistoryBatch(histories);
        }
    }

    void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    void setNext(EventReporter next) {
        this.next = next;
    }

    interface HistoryListener{
        /** 缓存通知 */
        void onHistory(HistoryDbModel history);

        void onHistoryBatch(List<HistoryDbModel> histories);
    }
}
