package com.velvalix.booksdk.jni;

/**
 * Changes the speed of 16-bit PCM audio without changing its pitch, in plain Java.
 * Speed works pitch-synchronously: the pitch period at the current place is found (average
 * magnitude difference), then whole periods are blended away (faster) or blended in again
 * (slower), so voices keep their pitch. Rate and pitch are applied afterwards by resampling, and
 * volume by scaling with clipping.
 * Counts are of 16-bit values, all channels together (interleaved), as the player hands them.
 */
public class Sonic {
    private static final int MIN_PITCH = 65;
    private static final int MAX_PITCH = 400;

    private final int numChannels;
    private final int minPeriod;
    private final int maxPeriod;
    private final int maxRequired;

    private float speed = 1.0f;
    private float pitch = 1.0f;
    private float rate = 1.0f;
    private float volume = 1.0f;

    /**
     * Frames waiting for the speed stage.
     */
    private short[] inputBuffer;
    private int numInputFrames;
    /**
     * Frames still to copy straight through before the next period is looked for.
     */
    private int remainingToCopy;
    /**
     * Frames after the speed stage, waiting for resampling.
     */
    private short[] stretchBuffer;
    private int numStretchFrames;
    /**
     * Read position of the resampler inside the stretch buffer, in frames.
     */
    private double resamplePosition;
    /**
     * Frames ready to be read.
     */
    private short[] outputBuffer;
    private int numOutputFrames;

    public Sonic(int sampleRate, int numChannels) {
        this.numChannels = Math.max(1, numChannels);
        this.minPeriod = sampleRate / MAX_PITCH;
        this.maxPeriod = sampleRate / MIN_PITCH;
        this.maxRequired = 2 * maxPeriod;
        inputBuffer = new short[maxRequired * this.numChannels * 2];
        stretchBuffer = new short[maxRequired * this.numChannels * 2];
        outputBuffer = new short[maxRequired * this.numChannels * 2];
    }

    /**
     * 2 plays twice as fast, 0.5 half as fast; the pitch stays.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Raises (above 1) or lowers the pitch; the speed stays.
     */
    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    /**
     * Plays faster or slower like a tape: speed and pitch change together.
     */
    public void setRate(float rate) {
        this.rate = rate;
    }

    /**
     * Gain applied to the output; values are clipped to the 16-bit range.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Adds numValues 16-bit values (all channels) from samples and processes what it can.
     */
    public void writeShortToStream(short[] samples, int numValues) {
        int frames = Math.min(numValues, samples.length) / numChannels;
        if (frames <= 0) {
            return;
        }
        ensureInput(frames);
        System.arraycopy(samples, 0, inputBuffer, numInputFrames * numChannels, frames * numChannels);
        numInputFrames += frames;
        processStreamInput(false);
    }

    /**
     * Processes the input held back for period search, so the end of the audio comes out too.
     */
    public void flushStream() {
        processStreamInput(true);
    }

    /**
     * Number of bytes of 16-bit PCM (all channels) ready to be read, the count the player hands to
     * readBytesFromStream and AudioTrack.write.
     */
    public int samplesAvailable() {
        return numOutputFrames * numChannels * 2;
    }

    /**
     * Reads at most maxBytes bytes of little-endian 16-bit PCM into outBuffer, whole frames only.
     * Returns the number of bytes read.
     */
    public int readBytesFromStream(byte[] outBuffer, int maxBytes) {
        int frames = Math.min(numOutputFrames, Math.min(maxBytes, outBuffer.length) / (2 * numChannels));
        int values = frames * numChannels;
        for (int i = 0; i < values; i++) {
            short sample = outputBuffer[i];
            outBuffer[2 * i] = (byte) (sample & 0xff);
            outBuffer[2 * i + 1] = (byte) (sample >> 8);
        }
        numOutputFrames -= frames;
        System.arraycopy(outputBuffer, values, outputBuffer, 0, numOutputFrames * numChannels);
        return values * 2;
    }

