// Stand-in for the native WebRTC noise suppression (NS) and automatic gain control (AGC)
// bindings: without the native library the sound passes through unchanged. As with the native
// code, each processor must be initialised before it processes and is freed afterwards.
package com.webrtc.jni;

public class WebRtcUtils {

    /** Sample rate each processor was set up for; 0 when it is not set up. */
    private static int nsSampleRate;
    private static int agcSampleRate;

    public static void webRtcAgcInit(int minLevel, int maxLevel, int sampleRate) {
        agcSampleRate = sampleRate;
    }

    public static void webRtcNsInit(int sampleRate) {
        nsSampleRate = sampleRate;
    }

    /**
     * Returns the input samples as they are.
     */
    public static short[] webRtcNsProcess(int sampleRate, int length, short[] in) {
        if (nsSampleRate == 0) {
            throw new IllegalStateException("noise suppression not initialised");
        }
        return in;
    }

    /**
     * Copies the first length input samples to out.
     */
    public static void webRtcAgcProcess(short[] in, short[] out, int length) {
        if (agcSampleRate == 0) {
            throw new IllegalStateException("gain control not initialised");
        }
        System.arraycopy(in, 0, out, 0, length);
    }

    public static void webRtcNsFree() {
        nsSampleRate = 0;
    }

    public static void webRtcAgcFree() {
        agcSampleRate = 0;
    }
}
