/*
 * Reads the whole WAV into memory and walks its RIFF chunks to find the format and the samples. It
 * averages all channels into one track, stretches that track to the new rate by linear
 * interpolation, then writes a new 44-byte header followed by the samples. I/O errors and runtime
 * exceptions, including those from a malformed file, end in false instead of escaping.
 */
package com.tencent.iot.explorer.link.kitlink.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** Converts a 16-bit PCM WAV file to another sample rate, mono, by linear interpolation. */
public class AudioResampler {

    /** Writes in, resampled to sampleRate, as a mono 16-bit WAV to out; false if in is no such WAV. */
    public static boolean resampleWav(File in, File out, int sampleRate) {
        try {
            ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(in.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            if (wav.remaining() < 12 || wav.getInt(0) != 0x46464952 || wav.getInt(8) != 0x45564157) {
                return false; // not "RIFF....WAVE"
            }
            int channels = 0, rate = 0, bits = 0, dataAt = -1, dataLen = 0;
            // Each chunk is a 4-byte id, a 4-byte length and a body; fmt fields are read at fixed
            // offsets from the chunk start: channels at +10, rate at +12, bits at +22.
            for (int at = 12; at + 8 <= wav.limit(); ) {
                int id = wav.getInt(at), len = wav.getInt(at + 4);
                if (id == 0x20746d66) { // "fmt "
                    channels = wav.getShort(at + 10);
                    rate = wav.getInt(at + 12);
                    bits = wav.getShort(at + 22);
                } else if (id == 0x61746164) { // "data"
                    dataAt = at + 8;
                    // Clamped to the bytes actually present, so a truncated file is read only up
                    // to its end.
                    dataLen = Math.min(len, wav.limit() - dataAt);
                    break;
                }
                // A chunk of odd length is followed by one pad byte, which is skipped too.
                at += 8 + len + (len & 1);
            }
            if (dataAt < 0 || bits != 16 || channels < 1 || rate <= 0) {
                return false;
            }
            // Bytes per frame are 2 per channel: 48000 data bytes of stereo give 12000 frames.
            int frames = dataLen / (2 * channels);
            short[] mono = new short[frames];
            for (int i = 0; i < frames; i++) {
                int sum = 0;
                for (int c = 0; c < channels; c++) {
                    sum += wav.getShort(dataAt + (i * channels + c) * 2);
                }
                // Integer division truncates toward zero: samples 100 and -51 sum to 49, giving
                // 24.
                mono[i] = (short) (sum / channels);
            }
            // Multiplied as long so large files cannot overflow: 12000 frames from 16000 Hz to
            // 8000 Hz give 6000.
            int outFrames = (int) ((long) frames * sampleRate / rate);
            ByteBuffer pcm = ByteBuffer.allocate(outFrames * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < outFrames; i++) {
                // Going from 8000 Hz to 16000 Hz, output 3 maps to pos 1.5, so j is 1, f is 0.5,
                // and the sample is the mean of mono[1] and mono[2]; next is clamped at the last
                // frame.
                double pos = (double) i * rate / sampleRate;
                int j = (int) pos;
                double f = pos - j;
                int next = Math.min(j + 1, frames - 1);
                pcm.putShort((short) Math.round(mono[j] * (1 - f) + mono[next] * f));
            }
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            // RIFF size is 36 plus the data bytes; format 1 (PCM), one channel, byte rate of
            // sampleRate times 2, block align 2, 16 bits.
            header.putInt(0x46464952).putInt(36 + outFrames * 2).putInt(0x45564157)
                    .putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16)
                    .putInt(0x61746164).putInt(outFrames * 2);
            try (FileOutputStream stream = new FileOutputStream(out)) {
                stream.write(header.array());
                stream.write(pcm.array());
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