    private void processStreamInput(boolean flush) {
        float stretch = speed / pitch;
        int position = 0;
        if (Math.abs(stretch - 1.0f) < 0.00001f) {
            appendStretch(inputBuffer, 0, numInputFrames);
            position = numInputFrames;
        } else {
            while (numInputFrames - position >= maxRequired) {
                if (remainingToCopy > 0) {
                    int frames = Math.min(remainingToCopy, numInputFrames - position);
                    appendStretch(inputBuffer, position, frames);
                    remainingToCopy -= frames;
                    position += frames;
                    continue;
                }
                int period = findPitchPeriod(position);
                if (stretch > 1.0f) {
                    position += skipPitchPeriod(position, stretch, period);
                } else {
                    position += insertPitchPeriod(position, stretch, period);
                }
            }
            if (flush && numInputFrames > position) {
                // The tail is too short for a period search: it is squeezed or stretched evenly.
                appendResampled(inputBuffer, position, numInputFrames - position, stretch);
                position = numInputFrames;
                remainingToCopy = 0;
            }
        }
        numInputFrames -= position;
        System.arraycopy(inputBuffer, position * numChannels, inputBuffer, 0, numInputFrames * numChannels);
        resampleStretched(flush);
    }

    /**
     * Drops one period by blending it into the next. Returns the input frames used.
     */
    private int skipPitchPeriod(int position, float stretch, int period) {
        int newFrames;
        if (stretch >= 2.0f) {
            newFrames = (int) (period / (stretch - 1.0f));
        } else {
            newFrames = period;
            remainingToCopy = (int) (period * (2.0f - stretch) / (stretch - 1.0f));
        }
        ensureStretch(newFrames);
        overlapAdd(newFrames, stretchBuffer, numStretchFrames, position, position + period);
        numStretchFrames += newFrames;
        return period + newFrames;
    }

    /**
     * Repeats one period, blending back into the start of it. Returns the input frames used.
     */
    private int insertPitchPeriod(int position, float stretch, int period) {
        int newFrames;
        if (stretch < 0.5f) {
            newFrames = Math.max(1, (int) (period * stretch / (1.0f - stretch)));
        } else {
            newFrames = period;
            remainingToCopy = (int) (period * (2.0f * stretch - 1.0f) / (1.0f - stretch));
        }
        ensureStretch(period + newFrames);
        System.arraycopy(inputBuffer, position * numChannels, stretchBuffer, numStretchFrames * numChannels,
                period * numChannels);
        numStretchFrames += period;
        overlapAdd(newFrames, stretchBuffer, numStretchFrames, position + period, position);
        numStretchFrames += newFrames;
        return newFrames;
    }

    /**
     * Writes frames that fade from the input at fadeOutPos to the input at fadeInPos.
     */
    private void overlapAdd(int frames, short[] out, int outPos, int fadeOutPos, int fadeInPos) {
        for (int channel = 0; channel < numChannels; channel++) {
            for (int i = 0; i < frames; i++) {
                int down = inputBuffer[(fadeOutPos + i) * numChannels + channel];
                int up = inputBuffer[(fadeInPos + i) * numChannels + channel];
                out[(outPos + i) * numChannels + channel] = (short) ((down * (frames - i) + up * i) / frames);
            }
        }
    }

    /**
     * Pitch period at position, in frames: the lag with the smallest average magnitude
     * difference between the signal and itself, over the range of voice pitches.
     */
    private int findPitchPeriod(int position) {
        int bestPeriod = maxPeriod;
        long bestDiff = Long.MAX_VALUE;
        for (int period = minPeriod; period <= maxPeriod; period++) {
            long diff = 0;
            for (int i = 0; i < period; i++) {
                int a = mono(position + i);
                int b = mono(position + period + i);
                diff += Math.abs(a - b);
            }
            // Compare averages: diff / period < bestDiff / bestPeriod.
            if (diff * bestPeriod < bestDiff * period || bestDiff == Long.MAX_VALUE) {
                bestDiff = diff;
                bestPeriod = period;
            }
        }
        return bestPeriod;
    }

