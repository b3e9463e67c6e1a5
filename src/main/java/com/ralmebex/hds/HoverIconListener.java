package com.ralmebex.hds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoverIconListener extends MouseAdapter {

	private HdsGui gui;

	HoverIconListener(HdsGui gui) {
		this.gui = gui;
	}

	@Override
	public final void mouseEntered(MouseEvent mouseevent) {
		gui.resetButton.setIcon(gui.refreshRolloverIcon);
	}

	@Override
	public final void mouseExited(MouseEvent mouseevent) {
		gui.resetButton.setIcon(gui.refreshIcon);
	}

	@Override
	public final void mousePressed(MouseEvent mouseevent) {
		// Closes and reopens the audio system that is running now.
		gui.driverPanel.reopenAudioSystem(gui.audioSystemIndex);
	}
}
