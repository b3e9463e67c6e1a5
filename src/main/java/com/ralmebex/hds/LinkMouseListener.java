/*
 * Handles the mouse for the help button. A press opens helpUrl in the desktop browser and logs any
 * failure at SEVERE, and hovering swaps in the rollover icon until the pointer leaves.
 */
package com.ralmebex.hds;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

final class LinkMouseListener extends MouseAdapter {

	private HdsGui gui;

	LinkMouseListener(HdsGui gui) {
		this.gui = gui;
	}

	@Override
	public final void mousePressed(MouseEvent mouseevent) {
		try {
			Desktop desktop = Desktop.getDesktop();
			// The URI is rebuilt from helpUrl and stored on every press, so a changed helpUrl is
			// picked up the next time.
			gui.helpUri = new URI(gui.helpUrl);
			desktop.browse(gui.helpUri);
		} catch (Exception exception) {
			Logger.getLogger(BassProcessor.class.getName()).log(Level.SEVERE, null, exception);
		}
	}

	@Override
	public final void mouseEntered(MouseEvent mouseevent) {
		gui.helpButton.setIcon(gui.helpRolloverIcon);
	}

	@Override
	public final void mouseExited(MouseEvent mouseevent) {
		gui.helpButton.setIcon(gui.helpIcon);
	}
}
