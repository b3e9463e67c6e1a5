/*
 * Stand-in for the ASIO host library (JAsioHost), which no registry serves. See README.
 * It offers one driver with two inputs and two outputs. While running, its own thread calls the
 * listeners' buffer switch once a buffer period. Opening its control panel asks the listeners to
 * reset, as an ASIO driver does after its settings change.
 */
package com.synthbot.jasiohost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AsioDriver {

    private static final String STAND_IN_NAME = "ASIO Stand-in Driver";
    private static final int BUFFER_SIZE = 512;
    private static final double SAMPLE_RATE = 44100;

    private static AsioDriver loaded;

    private final List<AsioDriverListener> listeners = new ArrayList<AsioDriverListener>();
    private final AsioChannel[] inputs = { new AsioChannel(), new AsioChannel() };
    private final AsioChannel[] outputs = { new AsioChannel(), new AsioChannel() };
    private Set<AsioChannel> activeChannels = new HashSet<AsioChannel>();
    private volatile AsioDriverState state = AsioDriverState.LOADED;
    private Thread clock;

    private AsioDriver() {
    }

    public static List<String> getDriverNames() {
        return Collections.singletonList(STAND_IN_NAME);
    }

    /**
     * Loads the named driver, or returns it while it is loaded.
     */
    public static synchronized AsioDriver getDriver(String name) {
        if (!STAND_IN_NAME.equals(name)) {
            throw new IllegalArgumentException("no ASIO driver named " + name);
        }
        if (loaded == null) {
            loaded = new AsioDriver();
            loaded.state = AsioDriverState.INITIALIZED;
        }
        return loaded;
    }

    public AsioDriverState getCurrentState() {
        return state;
    }

    public synchronized void addAsioDriverListener(AsioDriverListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public AsioChannel getChannelInput(int index) {
        return inputs[index];
    }

    public AsioChannel getChannelOutput(int index) {
        return outputs[index];
    }

    /**
     * Fixed at 512 samples here, and the clock's buffer period follows from it; the library asks
     * the loaded driver for its preferred size.
     */
    public int getBufferPreferredSize() {
        return BUFFER_SIZE;
    }

    /**
     * Fixed at 44100 here; the library asks the loaded driver for its current rate.
     */
    public double getSampleRate() {
        return SAMPLE_RATE;
    }

    public synchronized void createBuffers(Set<AsioChannel> channels) {
        for (AsioChannel channel : channels) {
            channel.createBuffer(BUFFER_SIZE);
        }
        activeChannels = new HashSet<AsioChannel>(channels);
        state = AsioDriverState.PREPARED;
    }

    public synchronized void start() {
        if (state != AsioDriverState.PREPARED) {
            throw new IllegalStateException("the driver must be prepared before it starts, it is " + state);
        }
        state = AsioDriverState.RUNNING;
        clock = new Thread(this::runClock, "ASIO stand-in clock");
        clock.setDaemon(true);
        clock.start();
    }

    private void runClock() {
        long period = (long) (BUFFER_SIZE * 1e9 / SAMPLE_RATE);
        long next = System.nanoTime();
        long position = 0;
        while (state == AsioDriverState.RUNNING) {
            List<AsioDriverListener> targets;
            synchronized (this) {
                targets = new ArrayList<AsioDriverListener>(listeners);
            }
            for (AsioDriverListener listener : targets) {
                listener.bufferSwitch(System.nanoTime() / 1000000, position, activeChannels);
            }
            position += BUFFER_SIZE;
            next += period;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1000000, (int) (wait % 1000000));
                } catch (InterruptedException ex) {
                    return;
                }
            }
        }
    }

    /**
     * Stops the driver, drops its listeners and unloads it; the next getDriver loads it anew.
     */
    public void shutdownAndUnloadDriver() {
        synchronized (AsioDriver.class) {
            if (loaded == this) {
                loaded = null;
            }
        }
        Thread running;
        synchronized (this) {
            state = AsioDriverState.LOADED;
            listeners.clear();
            running = clock;
            clock = null;
        }
        if (running != null && running != Thread.currentThread()) {
            try {
                running.join();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * No panel opens here: it prints a line and at once calls each listener's resetRequest, while
     * the library shows the driver's own panel, and a reset comes only if that driver asks for
     * one.
     */
    public void openControlPanel() {
        System.out.println("ASIO stand-in: control panel opened; the driver asks for a reset");
        List<AsioDriverListener> targets;
        synchronized (this) {
            targets = new ArrayList<AsioDriverListener>(listeners);
        }
        for (AsioDriverListener listener : targets) {
            listener.resetRequest();
        }
    }
}
