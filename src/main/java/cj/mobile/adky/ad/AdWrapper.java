/*
 * Adapts a cached ad to the public ADKYAd interface. Each getter builds a new info object or map
 * from the wrapped CacheAd on every call, so the result reflects the ad's state at that moment.
 */
package cj.mobile.adky.ad;

import cj.mobile.adky.cache.CacheAd;
import cj.mobile.adky.sdk.api.format.ADKYAd;
import cj.mobile.adky.sdk.api.format.ADKYAdEcpmInfo;
import cj.mobile.adky.sdk.api.format.ADKYAdPlaceInfo;
import cj.mobile.adky.util.AdInfoUtil;

import java.util.Map;

public final class AdWrapper implements ADKYAd {
    public final CacheAd ad;

    public AdWrapper(CacheAd ad) {
        this.ad = ad;
    }

    @Override
    public final ADKYAdEcpmInfo getEcpmInfo() {
        return new AdEcpmInfoImpl(this.ad);
    }

    @Override
    public final ADKYAdPlaceInfo getPlaceInfo() {
        return new AdPlaceInfoImpl(this.ad);
    }

    @Override
    public final Map getExtraInfo() {
        // A null wrapped ad yields null here, not an empty map.
        return this.ad != null ? AdInfoUtil.toExtraMap(this.ad.adSource) : null;
    }
}
