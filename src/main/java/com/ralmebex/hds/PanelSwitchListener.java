package com.ralmebex.hds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PanelSwitchListener extends MouseAdapter {

	private HdsGui gui;

	PanelSwitchListener(HdsGui gui) {
		this.gui = gui;
	}

	@Override
	public final void mousePressed(MouseEvent mouseevent) {
		gui.showVisualizer = !gui.showVisualizer;
		gui.visualizerPanel.setVisible(gui.showVisualizer);
	}
}
