/*
 * Shows the GUI's popup menu at the pointer. Both press and release are checked because platforms
 * differ in which of the two reports isPopupTrigger.
 */
package com.ralmebex.hds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupTriggerListener extends MouseAdapter {

	private HdsGui gui;

	PopupTriggerListener(HdsGui gui) {
		this.gui = gui;
	}

	@Override
	public final void mouseReleased(MouseEvent mouseevent) {
		if (mouseevent.isPopupTrigger()) {
			gui.popupMenu.show(mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
		}
	}

	@Override
	public final void mousePressed(MouseEvent mouseevent) {
		if (mouseevent.isPopupTrigger()) {
			gui.popupMenu.show(mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
		}
	}
}