    private int mono(int frame) {
        int sum = 0;
        for (int channel = 0; channel < numChannels; channel++) {
            sum += inputBuffer[frame * numChannels + channel];
        }
        return sum / numChannels;
    }

    private void appendStretch(short[] source, int fromFrame, int frames) {
        ensureStretch(frames);
        System.arraycopy(source, fromFrame * numChannels, stretchBuffer, numStretchFrames * numChannels,
                frames * numChannels);
        numStretchFrames += frames;
    }

    /**
     * Appends frames of the input squeezed (factor above 1) or stretched by linear interpolation.
     */
    private void appendResampled(short[] source, int fromFrame, int frames, float factor) {
        int newFrames = (int) (frames / factor);
        ensureStretch(newFrames);
        for (int i = 0; i < newFrames; i++) {
            double pos = i * factor;
            int index = (int) pos;
            double frac = pos - index;
            int next = Math.min(index + 1, frames - 1);
            for (int channel = 0; channel < numChannels; channel++) {
                int a = source[(fromFrame + index) * numChannels + channel];
                int b = source[(fromFrame + next) * numChannels + channel];
                stretchBuffer[(numStretchFrames + i) * numChannels + channel] = (short) (a + (b - a) * frac);
            }
        }
        numStretchFrames += newFrames;
    }

    /**
     * Moves the stretched frames to the output, resampled by rate * pitch and scaled by volume.
     * One frame is kept back for interpolation until the stream is flushed.
     */
    private void resampleStretched(boolean flush) {
        float factor = rate * pitch;
        if (Math.abs(factor - 1.0f) < 0.00001f) {
            ensureOutput(numStretchFrames);
            for (int i = 0; i < numStretchFrames * numChannels; i++) {
                outputBuffer[numOutputFrames * numChannels + i] = scale(stretchBuffer[i]);
            }
            numOutputFrames += numStretchFrames;
            numStretchFrames = 0;
            return;
        }
        int last = flush ? numStretchFrames - 1 : numStretchFrames - 2;
        int produced = 0;
        ensureOutput((int) ((numStretchFrames - resamplePosition) / factor) + 2);
        while (resamplePosition <= last && last >= 0) {
            int index = (int) resamplePosition;
            double frac = resamplePosition - index;
            int next = Math.min(index + 1, numStretchFrames - 1);
            for (int channel = 0; channel < numChannels; channel++) {
                int a = stretchBuffer[index * numChannels + channel];
                int b = stretchBuffer[next * numChannels + channel];
                outputBuffer[(numOutputFrames + produced) * numChannels + channel] = scale((int) (a + (b - a) * frac));
            }
            produced++;
            resamplePosition += factor;
        }
        numOutputFrames += produced;
        int consumed = Math.min((int) resamplePosition, numStretchFrames);
        resamplePosition -= consumed;
        numStretchFrames -= consumed;
        System.arraycopy(stretchBuffer, consumed * numChannels, stretchBuffer, 0, numStretchFrames * numChannels);
    }

    private short scale(int sample) {
        int value = volume == 1.0f ? sample : (int) (sample * volume);
        if (value > Short.MAX_VALUE) {
            value = Short.MAX_VALUE;
        } else if (value < Short.MIN_VALUE) {
            value = Short.MIN_VALUE;
        }
        return (short) value;
    }

    private void ensureInput(int extraFrames) {
        inputBuffer = grow(inputBuffer, (numInputFrames + extraFrames) * numChannels);
    }

    private void ensureStretch(int extraFrames) {
        stretchBuffer = grow(stretchBuffer, (numStretchFrames + extraFrames) * numChannels);
    }

    private void ensureOutput(int extraFrames) {
        outputBuffer = grow(outputBuffer, (numOutputFrames + extraFrames) * numChannels);
    }

    private static short[] grow(short[] buffer, int needed) {
        if (buffer.length >= needed) {
            return buffer;
        }
        short[] bigger = new short[Math.max(needed, buffer.length * 2)];
        System.arraycopy(buffer, 0, bigger, 0, buffer.length);
        return bigger;
    }
}
