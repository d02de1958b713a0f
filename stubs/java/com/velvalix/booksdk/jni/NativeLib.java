package com.velvalix.booksdk.jni;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the book SDK's native MP3 decoder (a JNI library shipped only as a device binary,
 * which cannot be had here). It reads the real MP3 frame headers -- sample rate, bitrate, channel
 * mode, samples per frame -- and walks the file frame by frame, so opening, seeking, duration and
 * the play position behave as on a device; the PCM it hands out is silence.
 */
public class NativeLib {
    private static final int[][] BITRATES_V1 = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}};
    private static final int[][] BITRATES_V2 = {
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private RandomAccessFile file;
    private int sampleRate;
    private int bitrate;
    private int mode;
    private int extMode;
    private int channels;
    /**
     * Samples per channel not yet handed out from the frames read so far.
     */
    private long pendingSamples;
    /**
     * Samples per channel handed out since the file was opened.
     */
    private long playedSamples;

    /**
     * Opens the file at byte position startPos (0 skips an ID3v2 tag) and reads the first frame
     * header. Returns a positive handle, or -1 when no MP3 frame is found.
     */
    public int init(String path, long startPos) {
        closeAudioFile();
        try {
            file = new RandomAccessFile(path, "r");
            sampleRate = 0;
            long position = startPos;
            if (position == 0) {
                position = skipId3(file);
            }
            file.seek(position);
            int[] header = nextFrame();
            if (header == null) {
                closeAudioFile();
                return -1;
            }
            file.seek(position);
            pendingSamples = 0;
            playedSamples = 0;
            return 1;
        } catch (IOException e) {
            closeAudioFile();
            return -1;
        }
    }

    public int getAudioSamplerate() {
        return sampleRate;
    }

    /**
     * Bitrate of the first frame, in bits per second.
     */
    public int getAudioBitrate() {
        return bitrate;
    }

    /**
     * Channel mode field of the frame header: 0 stereo, 1 joint stereo, 2 dual channel, 3 mono.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Mode extension field of the frame header.
     */
    public int getExtMode() {
        return extMode;
    }

    /**
     * Fills up to len values of buffer with the next decoded PCM (silence here) and returns how
     * many were filled; 0 at the end of the file.
     */
    public int getAudioBuf(short[] buffer, int len) {
        if (file == null) {
            return 0;
        }
        int wantedSamples = len / channels;
        try {
            while (pendingSamples < wantedSamples) {
                int[] header = nextFrame();
                if (header == null) {
                    break;
                }
                pendingSamples += header[1];
            }
        } catch (IOException e) {
            return 0;
        }
        int samples = (int) Math.min(pendingSamples, wantedSamples);
        int values = samples * channels;
        for (int i = 0; i < values; i++) {
            buffer[i] = 0;
        }
        pendingSamples -= samples;
        playedSamples += samples;
        return values;
    }

    /**
     * Milliseconds of audio handed out since the file was opened.
     */
    public int getTime() {
        return sampleRate == 0 ? 0 : (int) (playedSamples * 1000 / sampleRate);
    }

    public void closeAudioFile() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }

    private static long skipId3(RandomAccessFile file) throws IOException {
        byte[] tag = new byte[10];
        file.seek(0);
        if (file.read(tag) == 10 && tag[0] == 'I' && tag[1] == 'D' && tag[2] == '3') {
            int size = ((tag[6] & 0x7f) << 21) | ((tag[7] & 0x7f) << 14) | ((tag[8] & 0x7f) << 7) | (tag[9] & 0x7f);
            return 10 + size;
        }
        return 0;
    }

    /**
     * Finds the next frame header from the file pointer, fills the stream fields from it, and
     * moves the pointer past the frame. Returns {frame length, samples per channel}, or null at
     * the end of the file.
     */
    private int[] nextFrame() throws IOException {
        while (true) {
            long start = file.getFilePointer();
            int b1 = file.read();
            if (b1 < 0) {
                return null;
            }
            if (b1 != 0xff) {
                continue;
            }
            int b2 = file.read();
            int b3 = file.read();
            int b4 = file.read();
            if (b4 < 0) {
                return null;
            }
            int version = (b2 >> 3) & 3;       // 3 = MPEG1, 2 = MPEG2, 0 = MPEG2.5
            int layer = (b2 >> 1) & 3;         // 3 = I, 2 = II, 1 = III
            int bitrateIndex = (b3 >> 4) & 0xf;
            int rateIndex = (b3 >> 2) & 3;
            if ((b2 & 0xe0) != 0xe0 || version == 1 || layer == 0 || bitrateIndex == 0
                    || bitrateIndex == 15 || rateIndex == 3) {
                file.seek(start + 1);
                continue;
            }
            boolean mpeg1 = version == 3;
            int layerIndex = 3 - layer;        // 0 = I, 1 = II, 2 = III
            int kbps = (mpeg1 ? BITRATES_V1 : BITRATES_V2)[layerIndex][bitrateIndex];
            int rate = SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            int padding = (b3 >> 1) & 1;
            int samples = layerIndex == 0 ? 384 : (layerIndex == 2 && !mpeg1 ? 576 : 1152);
            int length = layerIndex == 0
                    ? (12 * kbps * 1000 / rate + padding) * 4
                    : samples / 8 * kbps * 1000 / rate + padding;
            if (sampleRate == 0) {
                sampleRate = rate;
                bitrate = kbps * 1000;
                mode = (b4 >> 6) & 3;
                extMode = (b4 >> 4) & 3;
                channels = mode == 3 ? 1 : 2;
            }
            file.seek(start + Math.max(length, 4));
            return new int[]{length, samples};
        }
    }
}
