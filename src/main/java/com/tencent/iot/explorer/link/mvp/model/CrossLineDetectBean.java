/*
 * Holds the cross-line detection property as fastjson reads and writes it. Each field is tied by
 * @JSONField to a key of the same name, so the JSON keys are Enable, Start_X, Start_Y, End_X and
 * End_Y, whatever the accessor names are.
 */
package com.tencent.iot.explorer.link.mvp.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The camera's cross-line detection (property CrossLineDetect): on/off and the line's two ends in
 * the 640x360 frame, named like AreaPointBean's corners.
 */
public class CrossLineDetectBean {
    /**
     * An int flag, not a boolean, so it is written as a number.
     */
    @JSONField(name = "Enable")
    private int Enable;
    /**
     * Start_X and Start_Y are one end of the line, End_X and End_Y the other; no value is
     * range-checked here.
     */
    @JSONField(name = "Start_X")
    private int Start_X;
    @JSONField(name = "Start_Y")
    private int Start_Y;
    @JSONField(name = "End_X")
    private int End_X;
    @JSONField(name = "End_Y")
    private int End_Y;

    public int getEnable() {
        return Enable;
    }

    public void setEnable(int enable) {
        Enable = enable;
    }

    public int getStart_X() {
        return Start_X;
    }

    public void setStart_X(int x) {
        Start_X = x;
    }

    public int getStart_Y() {
        return Start_Y;
    }

    public void setStart_Y(int y) {
        Start_Y = y;
    }

    public int getEnd_X() {
        return End_X;
    }

    public void setEnd_X(int x) {
        End_X = x;
    }

    public int getEnd_Y() {
        return End_Y;
    }

    public void setEnd_Y(int y) {
        End_Y = y;
    }
}
