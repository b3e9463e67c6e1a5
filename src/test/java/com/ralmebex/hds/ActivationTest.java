package com.ralmebex.hds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The activation dialog as a user types into it, and the trial that the trial code starts. No
 * valid activation code is typed or stored here.
 */
class ActivationTest {

    private static void type(ActivationDialog dialog, JFormattedTextField field, String code) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (char c : code.toCharArray()) {
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                        KeyEvent.VK_UNDEFINED, c));
            }
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_ENTER, '\n'));
        });
    }

    @Test
    void wrongCodeIsRefusedAndTheTrialCodeStartsTheTrial() throws Exception {
        SwingUtilities.invokeAndWait(new ActivationLauncher());
        ActivationDialog dialog = (ActivationDialog) Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof ActivationDialog).findFirst().get();
        JFormattedTextField field = DashboardControlsTest.find(dialog, JFormattedTextField.class, f -> true);

        type(dialog, field, "wrong1");
        assertFalse(ActivationDialog.isActivated());
        assertEquals("", field.getText().trim());
        assertTrue(dialog.isShowing());

        type(dialog, field, "trial1");
        assertTrue(ActivationDialog.isActivated());
        assertFalse(dialog.isShowing());
        assertFalse(new File("hdsActKey.txt").exists());

        new File("soundpimp.pd").delete();
        HdsGui gui = DashboardControlsTest.open();
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(gui.trialMode);
        assertTrue(DashboardControlsTest.pageShown("AboutTrial.htm"));
        assertNotNull(DashboardControlsTest.find(gui.getContentPane(), JLabel.class, l -> "Trial version".equals(l.getText())));

        // After five minutes, and then every ten seconds, HDS switches.
        assertEquals(300000, gui.refreshTimer.getInitialDelay());
        boolean before = gui.hdsEnabled;
        SwingUtilities.invokeAndWait(() -> gui.refreshTimer.getActionListeners()[0].actionPerformed(null));
        assertNotEquals(before, gui.hdsEnabled);
        assertEquals(gui.hdsEnabled, gui.audioEngine.getEnabled());
        assertEquals(10000, gui.refreshTimer.getDelay());
    }
}
