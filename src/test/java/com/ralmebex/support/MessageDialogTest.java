/*
 * Checks MessageDialog's static enable switch: while it is disabled, showMessage opens no window;
 * once it is enabled, showMessage shows a Frame titled by its second argument. showPage(null) adds
 * no window at all. The setting is static, so the first test leaves it enabled.
 */
package com.ralmebex.support;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MessageDialogTest {

    private static boolean shown(String title) throws Exception {
        // An empty task through invokeAndWait lets queued Swing work finish before the windows are
        // scanned.
        SwingUtilities.invokeAndWait(() -> { });
        return Arrays.stream(Window.getWindows())
                .anyMatch(w -> w.isShowing() && w instanceof Frame && ((Frame) w).getTitle().equals(title));
    }

    @Test
    void messagesAreSilencedWhileDisabled() throws Exception {
        MessageDialog.setEnabled(false);
        MessageDialog.showMessage(new String[] { "silenced" }, "Silenced");
        assertFalse(shown("Silenced"));
        MessageDialog.setEnabled(true);
        MessageDialog.showMessage(new String[] { "first line", "", "third line" }, "Shown");
        assertTrue(shown("Shown"));
    }

    @Test
    void aMissingPageShowsNothing() throws Exception {
        int before = Window.getWindows().length;
        MessageDialog.showPage(null);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(Window.getWindows().length == before);
    }
}
