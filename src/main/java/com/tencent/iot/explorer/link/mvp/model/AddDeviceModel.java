/*
 * Mutable holder grouping an image id, name, tips, speed flag and type.
 */
package com.tencent.iot.explorer.link.mvp.model;

public class AddDeviceModel {
    public int imgSrc;
    public String name;
    public String tips;
    public boolean speed;
    public int type;
}
