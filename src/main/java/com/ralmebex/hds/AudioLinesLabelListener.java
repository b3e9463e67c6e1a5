/*
 * Handles the mouse for the audio-lines button. Hovering shows help text and highlights the
 * button, leaving restores both, and a press hides the help and opens the driver control panel.
 */
package com.ralmebex.hds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AudioLinesLabelListener extends MouseAdapter {

	private HdsGui gui;

	AudioLinesLabelListener(HdsGui f) {
		gui = f;

	}

	@Override
	public final void mouseEntered(MouseEvent mouseevent) {
		gui.showHelpText("Select audio lines");
		gui.lineButton.setForeground(gui.highlightColor);

	}

	@Override
	public final void mouseExited(MouseEvent mouseevent) {
		gui.hideHelpText();
		gui.lineButton.setForeground(gui.textColor);
	}

	@Override
	public final void mousePressed(MouseEvent mouseevent) {
		gui.hideHelpText();
		gui.driverPanel.openControlPanel();

	}
}
