package com.ralmebex.hds;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Starts behind the licence check: the dashboard is constructed directly, as GuiNotifier does
 * once the check has passed.
 */
class DashboardStartTest {

    @Test
    void firstStartShowsTheDashboardAndWritesTheSettings() throws Exception {
        new File("soundpimp.pd").delete();
        HdsGui[] gui = new HdsGui[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                gui[0] = new HdsGui("SoundPimp Audio Enhancer");
            } catch (InterruptedException ex) {
                throw new IllegalStateException(ex);
            }
        });
        assertTrue(gui[0].isShowing());
        assertTrue(gui[0].hdsToggleButton.isShowing());
        assertTrue(new File("soundpimp.pd").isFile());
    }
}
