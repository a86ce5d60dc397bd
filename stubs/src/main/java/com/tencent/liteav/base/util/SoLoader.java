/*
 * Stand-in for the LiteAV SDK base: loads the native side of the IoT engine, here the stand-in
 * JNI library libliteav-iot.so that the stubs module builds from src/main/c/liteav_iot.c.
 */
package com.tencent.liteav.base.util;

public class SoLoader {
    public static synchronized void loadAllLibraries() {
        System.loadLibrary("liteav-iot");
    }
}
