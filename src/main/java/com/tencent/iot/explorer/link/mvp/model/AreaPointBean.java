/*
 * Serializable value object holding an Enable int and four named corner points as separate X and Y
 * ints, all defaulting to 0. fastjson annotations map its fields to JSON keys. Each field has a
 * plain getter and setter with no validation, so any int, negatives included, is stored as given.
 */
package com.tencent.iot.explorer.link.mvp.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AreaPointBean implements Serializable {

    /**
     * Each annotation pins the JSON key to the capitalized name written here, so the keys read and
     * written match these names rather than names derived from the accessor methods.
     */
    @JSONField(name = "Enable")
    private int Enable;
    @JSONField(name = "LeftBottom_X")
    private int LeftBottom_X;
    @JSONField(name = "LeftBottom_Y")
    private int LeftBottom_Y;
    @JSONField(name = "LeftTop_X")
    private int LeftTop_X;
    @JSONField(name = "LeftTop_Y")
    private int LeftTop_Y;
    @JSONField(name = "RightBottom_X")
    private int RightBottom_X;
    @JSONField(name = "RightBottom_Y")
    private int RightBottom_Y;
    @JSONField(name = "RightTop_X")
    private int RightTop_X;
    @JSONField(name = "RightTop_Y")
    private int RightTop_Y;

    /**
     * The public no-argument constructor leaves every coordinate and Enable at 0, giving fastjson
     * an empty instance to fill through the setters.
     */
    public AreaPointBean() {
    }

    public int getEnable() {
        return this.Enable;
    }

    public int getLeftBottom_X() {
        return this.LeftBottom_X;
    }

    public int getLeftBottom_Y() {
        return this.LeftBottom_Y;
    }

    public int getLeftTop_X() {
        return this.LeftTop_X;
    }

    public int getLeftTop_Y() {
        return this.LeftTop_Y;
    }

    public int getRightBottom_X() {
        return this.RightBottom_X;
    }

    public int getRightBottom_Y() {
        return this.RightBottom_Y;
    }

    public int getRightTop_X() {
        return this.RightTop_X;
    }

    public int getRightTop_Y() {
        return this.RightTop_Y;
    }

    public void setEnable(int enable) {
        this.Enable = enable;
    }

    public void setLeftBottom_X(int leftBottom_X) {
        this.LeftBottom_X = leftBottom_X;
    }

    public void setLeftBottom_Y(int leftBottom_Y) {
        this.LeftBottom_Y = leftBottom_Y;
    }

    public void setLeftTop_X(int leftTop_X) {
        this.LeftTop_X = leftTop_X;
    }

    public void setLeftTop_Y(int leftTop_Y) {
        this.LeftTop_Y = leftTop_Y;
    }

    public void setRightBottom_X(int rightBottom_X) {
        this.RightBottom_X = rightBottom_X;
    }

    public void setRightBottom_Y(int rightBottom_Y) {
        this.RightBottom_Y = rightBottom_Y;
    }

    public void setRightTop_X(int rightTop_X) {
        this.RightTop_X = rightTop_X;
    }

    public void setRightTop_Y(int rightTop_Y) {
        this.RightTop_Y = rightTop_Y;
    }

}
