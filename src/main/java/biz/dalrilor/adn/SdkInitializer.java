/*
 * Runs SDK startup once, as a lazily created singleton. The first start call submits a config task
 * and a report task to a shared thread pool, each only if its URL is non-empty; start is
 * synchronized.
 */
package biz.dalrilor.adn;

import android.content.Context;
import android.text.TextUtils;

import biz.dalrilor.adn.ad.model.impl.resp.cfg.root.requrl.RequestUrlModel;

import xyz.calretra.common.v2.thread.pool.IBaseThreadPool;
import xyz.calretra.common.v2.thread.pool.ScopeThreadPoolManager;

public class SdkInitializer {

    private boolean initialized = false;

    private SdkInitializer() {
        // Throws if an instance already exists, so any construction after the holder's one fails.
        if (InstanceHolder.instance != null) {
            throw new RuntimeException("Singleton ...");
        }
    }

    public synchronized void start(final Context context, RequestUrlModel requestUrlModel) {

        if (initialized) {
            return;
        }
        // The flag is set before the null check, so a first call with a null model still uses up
        // the one start, and later calls do nothing.
        initialized = true;

        if (requestUrlModel == null) {
            return;
        }

        String cfgUrl = requestUrlModel.getCfgUrl();
        String reportUrl = requestUrlModel.getReportUrl();

        IBaseThreadPool threadPool = ScopeThreadPoolManager.getInstance()
                .getOrCreateImplement(context.getApplicationContext());

        if (!TextUtils.isEmpty(cfgUrl)) {
            threadPool.executeRequestAsyncTask(new ConfigRequestTask(context, cfgUrl));
        }

        if (!TextUtils.isEmpty(reportUrl)) {
            threadPool.executeRequestAsyncTask(new ReportRequestTask(context, reportUrl));
        }
    }

    public static SdkInitializer getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static SdkInitializer instance = new SdkInitializer();
    }
}
