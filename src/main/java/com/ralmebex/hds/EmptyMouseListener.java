package com.ralmebex.hds;

import java.awt.event.MouseAdapter;

/**
 * Keeps no reference to the dashboard, so presses on the equalizer on/off button change nothing.
 */
final class EmptyMouseListener extends MouseAdapter {

	EmptyMouseListener(HdsGui gui) {
	}
}
