/*
 * Sets a marker's look from mouse input. A press shows a green dot, and a click toggles selection
 * between green and yellow. Selecting also deselects the panel's other markers, a release with
 * more than one click hides the marker, and hover shows the dot.
 */
package com.ralmebex.plot;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MarkerMouseListener extends MouseAdapter {
	private EqualizerPanel panel; // container
	private Marker marker; // the marker to listen to

	/**
	 * Constructor
	 * @param newMarker the marker to listen to
	 * @param newParent the marker's parent
	 */
	MarkerMouseListener (Marker newMarker, EqualizerPanel newParent) 
	{
		marker = newMarker;
		panel = newParent;
	}

	/*
	 * mouse down
	 */
	@Override
	public final void mousePressed (MouseEvent event) 
	{
		marker.showDot = true; // pressed state
		marker.colorFill = Color.GREEN;
		marker.repaint (marker.position.x, marker.position.y, 20, 20);
	}

	/*
	 * mouse click
	 */
	@Override
	public final void mouseClicked (MouseEvent event) 
	{
		// Swing fires this after mouseReleased, so these colours replace the release state; only
		// selecting calls the panel, while deselecting leaves other markers unchanged.
		if (marker.selected) {
			marker.showDot = true;
			marker.colorFill = Color.YELLOW;
			marker.selected = false;
		} else {
			marker.showDot = true;
			marker.colorFill = Color.GREEN;
			marker.selected = true;
			panel.selectMarker (marker.index);
		}
		marker.repaint (marker.position.x, marker.position.y, 20, 20);

	}

	/*
	 * mouse up
	 */
	@Override
	public final void mouseReleased (MouseEvent event) 
	{
		// Once shown is false, paintComponent fills the marker with the background colour instead
		// of drawing the dot or ring.
		if (event.getClickCount() > 1) 
		{			
			marker.shown = false;
		} else 
		{
			marker.showDot = true; // release state
			marker.colorFill = Color.GREEN;
		}
		marker.repaint (marker.position.x, marker.position.y, 20, 20);
	}

	/*
	 * mouse hovers
	 */
	@Override
	public final void mouseEntered (MouseEvent event) {
		if (marker.selected) {
			marker.colorFill = Color.GREEN;
		} else {
			marker.colorFill = Color.YELLOW;
		}
		marker.showDot = true;
		marker.repaint (marker.position.x, marker.position.y, 20, 20);
	}

	/*
	 * mouse hovers out
	 */
	@Override
	public final void mouseExited (MouseEvent event) {
		// A selected marker keeps its dot after the pointer leaves, so it stays visibly distinct
		// from the others.
		if (!marker.selected) {
			marker.showDot = false;
			marker.colorFill = Color.YELLOW;
			marker.repaint (marker.position.x, marker.position.y, 20, 20);
		}
	}
}
