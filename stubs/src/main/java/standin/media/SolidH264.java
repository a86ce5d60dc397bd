/*
 * Stand-in helper shared by the Agora RTC, LiteAV player and LiteAV IoT engine stand-ins: the
 * "camera picture" they hand out. A tiny H.264 Baseline encoder of one solid-coloured 320x180
 * picture (key frames are I_PCM macroblocks, other frames are all-skip P slices), an MP4 writer
 * over MediaMuxer and the colour as ARGB (what the RTC stand-in draws into a view). The colour
 * comes from a seed (a uid, a channel), so different lenses look different.
 */
package standin.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class SolidH264 {
    public static final int WIDTH = 320;
    public static final int HEIGHT = 180;
    public static final int FPS = 15;
    /** A key frame every two seconds. */
    public static final int GOP = 2 * FPS;
    private static final int MB_W = (WIDTH + 15) / 16;
    private static final int MB_H = (HEIGHT + 15) / 16;
    private static final byte[] START_CODE = {0, 0, 0, 1};

    private final int y;
    private final int cb;
    private final int cr;
    private int frameNum;
    private int idrId;

    public SolidH264(int seed) {
        // Every sample stays well above zero, so no PCM byte can look like a start code.
        y = 60 + ((seed * 53) & 0x7f);
        cb = 90 + ((seed * 29) & 0x3f);
        cr = 90 + ((seed * 17) & 0x3f);
    }

    public byte[] sps() {
        Bits b = new Bits();
        b.u(8, 66).u(8, 0xC0).u(8, 30);          // Baseline, constraint sets 0 and 1, level 3.0
        b.ue(0).ue(0).ue(2).ue(1).u(1, 0);        // sps id, log2_max_frame_num-4, poc type 2, 1 ref
        b.ue(MB_W - 1).ue(MB_H - 1).u(1, 1).u(1, 1);
        b.u(1, 1).ue(0).ue(0).ue(0).ue((MB_H * 16 - HEIGHT) / 2);   // crop the bottom rows
        b.u(1, 0);                                // no VUI
        return b.nal(0x67);
    }

    public byte[] pps() {
        Bits b = new Bits();
        b.ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0);
        b.se(0).se(0).se(0).u(1, 1).u(1, 0).u(1, 0);  // deblocking control present, rest off
        return b.nal(0x68);
    }

    /** One frame as Annex B; a key frame is an IDR, led by SPS and PPS when withParams. */
    public byte[] next(boolean key, boolean withParams) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (key && withParams) {
            out.writeBytes(START_CODE);
            out.writeBytes(sps());
            out.writeBytes(START_CODE);
            out.writeBytes(pps());
        }
        out.writeBytes(START_CODE);
        out.writeBytes(key ? idr() : skipFrame());
        return out.toByteArray();
    }

    private byte[] idr() {
        Bits b = new Bits();
        b.ue(0).ue(7).ue(0).u(4, 0).ue(idrId++ & 0xffff);   // I slice, frame_num 0, idr_pic_id
        b.u(1, 0).u(1, 0).se(0).ue(1);                      // ref marking, qp delta, no deblocking
        for (int mb = 0; mb < MB_W * MB_H; mb++) {
            b.ue(25).align();                               // I_PCM
            for (int i = 0; i < 256; i++) b.u(8, y);
            for (int i = 0; i < 64; i++) b.u(8, cb);
            for (int i = 0; i < 64; i++) b.u(8, cr);
        }
        frameNum = 1;
        return b.nal(0x65);
    }

    private byte[] skipFrame() {
        Bits b = new Bits();
        b.ue(0).ue(5).ue(0).u(4, frameNum);          // P slice
        frameNum = (frameNum + 1) & 15;
        b.u(1, 0).u(1, 0).u(1, 0).se(0).ue(1);       // no override, no reordering, sliding window
        b.ue(MB_W * MB_H);                           // every macroblock skipped
        return b.nal(0x41);
    }

    /** Writes durationMs of this picture (at least one frame) as an MP4. */
    public static void writeMp4(String path, long durationMs, int seed) throws IOException {
        SolidH264 enc = new SolidH264(seed);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, WIDTH, HEIGHT);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FPS);
        format.setByteBuffer("csd-0", ByteBuffer.wrap(enc.withStartCode(enc.sps())));
        format.setByteBuffer("csd-1", ByteBuffer.wrap(enc.withStartCode(enc.pps())));
        MediaMuxer muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            int track = muxer.addTrack(format);
            muxer.start();
            long frames = Math.max(1, durationMs * FPS / 1000);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (long i = 0; i < frames; i++) {
                boolean key = i % GOP == 0;
                byte[] sample = enc.next(key, false);
                info.set(0, sample.length, i * 1_000_000L / FPS, key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                muxer.writeSampleData(track, ByteBuffer.wrap(sample), info);
            }
            muxer.stop();
        } finally {
            muxer.release();
        }
    }

    /** The picture's colour as ARGB (BT.601 conversion of the solid colour). */
    public static int color(int seed) {
        SolidH264 c = new SolidH264(seed);
        int r = clamp(c.y + 1.402 * (c.cr - 128));
        int g = clamp(c.y - 0.344 * (c.cb - 128) - 0.714 * (c.cr - 128));
        int b = clamp(c.y + 1.772 * (c.cb - 128));
        return 0xff000000 | r << 16 | g << 8 | b;
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    private byte[] withStartCode(byte[] nal) {
        byte[] out = new byte[START_CODE.length + nal.length];
        System.arraycopy(START_CODE, 0, out, 0, START_CODE.length);
        System.arraycopy(nal, 0, out, START_CODE.length, nal.length);
        return out;
    }

    /** Bit writer for RBSP: fixed-width and Exp-Golomb fields, then NAL packing. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int cur;
        private int count;

        Bits u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = cur << 1 | ((value >>> i) & 1);
                if (++count == 8) {
                    out.write(cur);
                    cur = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int x = value + 1;
            int len = 32 - Integer.numberOfLeadingZeros(x);
            return u(len - 1, 0).u(len, x);
        }

        Bits se(int value) {
            return ue(value > 0 ? 2 * value - 1 : -2 * value);
        }

        Bits align() {
            while (count != 0) u(1, 0);
            return this;
        }

        /** rbsp_trailing_bits, then the header byte and emulation prevention. */
        byte[] nal(int header) {
            u(1, 1).align();
            ByteArrayOutputStream nal = new ByteArrayOutputStream();
            nal.write(header);
            int zeros = 0;
            for (byte v : out.toByteArray()) {
                if (zeros >= 2 && (v & 0xff) <= 3) {
                    nal.write(3);
                    zeros = 0;
                }
                nal.write(v);
                zeros = v == 0 ? zeros + 1 : 0;
            }
            return nal.toByteArray();
        }
    }
}
