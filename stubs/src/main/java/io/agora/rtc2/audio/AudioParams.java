/*
 * Stand-in for the Agora RTC SDK: an audio format an IAudioFrameObserver asks for. The stand-in
 * engine never asks an observer for its formats (it takes the engine's audio frame parameters),
 * so nothing of it is kept.
 */
package io.agora.rtc2.audio;

public class AudioParams {
    public AudioParams(int sampleRate, int channel, int mode, int samplesPerCall) {
    }
}
