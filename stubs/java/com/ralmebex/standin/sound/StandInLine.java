/*
 * Stand-in sound device for Java Sound, for machines without a sound card. See README.
 * A capture line reads the hds.standin.input file at the line's rate, then silence; a playback
 * line appends what is written to the hds.standin.output file. Reads return 0 once the line is
 * stopped or closed.
 */
package com.ralmebex.standin.sound;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

final class StandInLine extends NoControlsLine implements TargetDataLine, SourceDataLine {

    private static final AudioFormat FORMAT = StandInMixer.FORMAT;
    private static final int BUFFER_SIZE = 4096;

    private final DataLine.Info info;
    private final boolean capture;
    private InputStream input;
    private OutputStream output;
    private volatile boolean open;
    private volatile boolean running;
    private long startNanos;
    private long frames;

    StandInLine(DataLine.Info info, boolean capture) {
        this.info = info;
        this.capture = capture;
    }

    @Override
    public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
        open(format);
    }

    @Override
    public synchronized void open(AudioFormat format) throws LineUnavailableException {
        if (!FORMAT.matches(format)) {
            throw new IllegalArgumentException("the stand-in plays only " + FORMAT);
        }
        try {
            if (capture) {
                input = new FileInputStream(System.getProperty("hds.standin.input"));
            } else if (System.getProperty("hds.standin.output") != null) {
                output = new FileOutputStream(System.getProperty("hds.standin.output"), true);
            }
        } catch (IOException ex) {
            throw (LineUnavailableException) new LineUnavailableException(ex.getMessage()).initCause(ex);
        }
        open = true;
    }

    @Override
    public void open() throws LineUnavailableException {
        open(FORMAT);
    }

    @Override
    public int read(byte[] b, int off, int len) {
        len -= len % FORMAT.getFrameSize();
        synchronized (this) {
            frames += len / FORMAT.getFrameSize();
        }
        // Paced at the line's rate: the block is handed out when it would have been recorded.
        long due = startNanos + (long) (frames * 1e9 / FORMAT.getFrameRate());
        long wait;
        while (running && (wait = due - System.nanoTime()) > 0) {
            try {
                Thread.sleep(wait / 1000000, (int) (wait % 1000000));
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return 0;
            }
        }
        synchronized (this) {
            if (!running || !open) {
                return 0;
            }
            int filled = 0;
            try {
                int n;
                while (filled < len && (n = input.read(b, off + filled, len - filled)) > 0) {
                    filled += n;
                }
            } catch (IOException ex) {
                System.out.println("stand-in capture: " + ex);
            }
            Arrays.fill(b, off + filled, off + len, (byte) 0);
            return len;
        }
    }

    /**
     * Bytes go straight to the file and the call never blocks, started or not, unlike a real
     * SourceDataLine, which queues them; frames never advances here, so playback positions stay at
     * zero.
     */
    @Override
    public synchronized int write(byte[] b, int off, int len) {
        if (!open) {
            return 0;
        }
        try {
            if (output != null) {
                output.write(b, off, len);
            }
        } catch (IOException ex) {
            System.out.println("stand-in playback: " + ex);
        }
        return len;
    }

    @Override
    public synchronized void start() {
        if (!running) {
            startNanos = System.nanoTime();
            frames = 0;
            running = true;
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public synchronized void close() {
        running = false;
        open = false;
        try {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        } catch (IOException ex) {
            System.out.println("stand-in close: " + ex);
        }
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean isActive() {
        return running;
    }

    /**
     * Returns at once because nothing is queued, where a real SourceDataLine blocks until queued
     * data has played.
     */
    @Override
    public void drain() {
    }

    @Override
    public void flush() {
    }

    @Override
    public AudioFormat getFormat() {
        return FORMAT;
    }

    @Override
    public int getBufferSize() {
        return BUFFER_SIZE;
    }

    /**
     * A capture line always reports 0, though read still hands out data, unlike a real
     * TargetDataLine, which reports the bytes ready.
     */
    @Override
    public int available() {
        return capture ? 0 : BUFFER_SIZE;
    }

    @Override
    public int getFramePosition() {
        return (int) frames;
    }

    @Override
    public long getLongFramePosition() {
        return frames;
    }

    @Override
    public long getMicrosecondPosition() {
        return (long) (frames * 1e6 / FORMAT.getFrameRate());
    }

    @Override
    public float getLevel() {
        return AudioSystem.NOT_SPECIFIED;
    }

    @Override
    public Line.Info getLineInfo() {
        return info;
    }
}
