// Stand-in for the AMPS ad SDK's AMPSRequestParameters: one ad request (ad space id, timeout and
// the ad area's size in pixels).
package xyz.calretra.amps.config;

public class AMPSRequestParameters {
    private final String spaceId;
    private final int timeOut;
    private final int width;
    private final int height;

    private AMPSRequestParameters(Builder builder) {
        spaceId = builder.spaceId;
        timeOut = builder.timeOut;
        width = builder.width;
        height = builder.height;
    }

    public String getSpaceId() {
        return spaceId;
    }

    @Override
    public String toString() {
        return "space=" + spaceId + " timeout=" + timeOut + "ms size=" + width + "x" + height;
    }

    public static class Builder {
        private String spaceId;
        private int timeOut;
        private int width;
        private int height;

        public Builder setSpaceId(String spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public AMPSRequestParameters build() {
            return new AMPSRequestParameters(this);
        }
    }
}
