package com.ralmebex.plot;

import com.ralmebex.hds.AppConstants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JLabel;

/**
 * A marker (slider point) on the equalizer panel that can be dragged or clicked.
 */
public final class Marker extends JLabel {
	private Color colorBg = AppConstants.transparentBlue;
	Color colorFill = Color.yellow;
	private Color colorRing = AppConstants.borderColor;
	boolean showDot = true;
	boolean shown = true;
	boolean selected = false;
	int index = 0;
	/**
	 * All drawing and every repaint uses a 20x20 box at this offset.
	 */
	Point position = new Point(); // offset of the drawing inside the marker

	/**
	 * Create a marker
	 * @param parent the panel to which the marker will be attached
	 * @param index an index number to identify this marker on the panel
	 */
	public Marker (EqualizerPanel parent, int index)
	{
		this.index = index;
		setSize (20, 20);
		setOpaque (false);
		setBackground (AppConstants.transparentBlue);
		setVisible (true);
		setToolTipText ("Drag or click");
		repaint (position.x, position.y, 20, 20);
		addMouseListener (new MarkerMouseListener (this, parent));
		addMouseMotionListener (new MarkerMotionListener (this, parent));
	}

	public final void deselect (boolean clearFrequencyParametricCenter)
	{
		showDot = false;
		colorFill = Color.YELLOW;
		selected = false;
		repaint (position.x, position.y, 20, 20);
	}
	
	protected final void updateValues(int freq, float dB, float q) 
	{
	}

	@Override
	protected final void paintComponent (Graphics graphics)
	{
		// While hidden, the box is covered with the background color rather than left unpainted.
		if (!shown) {
			// while hidden, fill the area with the background color
			graphics.setColor (colorBg);
			graphics.fillRect (position.x, position.y, 20, 20);
		} else if (showDot) {
			// draw fill dot with a ring around it
			graphics.setColor (colorFill);
			// A 6 px dot centered in the 20 px box. The 8 px ring sits one pixel outside it.
			graphics.fillOval (position.x + 10 - 3, position.y + 10 - 3, 6, 6);
			graphics.setColor (colorRing);
			graphics.drawOval (position.x + 10 - 3 - 1, position.y + 10 - 3 - 1, 8, 8);
		} else {
			// draw border annulus without fill
			graphics.setColor (AppConstants.pressedColor);
			// The same 6 px circle, outlined only. It is drawn when the marker is neither hidden
			// nor showing its dot.
			graphics.drawOval (position.x + 10 - 3, position.y + 10 - 3, 6, 6);
		}
	}

}
