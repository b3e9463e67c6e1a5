/*
 * Toggles the bass option, but only while gui.hdsEnabled is set. It switches the engine's
 * crossfeed stage, updates the menu text and label colour, saves the setting and updates the
 * button.
 */
package com.ralmebex.hds;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BassToggleListener implements ActionListener {

	private HdsGui gui;

	BassToggleListener(HdsGui gui) {
		this.gui = gui;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent) {
		if (gui.hdsEnabled) {
			if (gui.bassEnabled) {
				// This branch reads bassEnabled before it is flipped, so true here means bass is
				// being turned off.
				gui.audioEngine.setCrossfeed(false);
				gui.bassLevelItem.setText("Set bass level higher");
				gui.bassLabel.setForeground(Color.GRAY);
			} else {
				gui.audioEngine.setCrossfeed(true);
				gui.bassLevelItem.setText("Set bass level lower");
				gui.bassLabel.setForeground(AppConstants.accentColor);
			}
			// Stores the new value of bassEnabled, which is flipped just below.
			gui.persistentSettings.setMonitoring(!gui.bassEnabled);
			gui.bassEnabled = !gui.bassEnabled;
			gui.bassButton.applySelection(gui.bassEnabled);
		}
	}
}
