/*
 * Logs cache read sizes for the media cache data source and takes no action when the cache is
 * ignored.
 */
package com.sy.adsdk.core.player

import androidx.media3.datasource.cache.CacheDataSource
import com.sy.adsdk.common.AdLogger

internal class CacheEventListener : CacheDataSource.EventListener {

    override fun onCachedBytesRead(cacheSizeBytes: Long, cachedBytesRead: Long) {
        // The check skips building the log string when logging is off.
        if(AdLogger.enabled){
            AdLogger.log("", "onCachedBytesRead  $cacheSizeBytes ,$cachedBytesRead ")
        }
    }


    override fun onCacheIgnored(reason: Int) {

    }
}
