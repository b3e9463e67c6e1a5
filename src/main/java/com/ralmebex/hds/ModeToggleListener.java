package com.ralmebex.hds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ModeToggleListener extends MouseAdapter {

	private HdsGui gui;

	ModeToggleListener(HdsGui gui) {
		this.gui = gui;
	}

	@Override
	public final void mousePressed(MouseEvent mouseevent) {
		// Skins 1 and 2 alternate; setSkin stores the choice.
		gui.skinIndex = gui.skinIndex == 1 ? 2 : 1;
		gui.setSkin(gui.skinIndex);
	}
}
