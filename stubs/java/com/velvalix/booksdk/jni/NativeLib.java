// Stand-in for the book SDK's native MP3 decoder (a JNI library shipped only as a device binary,
// which cannot be had here): reads the MP3 frame headers itself and decodes with Android's own
// MediaExtractor and MediaCodec.
package com.velvalix.booksdk.jni;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * MP3 decoder. init reads the first frame header (sample rate, bitrate, channel mode) and opens
 * Android's decoder on the file from that frame on; getAudioBuf hands out the decoded 16-bit PCM,
 * interleaved in the channel count the player derives from getMode/getExtMode (mode 1, or mode 3
 * with a non-zero extension, is two channels; any other is one), mixing or doubling the decoder's
 * channels to fit. When the device has no decoder for the file there is no PCM: getAudioBuf
 * answers 0, the end of the audio.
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

    /** How long one wait for a decoder buffer may take, in microseconds. */
    private static final long TIMEOUT_US = 10000;

    private int sampleRate;
    private int bitrate;
    private int mode;
    private int extMode;
    /**
     * Channels of the PCM handed out.
     */
    private int channels;

    private MediaExtractor extractor;
    private MediaCodec codec;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private boolean inputDone;
    private boolean outputDone;
    /**
     * Channels of the decoder's output.
     */
    private int codecChannels;
    /**
     * PCM of the last decoder output, in the decoder's channels, and how much of it is handed out.
     */
    private short[] decoded = new short[0];
    private int decodedPos;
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
        playedSamples = 0;
        long frameStart;
        long fileLength;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long position = startPos;
            if (position == 0) {
                position = skipId3(file);
            }
            file.seek(position);
            frameStart = findFrame(file);
            if (frameStart < 0) {
                return -1;
            }
            fileLength = file.length();
        } catch (IOException e) {
            return -1;
        }
        channels = mode == 1 || (mode == 3 && extMode != 0) ? 2 : 1;
        openDecoder(path, frameStart, fileLength - frameStart);
        return 1;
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
     * Fills up to len values of buffer with the next decoded PCM and returns how many were
     * filled; 0 at the end of the audio.
     */
    public int getAudioBuf(short[] buffer, int len) {
        int wanted = len / channels;
        int filled = 0;
        while (codec != null && filled < wanted) {
            if (decodedPos >= decoded.length && !decodeMore()) {
                break;
            }
            int count = Math.min((decoded.length - decodedPos) / codecChannels, wanted - filled);
            for (int i = 0; i < count; i++) {
                int from = decodedPos + i * codecChannels;
                int to = (filled + i) * channels;
                if (channels == 1) {
                    int sum = 0;
                    for (int c = 0; c < codecChannels; c++) {
                        sum += decoded[from + c];
                    }
                    buffer[to] = (short) (sum / codecChannels);
                } else {
                    buffer[to] = decoded[from];
                    buffer[to + 1] = decoded[from + Math.min(1, codecChannels - 1)];
                }
            }
            decodedPos += count * codecChannels;
            if (count == 0) {
                decodedPos = decoded.length;
            }
            filled += count;
        }
        playedSamples += filled;
        return filled * channels;
    }

    /**
     * Milliseconds of audio handed out since the file was opened.
     */
    public int getTime() {
        return sampleRate == 0 ? 0 : (int) (playedSamples * 1000 / sampleRate);
    }

    public void closeAudioFile() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (RuntimeException ignored) {
            }
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        decoded = new short[0];
        decodedPos = 0;
    }

    /**
     * Opens Android's decoder on length bytes of the file from offset; leaves it closed when the
     * device cannot decode them.
     */
    private void openDecoder(String path, long offset, long length) {
        try {
            extractor = new MediaExtractor();
            try (FileInputStream in = new FileInputStream(path)) {
                extractor.setDataSource(in.getFD(), offset, length);
            }
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                MediaFormat track = extractor.getTrackFormat(i);
                String mime = track.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = track;
                }
            }
            if (format == null) {
                closeAudioFile();
                return;
            }
            codecChannels = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)
                    ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : channels;
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            inputBuffers = codec.getInputBuffers();
            outputBuffers = codec.getOutputBuffers();
            inputDone = false;
            outputDone = false;
        } catch (IOException | RuntimeException | LinkageError e) {
            closeAudioFile();
        }
    }

    /**
     * Runs the decoder until it gives the next PCM; false at the end of the audio.
     */
    private boolean decodeMore() {
        try {
            while (!outputDone) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        ByteBuffer input = inputBuffers[in];
                        input.clear();
                        int size = extractor.readSampleData(input, 0);
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = codec.getOutputBuffers();
                } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    codecChannels = codec.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                } else if (out >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                    ByteBuffer output = outputBuffers[out];
                    output.position(info.offset);
                    output.limit(info.offset + info.size);
                    ShortBuffer samples = output.order(ByteOrder.nativeOrder()).asShortBuffer();
                    decoded = new short[samples.remaining()];
                    samples.get(decoded);
                    decodedPos = 0;
                    codec.releaseOutputBuffer(out, false);
                    if (decoded.length > 0) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            outputDone = true;
        }
        return false;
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
     * Finds the first frame header from the file pointer and fills the stream fields from it.
     * Returns the frame's position, or -1 when the file has none.
     */
    private long findFrame(RandomAccessFile file) throws IOException {
        while (true) {
            long start = file.getFilePointer();
            int b1 = file.read();
            if (b1 < 0) {
                return -1;
            }
            if (b1 != 0xff) {
                continue;
            }
            int b2 = file.read();
            int b3 = file.read();
            int b4 = file.read();
            if (b4 < 0) {
                return -1;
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
            sampleRate = SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            bitrate = (mpeg1 ? BITRATES_V1 : BITRATES_V2)[layerIndex][bitrateIndex] * 1000;
            mode = (b4 >> 6) & 3;
            extMode = (b4 >> 4) & 3;
            return start;
        }
    }
}
