/*
 * Stand-in for the IoT video SDK's talk recorder: captures the microphone with AudioRecord on a
 * thread of its own and sends each PCM chunk to the device over the P2P link, through
 * com.tencent.xnet.XP2P.dataSend(id, data, len) of the app's P2P layer (looked up at run time,
 * as this module cannot see the app). No encoder: the device gets raw PCM.
 */
package com.tencent.iot.video.link.util.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;

public class AudioRecordUtil {
    private static final String TAG = "AudioRecordUtil";

    private final Context context;
    private final String deviceId;
    private final int sampleRate;
    private final int channel;
    private final int bitDepth;
    private volatile Thread worker;

    public AudioRecordUtil(Context context, String deviceId, int sampleRate, int channel, int bitDepth) {
        this.context = context;
        this.deviceId = deviceId;
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.bitDepth = bitDepth;
    }

    /** Throws if the microphone cannot be opened (no permission, bad format). */
    public synchronized void start() {
        if (worker != null) return;
        int size = AudioRecord.getMinBufferSize(sampleRate, channel, bitDepth);
        if (size <= 0) throw new IllegalStateException("unsupported audio format");
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel, bitDepth, size * 2);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IllegalStateException("microphone unavailable");
        }
        record.startRecording();
        Thread t = new Thread(() -> capture(record, size), "AudioRecordUtil");
        worker = t;
        t.start();
    }

    public void stop() {
        Thread t;
        synchronized (this) {
            t = worker;
            worker = null;
        }
        if (t == null) return;
        try {
            t.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void capture(AudioRecord record, int size) {
        Method send = null;
        try {
            send = Class.forName("com.tencent.xnet.XP2P", true, context.getClassLoader())
                    .getMethod("dataSend", String.class, byte[].class, int.class);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "no P2P layer to send talk audio to: " + e);
        }
        byte[] buffer = new byte[size];
        long bytesPerSecond = (long) sampleRate * record.getChannelCount()
                * (bitDepth == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2);
        long started = System.nanoTime();
        long total = 0;
        try {
            while (worker == Thread.currentThread()) {
                int n = record.read(buffer, 0, buffer.length);
                if (n > 0 && send != null) send.invoke(null, deviceId, Arrays.copyOf(buffer, n), n);
                total += Math.max(n, 0);
                // Keeps to the microphone's pace even where read does not block.
                long aheadMs = total * 1000 / bytesPerSecond - (System.nanoTime() - started) / 1_000_000;
                Thread.sleep(Math.max(aheadMs, n > 0 ? 0 : 10));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ReflectiveOperationException | LinkageError e) {
            Log.e(TAG, "talk audio send failed: " + e);
        } finally {
            record.stop();
            record.release();
        }
    }
}
