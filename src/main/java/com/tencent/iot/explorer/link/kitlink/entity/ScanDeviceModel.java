/*
 * Public-field record for a scanned device's product: category, icon URLs, status, name,
 * description, product id, template, state, update time, network type and product type.
 */
package com.tencent.iot.explorer.link.kitlink.entity;

public class ScanDeviceModel {
    public int CategoryId;
    public String CategoryKey;
    public String IconUrl;
    public String DevStatus;
    public String Name;
    public String IconUrlGrid;
    public String Description;
    public String ProductId;
    public String AppTemplate;
    public String State;
    public long UpdateTime;
    public String NetType;
    public int ProductType;
}
