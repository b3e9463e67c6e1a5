/*
 * Exercises the Java Audio Engine path of AudioSetup on the file-backed sound device chosen by the
 * hds.standin.input and hds.standin.output properties. Before each test, standInDevice() writes a
 * one-second 440 Hz tone of amplitude 8000 to engine-in.raw as interleaved 16-bit little-endian
 * stereo and keeps the same samples in tone for expected values. It also deletes engine-out.raw
 * and points the properties at both files. Tests then let the engine run, close it and read back
 * what it played through played(), checking gain, clipping, behaviour with no stored lines, the
 * line chooser and device refresh.
 */
package com.ralmebex.hds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Java Audio Engine through AudioSetup, on the stand-in sound device of stubs/.
 */
class JavaEngineTest {

    private static final int FRAMES = 44100;
    private final File in = new File("engine-in.raw");
    private final File out = new File("engine-out.raw");
    /**
     * Interleaved left and right samples, so index i belongs to frame i / 2.
     */
    private final short[] tone = new short[FRAMES * 2];

    /**
     * Writes a sine of the given amplitude and frequency into tone and the input file, the two
     * channels in opposite phase.
     */
    private void writeTone(int amplitude, int hertz) throws Exception {
        ByteBuffer bytes = ByteBuffer.allocate(FRAMES * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < tone.length; i++) {
            // Odd indexes are the right channel and get the sign flipped: with amplitude 8000,
            // frame 25, near a quarter period of 440 Hz, gives about 8000 left and -8000 right.
            tone[i] = (short) (amplitude * Math.sin(2 * Math.PI * hertz * (i / 2) / 44100.0) * (i % 2 == 0 ? 1 : -1));
            bytes.putShort(tone[i]);
        }
        Files.write(in.toPath(), bytes.array());
    }

    @BeforeEach
    void standInDevice() throws Exception {
        writeTone(8000, 440);
        // The output line appends to this file, so it is deleted or an earlier test's audio would
        // be read back.
        out.delete();
        System.setProperty("hds.standin.input", in.getPath());
        System.setProperty("hds.standin.output", out.getPath());
    }

    private static PersistentManager settings(String input, String output) {
        // The input name goes into SettingsEntry's value and the output name into its note, as the
        // save test reads them back; empty names mean nothing is stored.
        return new PersistentManager(new SettingsEntry(0, "Java Audio Engine", input, output), true, false, false,
                2, 64, 72, 2, new Point(0, 0), true, true, false);
    }

    private short[] played() throws Exception {
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        short[] samples = new short[bytes.remaining() / 2];
        bytes.asShortBuffer().get(samples);
        return samples;
    }

    @Test
    void storedLinesStartAtOncePlayTheProcessedInputAndRestart() throws Exception {
        BassProcessor engine = new BassProcessor();
        engine.setEnabled(false);
        engine.setOutputLevel(0.5f);
        AudioSetup setup = new AudioSetup(engine, settings("Capture (stand-in)", "Speakers (stand-in)"));
        assertEquals(0, setup.initAudioSystem());
        // Capture is paced at 44100 frames a second, so 500 ms yields about 22050 frames or 44100
        // samples, well above the 4000 checked.
        Thread.sleep(500);
        setup.closeAudioSystem();
        short[] played = played();
        assertTrue(played.length > 4000, "played " + played.length);
        // Worked example: a tone sample of 8000 must come out as 8000 times 0.425, which is 3400,
        // give or take 1.
        for (int i = 0; i < 4000; i++) {
            // HDS off: the input times the volume times 0.85, on the engine's 2^16 scale.
            int expected = Math.round(tone[i] / 65536f * 0.5f * 0.85f * 65536f);
            assertEquals(expected, played[i], 1, "sample " + i);
        }
        // The file is appended to, so its length growing after reopenAudioSystem(0) shows the
        // stored lines played again.
        Thread.sleep(100);
        long stopped = out.length();
        setup.reopenAudioSystem(0);
        Thread.sleep(300);
        setup.closeAudioSystem();
        assertTrue(out.length() > stopped);
    }

    @Test
    void loudOutputClipsAtFullScaleInsteadOfWrappingAround() throws Exception {
        writeTone(30000, 60);
        BassProcessor engine = new BassProcessor();
        engine.setOutputLevel(1f);
        AudioSetup setup = new AudioSetup(engine, settings("Capture (stand-in)", "Speakers (stand-in)"));
        setup.initAudioSystem();
        Thread.sleep(500);
        setup.closeAudioSystem();
        short[] played = played();
        int loudest = 0;
        for (int i = 2; i < played.length; i++) {
            // Compares each sample with the previous one of the same channel: a wrap from 32767 to
            // -32768 would jump 65535, while a 60 Hz wave moves far less per frame.
            assertTrue(Math.abs(played[i] - played[i - 2]) < 32768, "sample " + i);
            loudest = Math.max(loudest, played[i]);
        }
        assertEquals(32767, loudest);
    }

    @Test
    void withNothingStoredNothingPlaysUntilTheChosenLinesAreSaved() throws Exception {
        AudioSetup setup = new AudioSetup(new BassProcessor(), settings("", ""));
        setup.initAudioSystem();
        Thread.sleep(200);
        // The playback file is only created when a playback line opens, so its absence shows no
        // line was opened without stored names.
        assertFalse(out.exists());
        SwingUtilities.invokeAndWait(setup::openControlPanel);
        assertEquals("Capture (stand-in)", setup.inputList.getModel().getElementAt(0));
        assertEquals("Speakers (stand-in)", setup.outputList.getModel().getElementAt(0));
        SwingUtilities.invokeAndWait(setup.saveButton::doClick);
        Thread.sleep(300);
        setup.closeAudioSystem();
        assertTrue(out.length() > 0);
        SettingsEntry stored = new PersistentManager().getAudioSystemInfo();
        assertEquals("Capture (stand-in)", stored.value);
        assertEquals("Speakers (stand-in)", stored.note);
    }

    @Test
    void reopeningTheLineChooserAfterTheDevicesWentAwayListsWhatIsLeft() throws Exception {
        AudioSetup setup = new AudioSetup(new BassProcessor(), settings("", ""));
        setup.initAudioSystem();
        SwingUtilities.invokeAndWait(setup::openControlPanel);
        SwingUtilities.invokeAndWait(setup::openControlPanel);
        System.clearProperty("hds.standin.input");
        SwingUtilities.invokeAndWait(setup::openControlPanel);
        assertFalse(setup.outputModel.contains("Speakers (stand-in)"));
        SwingUtilities.invokeAndWait(setup::openControlPanel);
    }

    @Test
    void refreshRescansTheDevices() throws Exception {
        System.clearProperty("hds.standin.input");
        AudioSetup setup = new AudioSetup(new BassProcessor(), settings("", ""));
        setup.initAudioSystem();
        int before = setup.inputList.getModel().getSize();
        System.setProperty("hds.standin.input", in.getPath());
        // Rescans through RefreshListener with a null event on the Swing thread and expects
        // exactly one new input entry.
        SwingUtilities.invokeAndWait(() -> new RefreshListener(setup).actionPerformed(null));
        assertEquals(before + 1, setup.inputList.getModel().getSize());
    }
}
