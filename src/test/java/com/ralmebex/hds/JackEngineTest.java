/*
 * Runs the JACK path of AudioSetup against a live JACK server: server() starts jackd with the
 * dummy driver at 44100 Hz only when jack_lsp fails, and stopServer() ends only that process. The
 * test turns HDS off with output level 0.5, switches AudioSetup to Jack Direct Connect, and a
 * second client feeds a 440 Hz sine into SoundPimp:in_1 while recording SoundPimp:out_1. That
 * client's process callback runs on JACK's thread and writes the two volatile peaks, which the
 * test thread then compares; the port polls confirm that the SoundPimp ports come and go with
 * reopening and switching engines.
 */
package com.ralmebex.hds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

import org.jaudiolibs.jnajack.Jack;
import org.jaudiolibs.jnajack.JackClient;
import org.jaudiolibs.jnajack.JackOptions;
import org.jaudiolibs.jnajack.JackPort;
import org.jaudiolibs.jnajack.JackPortFlags;
import org.jaudiolibs.jnajack.JackPortType;
import org.jaudiolibs.jnajack.JackStatus;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The JACK engine through AudioSetup, on a real JACK server: the test starts jackd (dummy driver,
 * no realtime) when none runs, and stops what it started.
 */
class JackEngineTest {

    /**
     * Null when a server was already running, so stopServer leaves a server it did not start
     * alone.
     */
    private static Process jackd;
    /**
     * Volatile because the JACK process callback writes them on its own thread while the test
     * thread reads them.
     */
    private static volatile float peakIn;
    private static volatile float peakOut;

    private static boolean serverRuns() throws Exception {
        return new ProcessBuilder("jack_lsp").redirectErrorStream(true).start().waitFor() == 0;
    }

    @BeforeAll
    static void server() throws Exception {
        if (serverRuns()) {
            return;
        }
        jackd = new ProcessBuilder("jackd", "--no-realtime", "-d", "dummy", "-r", "44100").inheritIO().start();
        // Polls at most 50 times 100 ms, about five seconds; a server that never comes up is not
        // reported here but fails the later port checks.
        for (int i = 0; i < 50 && !serverRuns(); i++) {
            Thread.sleep(100);
        }
    }

    @AfterAll
    static void stopServer() throws Exception {
        if (jackd != null) {
            jackd.destroy();
            jackd.waitFor(5, TimeUnit.SECONDS);
        }
    }

    private static boolean hasPort(String name) throws Exception {
        return Arrays.asList(Jack.getInstance().getPorts("", JackPortType.AUDIO, EnumSet.noneOf(JackPortFlags.class)))
                .contains(name);
    }

    private static void waitForPort(String name, boolean present) throws Exception {
        // Same five-second poll; the final assertion carries the port name as its message.
        for (int i = 0; i < 50 && hasPort(name) != present; i++) {
            Thread.sleep(100);
        }
        assertEquals(present, hasPort(name), name);
    }

    @Test
    void jackDirectConnectProcessesTheClientsInputsIntoItsOutputs() throws Exception {
        BassProcessor engine = new BassProcessor();
        engine.setEnabled(false);
        engine.setOutputLevel(0.5f);
        AudioSetup setup = new AudioSetup(engine, new PersistentManager(new SettingsEntry(0, "Java Audio Engine", "", ""),
                true, false, false, 2, 64, 72, 2, new Point(0, 0), true, true, false));
        // Expects 2, the same number later passed to reopenAudioSystem; out_2 then confirms the
        // client's ports are registered.
        assertEquals(2, setup.setAudioSystem("Jack Direct Connect"));
        waitForPort("SoundPimp:out_2", true);

        // A second client plays a tone into SoundPimp and records what comes out.
        Jack jack = Jack.getInstance();
        // JackNoStartServer keeps this client from launching a server of its own.
        JackClient tester = jack.openClient("tester", EnumSet.of(JackOptions.JackNoStartServer), EnumSet.noneOf(JackStatus.class));
        JackPort tone = tester.registerPort("tone", JackPortType.AUDIO, JackPortFlags.JackPortIsOutput);
        JackPort record = tester.registerPort("record", JackPortType.AUDIO, JackPortFlags.JackPortIsInput);
        int[] phase = new int[1];
        tester.setProcessCallback((client, frames) -> {
            for (int i = 0; i < frames; i++) {
                float s = (float) (0.8 * Math.sin(2 * Math.PI * 440 * phase[0]++ / 44100.0));
                tone.getFloatBuffer().put(i, s);
                peakIn = Math.max(peakIn, Math.abs(s));
                peakOut = Math.max(peakOut, Math.abs(record.getFloatBuffer().get(i)));
            }
            return true;
        });
        tester.activate();
        jack.connect("tester:tone", "SoundPimp:in_1");
        jack.connect("SoundPimp:out_1", "tester:record");
        // Half a second is about 22050 frames at 44100 Hz; with an input peak near 0.8 the
        // expected output peak is about 0.8 times 0.5 times 0.85, or 0.34, within 0.01.
        Thread.sleep(500);
        tester.close();
        // HDS off: the input times the volume times 0.85.
        assertEquals(peakIn * 0.5f * 0.85f, peakOut, 0.01f);

        setup.reopenAudioSystem(2);
        waitForPort("SoundPimp:in_1", true);
        setup.setAudioSystem("Java Audio Engine");
        waitForPort("SoundPimp:in_1", false);
        assertTrue(peakOut > 0);
    }
}
