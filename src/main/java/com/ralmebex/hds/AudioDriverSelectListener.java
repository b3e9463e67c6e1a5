/*
 * Applies a driver choice from the combo box. It records the selected name, has the driver panel
 * switch audio systems, and uses the returned index to pick the status icon.
 */
package com.ralmebex.hds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AudioDriverSelectListener implements ActionListener {

	private HdsGui gui;

	AudioDriverSelectListener(HdsGui gui) {
		this.gui = gui;
	}

	public final void actionPerformed(ActionEvent actionevent) {
		gui.selectedDriverName = gui.driverComboBox.getSelectedItem().toString();
		
		// The returned index is used unchecked to index both driverNames and audioSystemIcons.
		gui.audioSystemIndex = gui.driverPanel.setAudioSystem(gui.selectedDriverName);
		HdsGui.log("HdsGui audio system received from audioSetup= " + AppConstants.driverNames[gui.audioSystemIndex]);
		
		HdsGui.log("hdsgui.reset audio , audioDriverName2 = " + gui.selectedDriverName);
		gui.audioSystemLabel.setIcon(gui.audioSystemIcons[gui.audioSystemIndex]);
	}

}
