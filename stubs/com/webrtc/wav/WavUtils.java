// Stand-in for a small WAV helper: the 44-byte header of a PCM WAV file, and putting it in front
// of a file of raw PCM samples.
package com.webrtc.wav;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WavUtils {

    /**
     * RIFF/WAVE header with a PCM "fmt " chunk and a "data" chunk of pcmByteLength bytes.
     */
    public static byte[] generateWavFileHeader(int pcmByteLength, int sampleRate, int channels, int bitsPerSample) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[]{'R', 'I', 'F', 'F'}).putInt(36 + pcmByteLength).put(new byte[]{'W', 'A', 'V', 'E'});
        header.put(new byte[]{'f', 'm', 't', ' '}).putInt(16).putShort((short) 1).putShort((short) channels);
        header.putInt(sampleRate).putInt(sampleRate * channels * bitsPerSample / 8);
        header.putShort((short) (channels * bitsPerSample / 8)).putShort((short) bitsPerSample);
        header.put(new byte[]{'d', 'a', 't', 'a'}).putInt(pcmByteLength);
        return header.array();
    }

    /**
     * Rewrites the file as the header followed by its former content. A read or write failure is
     * only printed.
     */
    public static void writeHeader(File file, byte[] header) {
        try {
            byte[] data = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(data);
            } finally {
                in.close();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(header);
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
