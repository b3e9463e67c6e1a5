/*
 * Handles the mouse for the minimize button. A press asks the GUI to hide its window, and the
 * button's border is painted only while the pointer is over it.
 */
package com.ralmebex.hds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class BorderHoverListener extends MouseAdapter {

	private HdsGui gui;

	BorderHoverListener(HdsGui gui) {
		this.gui = gui;
	}

	@Override
	public final void mousePressed(MouseEvent mouseevent) {
		gui.hideWindow();
	}

	@Override
	public final void mouseEntered(MouseEvent mouseevent) {
		gui.minimizeButton.setBorderPainted(true);
	}

	@Override
	public final void mouseExited(MouseEvent mouseevent) {
		gui.minimizeButton.setBorderPainted(false);
	}
}
