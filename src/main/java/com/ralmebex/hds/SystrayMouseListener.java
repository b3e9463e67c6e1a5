package com.ralmebex.hds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SystrayMouseListener extends MouseAdapter {

	private HdsGui gui;

	SystrayMouseListener(HdsGui gui) {
		this.gui = gui;
	}

	@Override
	public final void mouseClicked(MouseEvent mouseevent) {
		// A left click on the tray icon shows the hidden dashboard and hides the shown one; the
		// right click only opens the tray menu.
		if (mouseevent.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		if (gui.isVisible()) {
			gui.hideWindow();
		} else {
			gui.setWindowVisible(true);
		}
	}
}
