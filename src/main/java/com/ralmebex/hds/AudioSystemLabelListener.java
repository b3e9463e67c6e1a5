/*
 * Handles the mouse for the audio-system button. Hovering highlights it and shows help, leaving
 * restores both, and each press toggles the driver combo box between shown and hidden.
 */
package com.ralmebex.hds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AudioSystemLabelListener extends MouseAdapter {

	private HdsGui gui;

	AudioSystemLabelListener(HdsGui f) {
		gui = f;

	}

	@Override
	public final void mouseEntered(MouseEvent mouseevent) {
		gui.driverButton.setForeground(gui.highlightColor);
		gui.showHelpText("Select audio system");

	}

	@Override
	public final void mouseExited(MouseEvent mouseevent) {
		gui.hideHelpText();
		gui.driverButton.setForeground(gui.textColor);
	}

	@Override
	public final void mousePressed(MouseEvent mouseevent) {
		gui.hideHelpText();
		gui.driverComboBox.setVisible(!gui.driverComboBox.isVisible());

	}
}
