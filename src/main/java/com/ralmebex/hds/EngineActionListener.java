/*
 * Opens the driver panel's control panel whenever the action it is attached to fires.
 */
package com.ralmebex.hds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EngineActionListener implements ActionListener {

	private HdsGui gui;

	EngineActionListener(HdsGui gui) {
		this.gui = gui;
	}

	public final void actionPerformed(ActionEvent actionevent) {
		gui.driverPanel.openControlPanel();
	}
}
