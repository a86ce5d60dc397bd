package com.tencent.iot.explorer.link.mvp.model;

/** An alert voice setting of a device (VigilanceActivity keeps a field of this type). */
public class AlertInfoBean {
}
