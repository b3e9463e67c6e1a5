package com.ralmebex.hds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.awt.Point;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import com.synthbot.jasiohost.AsioDriver;
import com.synthbot.jasiohost.AsioDriverState;

/**
 * The ASIO engine through AudioSetup, on the ASIO stand-in of stubs/.
 */
class AsioEngineTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    void asioDriverRunsTheEngineResetsOnRequestAndUnloadsOnClose() throws Exception {
        String name = AsioDriver.getDriverNames().get(0);
        BassProcessor engine = new BassProcessor();
        engine.setEnabled(false);
        engine.setOutputLevel(0.5f);
        AudioSetup setup = new AudioSetup(engine, new PersistentManager(new SettingsEntry(0, "Java Audio Engine", "", ""),
                true, false, false, 2, 64, 72, 2, new Point(0, 0), true, true, false));
        assertEquals(1, setup.setAudioSystem(name));
        AsioDriver driver = AsioDriver.getDriver(name);
        waitFor(() -> driver.getCurrentState() == AsioDriverState.RUNNING);
        assertEquals(AsioDriverState.RUNNING, driver.getCurrentState());

        float[] block = new float[driver.getBufferPreferredSize()];
        Arrays.fill(block, 0.4f);
        driver.getChannelInput(0).write(block);
        float[] out = new float[block.length];
        waitFor(() -> {
            driver.getChannelOutput(0).read(out);
            return out[0] != 0f;
        });
        // HDS off: the input times the volume times 0.85.
        assertEquals(0.4f * 0.5f * 0.85f, out[0], 1e-6f);

        // The stand-in's control panel asks for a reset: the driver is unloaded, loaded and started again.
        setup.openControlPanel();
        waitFor(() -> driver.getCurrentState() != AsioDriverState.RUNNING);
        assertNotEquals(AsioDriverState.RUNNING, driver.getCurrentState());
        AsioDriver reloaded = AsioDriver.getDriver(name);
        waitFor(() -> reloaded.getCurrentState() == AsioDriverState.RUNNING);
        assertNotSame(driver, reloaded);
        assertEquals(AsioDriverState.RUNNING, reloaded.getCurrentState());

        setup.closeAudioSystem();
        waitFor(() -> reloaded.getCurrentState() != AsioDriverState.RUNNING);
        assertNotEquals(AsioDriverState.RUNNING, reloaded.getCurrentState());
    }
}
