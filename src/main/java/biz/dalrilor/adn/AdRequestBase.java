/*
 * Holds the parameters of an ad request in final fields, filled through a generic Builder that a
 * concrete subclass completes. A caller sets options on the builder and calls build with the space
 * id. build hands the builder to the subclass's createAd, which is expected to pass it to the
 * protected constructor, where each value is read once. Playback options are gathered into a
 * MediaConfigImpl snapshot, and the server-to-server string is wrapped only when it is present.
 */
package biz.dalrilor.adn;

import android.text.TextUtils;

import java.util.List;

import biz.dalrilor.adn.MediaPlayback.MediaConfig;

public abstract class AdRequestBase {

    /**
     * 广告位id
     */
    protected final String spaceId;
    /**
     * 请求广告条数
     */
    protected final int adCount;
    /**
     * 广告素材大小
     */
    protected final float[] expressSizePixel;
    /**
     * 超时时长
     */
    protected final long timeoutMillion;

    private final MediaConfig mediaConfig;
    protected final AdType adType;
    /**
     * 订单ids
     */
    private final List<String> orderIds;
    /**
     * 服务器到服务器的请求参数
     */
    protected final S2SAdImpl s2SAdImpl;

    /**
     * Values are read from the builder only here, so changes made to the builder afterwards do not
     * reach this request; the ad type also comes from the builder, through buildAdType.
     */
    protected AdRequestBase(Builder<?> builder) {
        this.spaceId = builder.spaceId;
        this.adCount = builder.adCount;
        this.expressSizePixel = builder.expressSizePixel;
        this.timeoutMillion = builder.timeoutMillion;
        this.adType = builder.buildAdType();
        this.orderIds = builder.orderIds;
        // A null or empty string leaves s2SAdImpl null, so callers of getS2SAdImpl must handle
        // null.
        if (!TextUtils.isEmpty(builder.s2SAdImpl)) {
            this.s2SAdImpl = new S2SAdImpl(builder.s2SAdImpl);
        } else {
            this.s2SAdImpl = null;
        }
        this.mediaConfig = new MediaConfigImpl(builder);
    }

    public static abstract class Builder<T extends AdRequestBase> {

        private String spaceId;
        private int adCount;
        private long timeoutMillion;
        /**
         * Defaults are a size of {0, 0}, autoplay ALWAYS (value 0), no looping, muted playback,
         * and the control UI shown.
         */
        private float[] expressSizePixel = {0, 0};
        private int autoPlayCondition = AutoPlayCondition.ALWAYS.getValue();
        private boolean loopPlay = false;
        private boolean silentPlay = true;
        private boolean renderMediaUi = true;
        private List<String> orderIds;
        private String s2SAdImpl;

        /**
         * spaceId is assigned just before createAd so the constructor can read it; reusing the
         * builder with another id yields a request with that id and the other settings unchanged.
         */
        public T build(String spaceId) {
            this.spaceId = spaceId;
            return createAd(this);
        }

        protected Builder<T> setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        protected Builder<T> setExpressSizePixel(float width, float height) {
            this.expressSizePixel = new float[]{width, height};
            return this;
        }

        protected Builder<T> setTimeoutMillion(long timeoutMillion) {
            this.timeoutMillion = timeoutMillion;
            return this;
        }

        protected Builder<T> mediaAutoPlayCondition(AutoPlayCondition condition) {
            // A null condition stores 0, the same value as ALWAYS.
            this.autoPlayCondition = condition != null ? condition.getValue() : 0;
            return this;
        }

        protected Builder<T> mediaPlayLoop(boolean loop) {
            this.loopPlay = loop;
            return this;
        }

        protected Builder<T> mediaPlaySilent(boolean silentPlay) {
            this.silentPlay = silentPlay;
            return this;
        }

        protected Builder<T> mediaWithCtrlUi(boolean renderMediaUi) {
            this.renderMediaUi = renderMediaUi;
            return this;
        }

        protected abstract AdType buildAdType();

        /**
         * Subclasses return a new request built from this builder, and the base constructor then
         * asks the builder for the ad type.
         */
        protected abstract T createAd(Builder<T> builder);

        public Builder<T> setOrderIds(List<String> orderIds) {
            this.orderIds = orderIds;
            return this;
        }

        public Builder<T> setS2SAdImpl(String s2SAdImpl) {
            this.s2SAdImpl = s2SAdImpl;
            return this;
        }
    }

    public String getSpaceID() {
        return spaceId;
    }

    public AdType getAdType() {
        return adType;
    }

    public int getAdCount() {
        // Counts of zero or below become 1; for example, the builder default of 0 yields 1, while
        // 3 yields 3.
        return adCount > 0 ? adCount : 1;
    }

    public float[] getExpressViewSizePixel() {
        return expressSizePixel;
    }

    public long getTimeoutMillion() {
        return timeoutMillion;
    }

    public MediaConfig getMediaConfig() {
        return mediaConfig;
    }

    public List<String> getOrderIds() {
        return orderIds;
    }

    public S2SAdImpl getS2SAdImpl() {
        return s2SAdImpl;
    }

    public enum AutoPlayCondition {
        ALWAYS(0),
        WIFI_ONLY(1),
        NEVER(2);

        private final int value;

        AutoPlayCondition(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Read-only playback settings copied from the builder at construction. The autoplay condition
     * is kept as its int value: 0, 1 or 2 from the enum, or 0 when null was given.
     */
    private static class MediaConfigImpl implements MediaConfig {
        private final boolean loopPlay;
        private final boolean silentPlay;
        private final int autoPlayCondition;
        private final boolean renderMediaUi;

        private MediaConfigImpl(Builder<?> builder) {
            this.silentPlay = builder.silentPlay;
            this.loopPlay = builder.loopPlay;
            this.autoPlayCondition = builder.autoPlayCondition;
            this.renderMediaUi = builder.renderMediaUi;
        }

        @Override
        public int getAutoPlayCondition() {
            return autoPlayCondition;
        }

        @Override
        public boolean isLoopPlay() {
            return loopPlay;
        }

        @Override
        public boolean isSilentPlay() {
            return silentPlay;
        }

        @Override
        public boolean renderMediaUI() {
            return renderMediaUi;
        }
    }
}
