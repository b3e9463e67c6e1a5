package com.ralmebex.hds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SecondaryHoverListener extends MouseAdapter {

	private HdsGui gui;

	SecondaryHoverListener(HdsGui f) {
		gui = f;
	}

	@Override
	public final void mouseEntered(MouseEvent mouseevent) {
		gui.showHelpText("Set the volume level");
	}

	@Override
	public final void mouseExited(MouseEvent mouseevent) {
		gui.hideHelpText();
	}
}
