/*
 * Opens the GUI's helpUrl in the desktop browser on each action, rebuilding the URI every time.
 * Any failure, such as a malformed address or missing desktop support, is logged at SEVERE instead
 * of thrown.
 */
package com.ralmebex.hds;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

final class LinkActionListener implements ActionListener {

	private HdsGui gui;

	LinkActionListener(HdsGui gui) {
		this.gui = gui;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent) {
		try {
			Desktop desktop = Desktop.getDesktop();
			gui.helpUri = new URI(gui.helpUrl);
			desktop.browse(gui.helpUri);
			return;
		} catch (final Exception exception) {
			Logger.getLogger(BassProcessor.class.getName()).log(Level.SEVERE, null, exception);
		}

	}
}
