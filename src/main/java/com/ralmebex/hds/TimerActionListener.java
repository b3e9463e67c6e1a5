/*
 * Each action inverts hdsEnabled through setHdsEnabled and restarts the refresh timer with initial
 * and repeat delays of 10000.
 */
package com.ralmebex.hds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TimerActionListener implements ActionListener {

	private HdsGui gui;

	TimerActionListener(HdsGui gui) {
		this.gui = gui;
	}

	public final void actionPerformed(ActionEvent actionevent) {
		gui.setHdsEnabled(!gui.hdsEnabled);
		gui.refreshTimer.setInitialDelay(10000);
		gui.refreshTimer.setDelay(10000);
		gui.startRefreshTimer();
	}
}
