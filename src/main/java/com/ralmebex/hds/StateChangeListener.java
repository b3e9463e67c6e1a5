package com.ralmebex.hds;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.ralmebex.support.MessageDialog;

final class StateChangeListener implements ItemListener {

	private HdsGui gui;

	StateChangeListener(HdsGui gui) {
		this.gui = gui;
	}

	public final void itemStateChanged(ItemEvent itemevent) {
		// Only deselection disables MessageDialog. The setting is saved in both cases.
		if (itemevent.getStateChange() == ItemEvent.DESELECTED) {

			gui.saveOnExit = false;

			MessageDialog.setEnabled(gui.saveOnExit);

		} else {

			gui.saveOnExit = true;

		}
		gui.persistentSettings.setSaveOnExit(gui.saveOnExit);
	}
}
