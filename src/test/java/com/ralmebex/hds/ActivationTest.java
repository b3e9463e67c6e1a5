package com.ralmebex.hds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The activation dialog as a user types into it, and the trial that the trial code starts. No
 * valid activation code is typed or stored here.
 */
class ActivationTest {

    private static <T extends Component> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container && find((Container) c, type) != null) {
                return find((Container) c, type);
            }
        }
        return null;
    }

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
        JFormattedTextField field = find(dialog, JFormattedTextField.class);

        type(dialog, field, "wrong1");
        assertFalse(ActivationDialog.isActivated());
        assertEquals("", field.getText().trim());
        assertTrue(dialog.isShowing());

        type(dialog, field, "trial1");
        assertTrue(ActivationDialog.isActivated());
        assertFalse(dialog.isShowing());
        assertFalse(new File("hdsActKey.txt").exists());

        new File("soundpimp.pd").delete();
        HdsGui[] gui = new HdsGui[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                gui[0] = new HdsGui("SoundPimp Audio Enhancer");
            } catch (InterruptedException ex) {
                throw new IllegalStateException(ex);
            }
        });
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(gui[0].trialMode);
        assertTrue(Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof JFrame
                && find((JFrame) w, JEditorPane.class) != null
                && find((JFrame) w, JEditorPane.class).getPage().getPath().endsWith("AboutTrial.htm")));
        assertTrue(hasLabel(gui[0].getContentPane(), "Trial version"));

        // After five minutes, and then every ten seconds, HDS switches.
        assertEquals(300000, gui[0].refreshTimer.getInitialDelay());
        boolean before = gui[0].hdsEnabled;
        SwingUtilities.invokeAndWait(() -> gui[0].refreshTimer.getActionListeners()[0].actionPerformed(null));
        assertNotEquals(before, gui[0].hdsEnabled);
        assertEquals(gui[0].hdsEnabled, gui[0].audioEngine.getEnabled());
        assertEquals(10000, gui[0].refreshTimer.getDelay());
    }

    private static boolean hasLabel(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof JLabel && text.equals(((JLabel) c).getText())) {
                return true;
            }
            if (c instanceof Container && hasLabel((Container) c, text)) {
                return true;
            }
        }
        return false;
    }
}
