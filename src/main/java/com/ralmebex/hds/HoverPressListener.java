package com.ralmebex.hds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoverPressListener extends MouseAdapter {

	private HdsGui gui;

	HoverPressListener(HdsGui f) {
		gui = f;
	}

	@Override
	public final void mouseEntered(MouseEvent mouseevent) {
		gui.showHelpText("Set the surround mix");
	}

	@Override
	public final void mouseExited(MouseEvent mouseevent) {
		gui.hideHelpText();
	}
}
