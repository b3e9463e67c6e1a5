/*
 * Calls the GUI's shutdown when its action fires and logs any exception at SEVERE, so the
 * exception is not thrown back to the caller.
 */
package com.ralmebex.hds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

final class RunActionListener implements ActionListener {

	private HdsGui gui;

	RunActionListener(HdsGui gui) {
		this.gui = gui;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent) {
		try {
			gui.shutdown();
		} catch (final Exception exception) {
			Logger.getLogger(BassProcessor.class.getName()).log(Level.SEVERE, null, exception);
		}
	}
}
