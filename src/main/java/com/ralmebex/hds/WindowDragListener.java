/*
 * Moves the GUI window while the mouse is dragged and saves each new position to persistent
 * settings.
 */
package com.ralmebex.hds;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class WindowDragListener extends MouseMotionAdapter {

	
	private HdsGui gui;

	WindowDragListener(HdsGui gui) {
		this.gui = gui;
	}

	@Override
	public final void mouseDragged(MouseEvent mouseevent) {
		// The window's own x and y cancel out, so the move equals the event offset minus
		// windowLocation. E.g. x 300, event x 120 and windowLocation.x 100 give newX 320.
		int x = gui.getLocation().x;
		int y = gui.getLocation().y;
		int pointerX = x + mouseevent.getX();
		int dx = pointerX - (x + gui.windowLocation.x);
		int pointerY = y + mouseevent.getY();
		int dy = pointerY - (y + gui.windowLocation.y);
		int newX = x + dx;
		int newY = y + dy;
		gui.setLocation(newX, newY);
		gui.persistentSettings.setWindowLocation(new Point(newX, newY));
	}
}
