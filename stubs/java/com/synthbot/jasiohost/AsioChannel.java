/*
 * Stand-in for the ASIO host library (JAsioHost), which no registry serves. See README.
 */
package com.synthbot.jasiohost;

/**
 * One channel of the stand-in driver. Its buffer holds what was last written to it; an input
 * channel that nothing writes to reads silence.
 */
public final class AsioChannel {

    private float[] buffer = new float[0];

    void createBuffer(int size) {
        buffer = new float[size];
    }

    public synchronized void read(float[] samples) {
        System.arraycopy(buffer, 0, samples, 0, Math.min(samples.length, buffer.length));
    }

    public synchronized void write(float[] samples) {
        System.arraycopy(samples, 0, buffer, 0, Math.min(samples.length, buffer.length));
    }
}
