package com.ralmebex.plot;

import com.ralmebex.hds.AppConstants;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public final class EqualizerPanel extends JPanel implements MouseMotionListener {
	
	private int x;
	private int y;
	private int width;
	private int height;
	
	ArrayList markers;
	private PanelMouseListener clickListener;
	
	// selected marker
	Marker activeMarker = null;
	
	int markerLayer = 2;
	
	Point mousePos = null;
	
	int markerCount = 2;
	
	// marker values
	private int selectedFrequency = 0;
	
	private float selectedLevel = 0f;
	
	private float selectedSpread = 1f;
	
	// spectrum plot area
    SpectrumPlot plot = null;

    // panel settings
    private int plotYMax = 12; // maximum value in dB
    private int plotYMin = -10; // minimum value in dB
    private int plotXMax = 20000; // maximum frequency
    private int plotXMin = 20; // minimum frequency

    private int leftPad = 0, topPad = 0, rightPad = 0, bottomPad = 0; // padding
    private int offset = 5; // a fixed offset of the mouse position
    private boolean logScale = true;

    private JLabel frequencyLabel = new JLabel();
    private JLabel volumeLabel = new JLabel();

    private Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
	
	JLayeredPane layers;
	
	public EqualizerPanel(int x, int y, int width, int height)
	{
        // Bounds always come from these constants, not from the parameters.
        this.x = 52;
        this.width = 600;
        this.y = 78;
        this.height = 135;
        
        setBounds(this.x, this.y, this.width, this.height);
        setOpaque(true);
        setBackground(AppConstants.backgroundColor);
        
        layers = new JLayeredPane(); 
        layers.setPreferredSize(new Dimension(this.width, this.height)); 
        add(layers);
       
        clickListener = new PanelMouseListener(this);
        
        plot = new SpectrumPlot(0, 0, this.width, this.height);

		plot.maxDb = plotYMax;
        plot.minDb = plotYMin;
        // Must be set before the plot paints, because zeroY divides by it. Here 12 - (-10) = 22.
        plot.dbRange = Math.abs(plot.maxDb - plot.minDb);
        plot.setFrequencyRange(plotXMin, plotXMax);

        plot.addMouseMotionListener(this);
        
        // listen to mouse button presses
        plot.addMouseListener (clickListener);

        // Layer -1 keeps the plot below the labels (layer 1) and the markers (layer 2).
        layers.add(plot, new Integer(-1));
        
        // readout labels for frequency and volume
        frequencyLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        frequencyLabel.setForeground(AppConstants.axisColor);
        frequencyLabel.setText("frequency");
        frequencyLabel.setBounds(this.width - 160, 0, 75, 20);
        frequencyLabel.setVisible(true);
        layers.add(frequencyLabel, new Integer(1));
        
        volumeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        volumeLabel.setForeground(AppConstants.axisColor);
        volumeLabel.setText("volume");
        volumeLabel.setBounds(this.width - 70, 0, 50, 20);
        volumeLabel.setVisible(true);
        layers.add(volumeLabel, new Integer(1));
        
		createMarkers();
	}
	
	/**
	 * Creates marker elements on the panel for the current size
	 */
	private void createMarkers()
	{
		// markers are spread evenly across the panel width
		int curX = this.getWidth() / (markerCount + 1);
		// getWidth() is already 600 from setBounds, so the first marker sits at 600 / 3 = 200.
		markers = new ArrayList<Object>(markerCount);
		// create the markers
		for (int i = 0; i < markerCount; i++) {
			markers.add (new Marker (this, i));
		}
		// now prepare and add each marker at the default location
		markerCount++;
		// markerCount was raised just before this loop, so the step is 600 / 3 = 200. Markers land
		// at x 200 and 400, y 135*5/11 = 61.
		for (Object item : markers) {
			Marker marker = (Marker) item;
			marker.setLocation (curX, this.getHeight() * 5 / 11);
			marker.addMouseMotionListener (this);
			layers.add (marker, new Integer (markerLayer));
			curX += this.getWidth() / markerCount;
		}
	}
	
	/**
	 * Adds a new marker at the mouse position (or a default position if the mouse is outside).
	 */
	void addMarkerAtMouse()
	{
		// The new marker's index is its list position, which updateMarker uses.
		markers.add (new Marker (this, markers.size()));
		markerCount++;
		activeMarker = (Marker) markers.get (markers.size() - 1);
		activeMarker.addMouseMotionListener (this);
		// getMousePosition is null when the pointer is outside the panel. The marker then goes to
		// (100, 50).
		mousePos = getMousePosition();
		int newMarkerX;
		int newMarkerY;
		if (mousePos != null) {
			newMarkerX = mousePos.x;
			newMarkerY = mousePos.y;
		} else {
			newMarkerX = 100;
			newMarkerY = 50;
		}
		activeMarker.setLocation (newMarkerX - 15, newMarkerY - 15);
		layers.add (activeMarker, new Integer (markerLayer));
	}
	
	/**
	 * Deselects all markers except the one with the given index.
	 * @param newMarkerPosition index of the marker to keep selected
	 */
	protected final void selectMarker (int newMarkerPosition)
	{
		// Compares each marker's own index field, not its list position.
		for (int i = 0; i < markers.size(); i++) {
			Marker mkr = (Marker) markers.get (i);
			if (mkr.index != newMarkerPosition) {
				mkr.deselect (false);
			}
		}
	}
	
	/**
	 * Passes the current readout values to the marker with the given index.
	 * @param index index of the marker
	 */
	protected final void updateMarker (int index)
	{
		// The index is used directly as a position in the list.
		Marker mkr = (Marker) markers.get (index);
		mkr.updateValues (this.selectedFrequency, this.selectedLevel, this.selectedSpread);
	}
	
	@Override
	public final void mouseDragged (MouseEvent event) {
		updateReadout();
	}
	
	/**
	 * While moving the cursor around the plot area, updates the frequency
	 * and level readout for the mouse position.
	 */
	@Override
	public final void mouseMoved (MouseEvent event)
	{
		updateReadout();
	}
	
	private void updateReadout() {
		// While the pointer is outside the panel, the readout keeps its last values.
		this.mousePos = this.getMousePosition();
	      if (this.mousePos != null) {
	        float freq;
	        
	        // The margin and the fixed offset are removed, then the result is clamped to the plot
	        // width. With mouse x 100: 100 - 25 - 5 = 70, and 10^(1.301 + 70*3/550) gives about 48
	        // Hz.
	        float mouseX = mousePos.x - plot.leftMargin - offset;
	        mouseX = Math.min(mouseX, plot.plotWidth() + 0);
	        mouseX = Math.max(mouseX, 0);
	        if (logScale) {
	          // logarithmic scale
	          float freqRange = (float) Math.log10(plotXMax) - (float) Math.log10(plotXMin); // logarithmic frequency range of plot
	          freq = (float) (Math.pow(10, (float) Math.log10(plotXMin) + mouseX * freqRange / plot.plotWidth()));
	        } else {
	          // linear scale
	          freq = plotXMin + (plotXMax-plotXMin) * (mouseX / plot.plotWidth());
	        }
	        selectedFrequency = (int)(freq);
	        frequencyLabel.setText(truncateNumber(freq, -1) + " Hz");
	        
	        float plotDBRange = Math.abs(plotYMax - plotYMin);
	        
	        // Clamped to the plot height and counted down from plotYMax. With mouse y 40: 15 px,
	        // and 12 - 15*22/95 gives 8.53, shown as "8.5".
	        int mouseY = mousePos.y - offset - plot.topMargin;
	        mouseY = Math.min(mouseY, plot.plotHeight() + 0);
	        mouseY = Math.max(mouseY, 0);
	        float amp = plotYMax - (mouseY*plotDBRange/plot.plotHeight());
	        
	        selectedLevel = amp;
	      	
	       volumeLabel.setText(truncateNumber(amp, 1) + " dB");
	      }
	}
	
	/**
	 * Truncates the text and never rounds. -1 also drops the dot, so "48.2" becomes "48". 1 keeps
	 * one digit, so "8.53" becomes "8.5".
	 */
	private static String truncateNumber(float num, int minusDecimals) {
	    String s = String.valueOf(num);
	    int endIndex = s.length();
	    int indexDot = s.indexOf('.');
	    endIndex = indexDot + minusDecimals + 1; // +1 for the dot

	    if (endIndex > s.length()) {
	      endIndex = s.length();
	    }
	    return s.substring(0, endIndex);
	}
}
