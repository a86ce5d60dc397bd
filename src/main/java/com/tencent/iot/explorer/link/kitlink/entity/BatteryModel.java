/*
 * Holds remaining battery capacity and solar panel voltage, both starting at zero.
 */
package com.tencent.iot.explorer.link.kitlink.entity;

public class BatteryModel {
    /**
     * 剩余电池电量
     */
    public int BatteryCapacity = 0;
    /**
     * 太阳能板电压
     */
    public double SolarPanelVoltage = 0.0f;
}
