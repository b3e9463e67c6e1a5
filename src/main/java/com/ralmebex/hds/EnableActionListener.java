package com.ralmebex.hds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableActionListener implements ActionListener {

	private HdsGui gui;

	EnableActionListener(HdsGui gui) {
		this.gui = gui;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent) {
		gui.setWindowVisible(true);
	}
}
