package com.ralmebex.hds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ralmebex.plot.EqualizerPanel;
import com.ralmebex.support.MessageDialog;

/**
 * The dashboard's start and each of its controls as HdsGui joins them. Tests start behind the
 * licence check: the dashboard is constructed directly, as GuiNotifier does once the check has
 * passed.
 */
class DashboardControlsTest {

    private HdsGui gui;

    static HdsGui open() throws Exception {
        HdsGui[] opened = new HdsGui[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                opened[0] = new HdsGui("SoundPimp Audio Enhancer");
            } catch (InterruptedException ex) {
                throw new IllegalStateException(ex);
            }
        });
        return opened[0];
    }

    private static void edt(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
    }

    private static void mouse(Component c, int id, int x, int y) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    private static void press(Component c) {
        mouse(c, MouseEvent.MOUSE_PRESSED, 5, 5);
    }

    static <T extends Component> T find(Container root, Class<T> type, java.util.function.Predicate<T> match) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && match.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean pageShown(String name) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof JFrame) {
                JEditorPane page = find((JFrame) w, JEditorPane.class, p -> p.getPage() != null);
                if (page != null && page.getPage().getPath().endsWith(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @BeforeEach
    void start() throws Exception {
        new File("soundpimp.pd").delete();
        gui = open();
    }

    @AfterEach
    void close() throws Exception {
        edt(gui::dispose);
    }

    @Test
    void firstStartShowsTheDashboardAndWritesTheSettings() {
        assertTrue(gui.isShowing());
        assertTrue(gui.hdsToggleButton.isShowing());
        assertTrue(new File("soundpimp.pd").isFile());
    }

    @Test
    void hdsToggleSwitchesEngineMeterAndBassButton() throws Exception {
        assertTrue(gui.audioEngine.getEnabled());
        edt(() -> press(gui.hdsToggleButton));
        assertFalse(gui.audioEngine.getEnabled());
        assertFalse(gui.hdsToggleButton.isSelected());
        assertFalse(gui.bassButton.enabled);
        // The inactive meter paints its bar and its held peak alike, in grey.
        assertSame(gui.levelMeter.meterPaint, gui.levelMeter.currentHoldPaint);
        edt(() -> press(gui.hdsToggleButton));
        assertTrue(gui.audioEngine.getEnabled());
        assertTrue(gui.bassButton.enabled);
    }

    @Test
    void bassButtonAndEqMenuToggleTheBassLevelAndStoreIt() throws Exception {
        edt(() -> press(gui.bassButton));
        edt(gui.bassButton::doClick);
        assertTrue(gui.bassEnabled);
        assertTrue(gui.bassButton.selected);
        assertEquals("Set bass level lower", gui.bassLevelItem.getText());
        assertEquals(AppConstants.accentColor, gui.bassLabel.getForeground());
        assertTrue(new PersistentManager().isMonitoring());
        edt(gui.bassLevelItem::doClick);
        assertFalse(gui.bassEnabled);
        assertEquals("Set bass level higher", gui.bassLevelItem.getText());
        assertFalse(new PersistentManager().isMonitoring());
    }

    @Test
    void slidersSetTheEngineAndAreRestoredAtTheNextStart() throws Exception {
        edt(() -> {
            gui.volumeSlider.setValue(30);
            gui.hdsSlider.setValue(50);
        });
        assertEquals(0.30f, gui.audioEngine.getParameter(2), 1e-6f);
        assertEquals(0.50f, gui.audioEngine.getParameter(1), 1e-6f);
        edt(gui::dispose);
        gui = open();
        assertEquals(30, gui.volumeSlider.getValue());
        assertEquals(50, gui.hdsSlider.getValue());
        assertEquals(0.30f, gui.audioEngine.getParameter(2), 1e-6f);
    }

    @Test
    void skinButtonAlternatesTheSkinsAndStoresTheChoice() throws Exception {
        edt(() -> press(gui.skinButton));
        assertEquals(1, gui.skinIndex);
        assertEquals(1, new PersistentManager().getFrameCount());
        edt(() -> press(gui.skinButton));
        assertEquals(2, gui.skinIndex);
        assertEquals(2, new PersistentManager().getFrameCount());
    }

    @Test
    void levelMeterTogglesItsRangeShowsThePeakAndClearsItOnHover() throws Exception {
        LevelMeter meter = gui.levelMeter;
        edt(meter.modeLabel::doClick);
        assertEquals("OFF", meter.modeLabel.getText());
        edt(meter.modeLabel::doClick);
        assertEquals("-30", meter.modeLabel.getText());
        assertEquals(30, meter.dbRange);
        edt(() -> {
            meter.setWindowSize(meter.holdLimit);
            meter.pushSamples(2f, 2f);
        });
        assertEquals("+6.0", meter.peakLabel.getText().replace(',', '.'));
        edt(() -> mouse(meter.peakLabel, MouseEvent.MOUSE_ENTERED, 1, 1));
        assertEquals("", meter.peakLabel.getText().trim());
    }

    @Test
    void helpHintsFollowTheShowInteractiveHelpItem() throws Exception {
        edt(() -> mouse(gui.lineButton, MouseEvent.MOUSE_ENTERED, 1, 1));
        assertTrue(gui.helpTextLabel.isVisible());
        assertEquals("Select audio lines", gui.helpTextLabel.getText());
        edt(() -> mouse(gui.lineButton, MouseEvent.MOUSE_EXITED, 1, 1));
        assertFalse(gui.helpTextLabel.isVisible());

        JMenu help = find(gui.popupMenu, JMenu.class, m -> m.getText().equals("Help"));
        JCheckBoxMenuItem show = (JCheckBoxMenuItem) help.getItem(0);
        edt(show::doClick);
        assertFalse(new PersistentManager().isInteractiveHelp());
        edt(() -> mouse(gui.volumeSlider, MouseEvent.MOUSE_ENTERED, 1, 1));
        assertFalse(gui.helpTextLabel.isVisible());
        // Checked again, help comes back, messages included.
        edt(show::doClick);
        assertTrue(new PersistentManager().isInteractiveHelp());
        edt(() -> mouse(gui.volumeSlider, MouseEvent.MOUSE_ENTERED, 1, 1));
        assertTrue(gui.helpTextLabel.isVisible());
        MessageDialog.showMessage(new String[] { "help is back" }, "Help test");
        edt(() -> { });
        assertTrue(java.util.Arrays.stream(Window.getWindows())
                .anyMatch(w -> w.isShowing() && w instanceof JFrame && ((JFrame) w).getTitle().equals("Help test")));
    }

    @Test
    void helpButtonAimsAtTheHelpAddressAndAboutShowsThePage() throws Exception {
        edt(() -> press(gui.helpButton));
        assertEquals(gui.helpUrl, gui.helpUri.toString());
        JMenu help = find(gui.popupMenu, JMenu.class, m -> m.getText().equals("Help"));
        edt(() -> help.getItem(3).doClick());
        edt(() -> { });
        assertTrue(pageShown("About1.htm"));
    }

    @Test
    void minimizeHidesTheDashboardAndTheTrayLaunchItemBringsItBack() throws Exception {
        edt(() -> press(gui.minimizeButton));
        assertFalse(gui.isVisible());
        assertFalse(new PersistentManager().getInputAutoSelect());
        edt(() -> new EnableActionListener(gui).actionPerformed(null));
        assertTrue(gui.isShowing());
        assertTrue(new PersistentManager().getInputAutoSelect());
        SystrayMouseListener tray = new SystrayMouseListener(gui);
        edt(() -> tray.mouseClicked(trayClick(MouseEvent.BUTTON3)));
        assertTrue(gui.isShowing());
        assertTrue(new PersistentManager().getInputAutoSelect());
        edt(() -> tray.mouseClicked(trayClick(MouseEvent.BUTTON1)));
        assertFalse(gui.isVisible());
        edt(() -> tray.mouseClicked(trayClick(MouseEvent.BUTTON1)));
        assertTrue(gui.isShowing());
    }

    private MouseEvent trayClick(int button) {
        return new MouseEvent(gui, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, button);
    }

    @Test
    void dragMovesTheWindowAndTheNextStartOpensThere() throws Exception {
        Point before = gui.getLocation();
        edt(() -> {
            mouse(gui, MouseEvent.MOUSE_PRESSED, 10, 10);
            gui.dispatchEvent(new MouseEvent(gui, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(),
                    MouseEvent.BUTTON1_DOWN_MASK, 30, 25, 1, false, MouseEvent.BUTTON1));
        });
        Point moved = new Point(before.x + 20, before.y + 15);
        assertEquals(moved, gui.getLocation());
        edt(gui::dispose);
        gui = open();
        assertEquals(moved, gui.getLocation());
    }

    @Test
    void rightClickOpensThePopupMenu() throws Exception {
        edt(() -> gui.dispatchEvent(new MouseEvent(gui, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 40, 40,
                1, true, MouseEvent.BUTTON3)));
        assertTrue(gui.popupMenu.isVisible());
        edt(() -> gui.popupMenu.setVisible(false));
    }

    @Test
    void equalizerShowsHidesAndTakesNewMarkersThatDrag() throws Exception {
        EqualizerPanel eq = gui.visualizerPanel;
        Component eqHide = find(gui.getContentPane(), ToggleIconButton.class, b -> b.getLocation().y == 223);
        edt(() -> press(eqHide));
        assertTrue(eq.isShowing());
        Component plot = find(eq, com.ralmebex.plot.SpectrumPlot.class, p -> true);
        // The pointer goes over the plot: a press there adds a marker under it, moving shows the readout.
        Point onPlot = plot.getLocationOnScreen();
        new java.awt.Robot().mouseMove(onPlot.x + 150, onPlot.y + 50);
        edt(() -> {
            press(plot);
            mouse(plot, MouseEvent.MOUSE_MOVED, 150, 50);
        });
        JLabel marker = find(eq, com.ralmebex.plot.Marker.class, m -> m.getLocation().y != 61);
        assertNotNull(marker);
        Point added = marker.getLocation();
        edt(() -> marker.dispatchEvent(new MouseEvent(marker, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(),
                MouseEvent.BUTTON1_DOWN_MASK, 12, 14, 1, false, MouseEvent.BUTTON1)));
        assertEquals(new Point(added.x + 2, added.y + 4), marker.getLocation());
        assertNotNull(find(eq, JLabel.class, l -> l.getText().endsWith(" Hz")));
        edt(() -> press(eqHide));
        assertFalse(eq.isShowing());
    }

    @Test
    void equalizerPlotPaintsOverWhatWasBeneathIt() throws Exception {
        com.ralmebex.plot.SpectrumPlot plot = find(gui.visualizerPanel, com.ralmebex.plot.SpectrumPlot.class, p -> true);
        BufferedImage image = new BufferedImage(plot.getWidth(), plot.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        edt(() -> plot.paint(g));
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                assertNotEquals(Color.RED.getRGB(), image.getRGB(x, y), x + "," + y);
            }
        }
    }

    @Test
    void storedLinesRunTheEngineFromTheStartWithTheMeterMovingAndResetRestartsIt() throws Exception {
        edt(gui::dispose);
        File in = new File("dashboard-in.raw");
        File out = new File("dashboard-out.raw");
        byte[] tone = new byte[44100 * 4];
        for (int i = 0; i < tone.length; i += 2) {
            short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * (i / 4) / 44100.0));
            tone[i] = (byte) v;
            tone[i + 1] = (byte) (v >> 8);
        }
        java.nio.file.Files.write(in.toPath(), tone);
        out.delete();
        System.setProperty("hds.standin.input", in.getPath());
        System.setProperty("hds.standin.output", out.getPath());
        new PersistentManager(new SettingsEntry(0, "Java Audio Engine", "Capture (stand-in)", "Speakers (stand-in)"),
                true, false, false, 2, 64, 72, 2, new Point(0, 0), true, true, false);
        gui = open();
        Thread.sleep(400);
        assertTrue(out.length() > 0);
        assertFalse(gui.levelMeter.peakLabel.getText().trim().isEmpty());

        edt(() -> mouse(gui.resetButton, MouseEvent.MOUSE_ENTERED, 1, 1));
        assertSame(gui.refreshRolloverIcon, gui.resetButton.getIcon());
        edt(() -> press(gui.resetButton));
        Thread.sleep(100);
        long restarted = out.length();
        Thread.sleep(300);
        assertTrue(out.length() > restarted);
        gui.driverPanel.closeAudioSystem();
        System.clearProperty("hds.standin.input");
    }
}
