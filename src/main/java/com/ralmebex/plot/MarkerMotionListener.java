/*
 * Drags a marker: each drag event marks it selected, deselects the panel's other markers, moves it
 * so its centre follows the pointer, and then passes it the panel's latest readout values.
 */
package com.ralmebex.plot;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class MarkerMotionListener extends MouseMotionAdapter {

	private Marker marker;
	private EqualizerPanel panel; // container

	MarkerMotionListener (Marker newMarker, EqualizerPanel newParent) 
	{
		marker = newMarker;
		panel = newParent;
	}

	@Override
	public final void mouseDragged (MouseEvent event) {
		marker.selected = true;
		panel.selectMarker (marker.index);

		int newX = event.getX();
		int newY = event.getY();

		if (newX != marker.position.x || newY != marker.position.y) {
			int oldX = marker.getLocation().x;
			int oldY = marker.getLocation().y;
			// Event coordinates are relative to the marker, so this equals newX minus position.x;
			// with position (0,0), a marker at x 200 dragged at x 14 moves to 204.
			int newPosX = oldX + newX - (oldX + marker.position.x);
			int newPosY = oldY + newY - (oldY + marker.position.y);

			// center the marker on the drag point
			marker.setLocation (oldX + newPosX - 10, oldY + newPosY - 10);
		}
		panel.updateMarker (marker.index);
		marker.repaint (marker.position.x + 1, marker.position.y + 1, 18, 18);
	}
}
