package com.ralmebex.plot;

import com.ralmebex.hds.AppConstants;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.text.DecimalFormat;

import javax.swing.JPanel;

/**
 * The SpectrumPlot component draws the axes and frequency lines for plotting
 * the audio spectrum.
 */
final public class SpectrumPlot extends JPanel {
	private Graphics2D g2d; // awt graphics object
	private Rectangle plotArea = new Rectangle(); // rectangle into which the spectrum is drawn

	private Color mLineColor = Color.green; // line color
	private Color mAxisColor = AppConstants.axisColor; // grid/axis color
	private Color mLabelColor = Color.darkGray; // label color

	private int scaleMode = 2;

	private boolean active = true;

	private boolean enabled = true;
	private int width, height; // total size of component

	int topMargin = 20, leftMargin = 25; // pixels between edge of component and plot area
	private int zeroY; // y coordinate of 0 dB point
	/**
	 * Package-visible and set directly by EqualizerPanel before the first paint.
	 */
	float maxDb, minDb, dbRange; // max, min and range of dB
	private int minFreq, maxFreq; // max and min frequencies
	private String minFreqLabel, maxFreqLabel; // frequencies in strings (for x axis labels)
	private float logFreqRange; // logarithmic frequency range of plot

	private int gridRows = 11; // number of horizontal lines
	private int offset = 0;
	private float scale = 0f;
	private FontMetrics fontMetrics; //for getting the width of string to be drawn
	private BasicStroke axisStroke = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, null, 0f);
	private BasicStroke gridStroke = new BasicStroke(0.1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, null, 0f);
	private BasicStroke lineStroke = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, null, 0f);
	private Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);

	/**
	* Constructor
	* @param newX x position of plot
	* @param newY y position of plot
	* @param newWidth width of plot
	* @param newHeight height of plot
	*/
	public SpectrumPlot (int newX, int newY, int newWidth, int newHeight)
	{
		setBounds (newX, newY, newWidth, newHeight);
		width = newWidth;
		height = newHeight;
		scaleMode = 2;
		if (AppConstants.axisColor != null)
			mLineColor = AppConstants.axisColor;
		setOpaque (true);
		setBackground (AppConstants.backgroundColor);
		setCursor (crosshairCursor);
		scale = 1f;
		setVisible (true);
	}
	
	/**
	* Sets the frequency range for the x axis of the plot
	* @param min minimum frequency
	* @param max maximum frequency
	*/
	public final void setFrequencyRange (int min, int max)
	{
		minFreq = min;
		maxFreq = max;
		// Both bounds must be above zero, and max must be above min: log10(0) is negative
		// infinity, and the x mapping in paintComponent divides by this range. For 20..20000 the
		// range is 3 decades.
		logFreqRange = (float) (Math.log10(max) - Math.log10(min));
		// Integer division truncates to whole kilohertz, so 1500 is labelled "1k" and 20000 is
		// labelled "20k".
		if (min >= 1000)
			minFreqLabel = formatLabel(min / 1000) + "k";
		else
			minFreqLabel = formatLabel(min);
		if (max >= 1000)
			maxFreqLabel = formatLabel(max / 1000) + "k";
		else
			maxFreqLabel = formatLabel(max);
	}
	
	/**
	* Gets the width of the plot area
	*/
	public final int plotWidth() {
		return plotArea.getSize().width;
	}
	
	/**
	* Gets the height of the plot area
	*/
	public final int plotHeight() {
		return plotArea.getSize().height;
	}

	/**
	 * Rounds to a whole number. Zero returns a single space because the 0 dB label is drawn
	 * separately at the zero line.
	 */
	private static String formatLabel (float number) {
		DecimalFormat formatter = new DecimalFormat ("#0");
		if (number != 0)
			return formatter.format(number);
		return " ";
	}
	
	/**
	* Required component drawing method for custom coordinates
	*/
	@Override
	public final void paintComponent (Graphics graphics)
	{
		// The plot is opaque, so it clears its whole area before drawing.
		super.paintComponent (graphics);
		g2d = (Graphics2D) graphics;
		// Rebuilt on every paint from the size given to the constructor, with equal margins on
		// both sides. For 600x135 this gives a 550x95 area at (25, 20).
		plotArea.setBounds (leftMargin, topMargin, width - 2 * leftMargin, height - 2 * topMargin);
		g2d.setColor (mAxisColor);
		g2d.setStroke (axisStroke);
		fontMetrics = g2d.getFontMetrics();
		// mode 1 centers the 0 dB line, otherwise it is placed by the dB range
		if (scaleMode == 1)
			zeroY = plotArea.y + (plotArea.height / 2);
		else
			zeroY = (int) (plotArea.y + plotHeight() * maxDb / dbRange);
			
		g2d.drawLine (plotArea.x, plotArea.y, plotArea.x, plotArea.y + plotArea.height); // vertical axis line
		g2d.drawLine (plotArea.x, zeroY, plotArea.x + plotArea.width, zeroY); // horizontal axis line / 0 dB line

		// draw labels
		g2d.setColor(mLabelColor);
		g2d.setStroke (gridStroke);
		int h = fontMetrics.getHeight();
		String labelText;

		// "dB" label
		labelText = "[ dB ]";
		// After a -90 degree rotation, text runs bottom to top and the device y axis becomes
		// negative x. The x offset therefore centers the label on the plot height, and h sets its
		// distance from the left edge. The rotation back must follow before anything else is
		// drawn.
		g2d.rotate(- Math.PI / 2);
		g2d.drawString (labelText, -topMargin - plotArea.height/2 - fontMetrics.stringWidth(labelText)/2, h); // left of up-down
		g2d.rotate(Math.PI / 2);
		// 0 dB
		labelText = "0";
		g2d.drawString (labelText, plotArea.x - fontMetrics.stringWidth (labelText) - 4, zeroY + fontMetrics.getAscent() / 2); // left of 0 dB line
		// minimum dB
		labelText = formatLabel (minDb);
		g2d.drawString (labelText, plotArea.x - fontMetrics.stringWidth (labelText) - 4, plotArea.y + plotArea.height + fontMetrics.getAscent() / 2); // left of bottom
		
		// Frequency labels are centered under the left and right ends of the axis.
		g2d.drawString (this.minFreqLabel, plotArea.x - fontMetrics.stringWidth (this.minFreqLabel) / 2, plotArea.y + plotArea.height + h); // under bottom at axis
		g2d.drawString (this.maxFreqLabel, plotArea.x + plotArea.width - fontMetrics.stringWidth (this.maxFreqLabel) / 2, plotArea.y + plotArea.height + h); // under bottom at axis
		
		// draw the frequency unit string
		labelText = "[ Hz ]";
		g2d.drawString (labelText, plotArea.x + plotArea.width / 2 - fontMetrics.stringWidth (labelText) / 2, height - fontMetrics.getAscent() / 2 - 2);

		// vertical frequency lines of e.g. 10, 100, 1k, 10k / 20 - 20k
		int freqX;
		// The decades run from 10 to 10000, and the multiples reach 100000. Only lines inside
		// [minFreq, maxFreq] are drawn. For 20..20000 these are 20, 30 ... 100, 200 ... 20000.
		for (int i = 10; i <= 10000; i *= 10) {
			// outer loop gives the decade, which grows by a factor of ten
			if (i > maxFreq)
				break; // stop drawing once the decade is above the maximum frequency
			for (int ofs = i; ofs <= i * 10; ofs += i) {
				// inner loop gives the multiples within the decade
				if (ofs >= minFreq && ofs <= maxFreq) {
					// Same log mapping as the mouse readout. For 1000 Hz on 20..20000: (3 - 1.301)
					// / 3 * 550 + 25 = 336.
					freqX = (int) (plotArea.x + (Math.log10(ofs) - Math.log10(minFreq)) / logFreqRange * plotWidth()); // logX
					g2d.drawLine (freqX, plotArea.y, freqX, plotArea.y + plotArea.height);
				}
			}
		}

		// horizontal dB lines
		int y = 0;
		// Draws gridRows + 1 lines, including top and bottom. Multiplying before dividing keeps
		// rounding from building up. With 11 rows and 22 dB, each row is 2 dB.
		for (int i = 0; i <= gridRows; i++) {
			y = plotArea.y + i * plotArea.height / gridRows;
			g2d.drawLine (plotArea.x, y, plotArea.x + plotArea.width, y);
		}

		// set line stroke for spectrum line plotting
		g2d.setStroke (lineStroke);
		// set the default line color
		g2d.setColor (mLineColor);

	}

	
}
