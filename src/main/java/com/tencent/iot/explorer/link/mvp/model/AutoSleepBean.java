/*
 * Serializable holder of two ints, type and si, each with a plain getter and setter; both default
 * to 0.
 */
package com.tencent.iot.explorer.link.mvp.model;

import java.io.Serializable;

public class AutoSleepBean implements Serializable {
    public int type;
    public int si;

    public int getSi() {
        return si;
    }

    public int getType() {
        return type;
    }

    public void setSi(int si) {
        this.si = si;
    }

    public void setType(int type) {
        this.type = type;
    }
}
