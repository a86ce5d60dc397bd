/*
 * Public-field event record with long start and end times, thumbnail fields, an int src and a
 * selection flag.
 */
package com.tencent.iot.explorer.link.mvp.model;

public class EventsModel {
    public String ProductId;
    public String DeviceName;
    public long StartTime;
    public long EndTime;
    public String EventID;
    public String Data;
    public String UploadStatus;
    public String ThumbnailURL;
    public String Thumbnail;
    public int src;
    public boolean isSelected;
}
