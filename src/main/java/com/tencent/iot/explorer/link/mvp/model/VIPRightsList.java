/*
 * A plain mutable bean: each getter returns what its setter stored, with no checks or conversions.
 */
package com.tencent.iot.explorer.link.mvp.model;

/** One membership right from the server: a feature key, whether it is on, and its value. */
public class VIPRightsList {
    private String featureKey;
    /**
     * A primitive, so it is false until set.
     */
    private boolean enabled;
    /**
     * The two value fields are boxed, so either can be null when the right has no value of that
     * kind; unboxing one without a null check throws.
     */
    private Integer intFeatureValue;
    private Boolean booleanFeatureValue;

    public String getFeatureKey() {
        return featureKey;
    }

    public void setFeatureKey(String featureKey) {
        this.featureKey = featureKey;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Integer getIntFeatureValue() {
        return intFeatureValue;
    }

    public void setIntFeatureValue(Integer intFeatureValue) {
        this.intFeatureValue = intFeatureValue;
    }

    public Boolean getBooleanFeatureValue() {
        return booleanFeatureValue;
    }

    public void setBooleanFeatureValue(Boolean booleanFeatureValue) {
        this.booleanFeatureValue = booleanFeatureValue;
    }
}
