package com.ralmebex.hds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FocusMouseListener extends MouseAdapter {

	private HdsGui gui;

	FocusMouseListener(HdsGui gui) {
		this.gui = gui;
	}

	@Override
	public final void mousePressed(MouseEvent mouseevent) {
		// The press point inside the window is the anchor that WindowDragListener moves by.
		gui.windowLocation = mouseevent.getPoint();
	}
}
