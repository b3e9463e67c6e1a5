package com.ralmebex.hds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Interactive help for a slider: entering shows its hint in place of the level meter.
 */
class SecondaryHoverListener extends MouseAdapter {

	private HdsGui gui;
	private String hint;

	SecondaryHoverListener(HdsGui f) {
		this(f, "Set the volume level");
	}

	SecondaryHoverListener(HdsGui f, String hint) {
		gui = f;
		this.hint = hint;
	}

	@Override
	public final void mouseEntered(MouseEvent mouseevent) {
		gui.showHelpText(hint);
	}

	@Override
	public final void mouseExited(MouseEvent mouseevent) {
		gui.hideHelpText();
	}
}
