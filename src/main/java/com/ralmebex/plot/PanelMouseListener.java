package com.ralmebex.plot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PanelMouseListener extends MouseAdapter {
	private EqualizerPanel panel;

	/**
	 * Constructor
	 * @param parent the panel where the listener is listening
	 */
	PanelMouseListener (EqualizerPanel parent) 
	{
		panel = parent;
	}

	/**
	 * Every press on the plot adds a marker. Presses on a marker go to that marker's own
	 * listeners.
	 */
	@Override
	public final void mousePressed (MouseEvent evt)
	{
		// add a new marker at the mouse position
		panel.addMarkerAtMouse();
	}

	@Override
	public final void mouseEntered (MouseEvent evt)
	{
	}
}
