/*
 * Stand-in for the camera at the far end of the XP2P link: reads what the stand-in native
 * library libxnet-android (stubs/src/main/c/xnet.c) received, so tests can check it and the
 * stand-in server can list the voices uploaded to it.
 */
package com.tencent.xnet;

public final class StandInCamera {
    static {
        System.loadLibrary("xnet-android");
    }

    private StandInCamera() {
    }

    /** The bytes the camera reassembled from file_transfer chunks under this file name, or null. */
    public static native byte[] file(String filename);

    /** The names of the files the camera received whole over the id's sessions, each followed by ";". */
    public static native String files(String id);

    /** The talk audio dataSend handed over since the id's last runSendService, or null. */
    public static native byte[] talk(String id);
}
