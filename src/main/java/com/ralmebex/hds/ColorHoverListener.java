/*
 * Handles the mouse for the exit button. A press calls the GUI's shutdown, and the text takes the
 * highlight colour while hovered and the text colour again on exit.
 */
package com.ralmebex.hds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ColorHoverListener extends MouseAdapter {

	private HdsGui gui;

	ColorHoverListener(HdsGui gui) {
		this.gui = gui;
	}

	@Override
	public final void mousePressed(MouseEvent mouseevent) {
		gui.shutdown();
	}

	@Override
	public final void mouseEntered(MouseEvent mouseevent) {
		gui.exitButton.setForeground(AppConstants.highlightColor);
	}

	@Override
	public final void mouseExited(MouseEvent mouseevent) {
		gui.exitButton.setForeground(AppConstants.textColor);
	}
}
