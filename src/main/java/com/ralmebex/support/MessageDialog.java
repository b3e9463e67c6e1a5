package com.ralmebex.support;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Shows the program's messages and pages in small windows that are not modal and stay on top.
 */
public final class MessageDialog {

    private static boolean enabled = true;

    /**
     * While false, showMessage shows nothing; pages still show.
     */
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void showMessage(String[] lines, String title) {
        if (!enabled) {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.setBorder(BorderFactory.createEmptyBorder(12, 16, 12, 16));
            for (String line : lines) {
                // An empty label has no height, so blank lines keep a space.
                panel.add(new JLabel(line.isEmpty() ? " " : line));
            }
            show(panel, title);
        });
    }

    /**
     * A null page, as getResource gives for a missing resource, is logged and shows nothing.
     */
    public static void showPage(URL page) {
        if (page == null) {
            System.out.println("MessageDialog.showPage: no page to show");
            return;
        }
        SwingUtilities.invokeLater(() -> {
            try {
                JEditorPane pane = new JEditorPane(page);
                pane.setEditable(false);
                JScrollPane scroll = new JScrollPane(pane);
                scroll.setPreferredSize(new Dimension(460, 320));
                show(scroll, "SoundPimp");
            } catch (IOException ex) {
                System.out.println("MessageDialog.showPage: could not read " + page + ": " + ex);
            }
        });
    }

    private static void show(java.awt.Component content, String title) {
        JFrame frame = new JFrame(title);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setAlwaysOnTop(true);
        frame.add(content);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
