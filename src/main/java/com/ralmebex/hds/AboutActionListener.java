/*
 * Shows an about page through MessageDialog when its action fires. It picks the trial page while
 * the GUI's trialMode flag is set and the standard page otherwise.
 */
package com.ralmebex.hds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import com.ralmebex.support.MessageDialog;

final class AboutActionListener implements ActionListener {

	private HdsGui gui;

	AboutActionListener(HdsGui f) {
		gui = f;

	}

	public final void actionPerformed(ActionEvent actionevent) {
		URL s;
		if (gui.trialMode) {
			s = getClass().getResource("resources/AboutTrial.htm");
		} else {
			s = getClass().getResource("resources/About1.htm");
		}
		MessageDialog.showPage(s);
	}
}
