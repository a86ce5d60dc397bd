/*
 * Public-field pair of strings, iccid and cops, both null until assigned.
 */
package com.tencent.iot.explorer.link.mvp.model;

public class SimInfoModel {
    public String iccid;
    public String cops;
}
