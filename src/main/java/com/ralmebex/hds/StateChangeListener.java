/*
 * Mirrors a selectable item's state into the GUI's interactiveHelp flag. DESELECTED clears the
 * flag and any other state change sets it, and the flag then drives the dialog and settings calls.
 */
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
		// MessageDialog follows the new state. The setting is saved in both cases.
		if (itemevent.getStateChange() == ItemEvent.DESELECTED) {

			gui.interactiveHelp = false;

		} else {

			gui.interactiveHelp = true;

		}
		MessageDialog.setEnabled(gui.interactiveHelp);
		gui.persistentSettings.setInteractiveHelp(gui.interactiveHelp);
	}
}
