package com.ralmebex.hds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoverPanelListener extends MouseAdapter {

	private HdsGui gui;

	HoverPanelListener(HdsGui f) {
		gui = f;
	}

	@Override
	public final void mouseEntered(MouseEvent mouseevent) {
		gui.showHelpText("Set the bass delay");
	}

	@Override
	public final void mouseExited(MouseEvent mouseevent) {
		gui.hideHelpText();
	}
}
