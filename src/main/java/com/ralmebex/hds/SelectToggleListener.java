package com.ralmebex.hds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SelectToggleListener extends MouseAdapter {

	private HdsGui gui;

	SelectToggleListener(HdsGui gui) {
		this.gui = gui;
	}

	@Override
	public final void mousePressed(MouseEvent mouseevent) {
		gui.setHdsEnabled(!gui.hdsEnabled);
	}
}
