/*
 * Draws a two-row level meter. Audio code feeds sample pairs to pushSamples, and accumulate keeps
 * the largest value per row in each MeterChannel. Every samplesPerUpdate calls, accumulate has
 * both channels turn that value into a bar width and dB readout, then repaints the bar area.
 * paintComponent draws both rows and then the scale lines from MeterPaintContext. The
 * package-visible fields are shared state: MeterChannel, the reset, range and hold-timer listeners
 * read and reset them directly.
 */
package com.ralmebex.hds;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Stereo level meter panel with a peak readout and a range toggle.
 */
public final class LevelMeter extends JPanel {

	private MeterChannel leftChannel;
	private MeterChannel rightChannel;
	
	private MeterPaintContext paintContext;

	private float dashPattern[] = { .2f, .2f };
	private float scale = 1.5f;
	
	GradientPaint meterPaint;
	GradientPaint dimPaint;
	private GradientPaint normalPaint;
	private GradientPaint inactivePaint;
	private GradientPaint peakPaint;
	GradientPaint currentPeakPaint;
	GradientPaint currentHoldPaint;
	private GradientPaint hotPaint;
	
	BasicStroke thickStroke;
	BasicStroke thinStroke;
	
	int meterLeft = 0;
	private int baseY = 0;
	int panelHeight = 0;
	int meterRight = 0;
	
	
	private int meterTop;
	private int meterGap;
	private int meterBottom;

	private int sampleWindow;
	private int samplesPerUpdate;       
	private int sampleCount;
	
	/**
	 * Number of meter updates per sample window, and the update count after which a held peak mark
	 * starts to fall back.
	 */
	int holdLimit = 30;
	/**
	 * Gain used in the OFF mode; pushSamples lowers it on each call and RangeToggleListener
	 * restores it.
	 */
	float decayFactor = 0.999999f;
	/**
	 * Highest level below 0 dB since the last reset; -160 is the reset value.
	 */
	float minHold;
	/**
	 * Highest level at or above 0 dB since the last reset; 0 means none yet.
	 */
	float peakDb; 
	boolean showPeaks = true;
	PeakLabel peakLabel;
	PeakLabel modeLabel;
	/**
	 * Index into modeNames for the text of modeLabel; RangeToggleListener advances it.
	 */
	int modeIndex = 1; 
	final String modeNames[] = { "-30", "-60", "OFF" };
	/**
	 * dB span of a bar: a level at or below -dbRange draws an empty bar.
	 */
	int dbRange = 30;
	
	private int meterRow2;
	
	Timer holdTimer ;
	Color textColor = AppConstants.textColor;
	
	private int spacing = 1;
	
	
	public LevelMeter( int x, int y, int panelWidth, int panelHeight) {
		minHold = -160; 
		baseY = y;
		this.panelHeight = panelHeight;
	
		this.setBounds(x, y, panelWidth, panelHeight);
		meterLeft = 28;
		// The bar area runs from x = 28 to 133, 105 px, the width MeterChannel scales bars to.
		meterRight = meterLeft + 105;
	
		leftChannel = new MeterChannel( this );
		meterTop = 1;
		meterGap = 8;
		leftChannel.setBarY( meterTop);
		rightChannel = new MeterChannel( this );
		// Rows at y = 1 and y = 9 are 7 px tall, so the bar area ends at meterBottom = 17.
		meterRow2 = meterTop + meterGap;
		meterBottom = meterRow2 + 7 + 1;
		rightChannel.setBarY( meterRow2 );
		paintContext = new MeterPaintContext( this );
		
		thickStroke = new BasicStroke( 7,
	      BasicStroke.CAP_BUTT,
          BasicStroke.JOIN_ROUND,
          1,
          dashPattern,
          0);

		thinStroke = new BasicStroke( 1,
	      BasicStroke.CAP_BUTT,
          BasicStroke.JOIN_ROUND,
          1,
          null,
          0);
		
		scale = 2;
		normalPaint = new GradientPaint( meterRight/6, baseY + 7,  AppConstants.dimTextColor, 
				meterRight, (baseY  + 7), AppConstants.accentColor);
		meterPaint = normalPaint;
		inactivePaint = new GradientPaint( (int)(meterLeft/scale),baseY + 7 ,  AppConstants.dimTextColor,
				(int)(meterRight*scale), (baseY  + 7), AppConstants.dimTextColor);
		dimPaint = new GradientPaint(0f,baseY + 7 ,  AppConstants.backgroundColor, meterRight, (baseY  + 7), AppConstants.backgroundColor);
		hotPaint = new GradientPaint(meterRight/4, baseY + 7,  AppConstants.highlightColor, (int)(meterRight*1.2), (baseY + 7), AppConstants.borderColor);	 
	    currentPeakPaint = hotPaint;
	    peakPaint 	= new GradientPaint(meterRight/4, baseY + 7,  AppConstants.textColor, (int)(meterRight*1.2), (baseY + 7), AppConstants.borderColor);	 
	    currentHoldPaint = peakPaint;

		this.setLayout(null);

		peakLabel = new PeakLabel( new Dimension( 26, 14 ));
		spacing = 3;
		// On macOS the readout starts 24 px further left and is 60 px wide instead of 34.
		if (AppConstants.isMac)	peakLabel.setBounds(panelWidth-26-4*spacing-24, panelHeight-14-spacing, 60, 14);
		else 					peakLabel.setBounds(panelWidth-26-4*spacing, panelHeight-14-spacing, 34, 14);
		peakLabel.setToolTipText("Push to reset");
		peakLabel.setMargin( new Insets( 0,0 ,0,0 ));
		this.add(peakLabel);
		peakLabel.setOpaque(false);
		peakLabel.setVisible( true );
		// Moving the mouse onto the readout clears it through ResetButtonListener.
		peakLabel.addMouseListener( new ResetButtonListener( this));
		
		modeLabel = new PeakLabel( new Dimension( 26-6*spacing, 14 ) );
		modeLabel.setForeground(  AppConstants.textColor );
		modeLabel.setOpaque( false );
		modeLabel.setBounds( 1, panelHeight-14-spacing, 26, 14);
		this.setToolTipText("Push to toggle options");
		this.add( modeLabel );
		modeLabel.setText( modeNames[ modeIndex] );
		modeLabel.setMargin( new Insets( 0,0 ,0,0 ) );
		Cursor cursor = new Cursor( Cursor.HAND_CURSOR );   
		modeLabel.setCursor( cursor );
		modeLabel.addActionListener( new RangeToggleListener( this ) );
       
		// After 3 s, PeakHoldTimeoutListener clears the readout; MeterChannel restarts the timer
		// on each new peak at or above 0 dB.
		holdTimer = new Timer(3000, new PeakHoldTimeoutListener(this)) ;
	    holdTimer.setCoalesce(true);
        holdTimer.setInitialDelay(3000);
	 	holdTimer.setDelay(3000);

	}

	public final void stopHoldTimer(){
		if (holdTimer.isRunning()) holdTimer.stop();
	}

	/**
	 * Swaps between the coloured and the greyed-out paints and resets the stored peaks so no stale
	 * value survives the change.
	 */
	public final void setActive (boolean ison){
		if (ison) {
			meterPaint 		 = normalPaint;
			textColor 		 =  Color.DARK_GRAY;
			currentPeakPaint = hotPaint;
			currentHoldPaint = peakPaint;
		
		} else {
			meterPaint = inactivePaint;
			textColor 		 = Color.DARK_GRAY;
			currentPeakPaint = inactivePaint;
			currentHoldPaint = inactivePaint;
		}
		minHold = -160;
		peakDb = 0;
		
		this.repaint();
	}

	/**
	 * Must be called before pushSamples: until then samplesPerUpdate is 0, and sampleCount, which
	 * is 1 after the first sample, never equals it. A 3000-sample window gives 3000 / 30 = 100
	 * samples per update; a window below 30 gives 0.
	 */
	public final void setWindowSize( int windowSize)   {
		sampleWindow = windowSize;
		samplesPerUpdate = sampleWindow / holdLimit ; // number of samples per meter update
	}
	
	/**
	 * In the OFF mode each sample is scaled by decayFactor, which drops by 0.00001 per call and
	 * stops at 0, so after about 100,000 calls the bars stay empty.
	 */
	public final void pushSamples(float left, float right)  {
		if (showPeaks){
			accumulate( left, right);
			return;
		}
		accumulate( left * decayFactor, right * decayFactor );
		decayFactor = decayFactor-0.00001f;
		if (decayFactor < 0) decayFactor = 0;
	}
	
	private final void accumulate(float  left, float  right)  {
		leftChannel.addSample(left);
		rightChannel.addSample(right);
		this.sampleCount++;
		// The counter restarts after each update, and the channels clear their own maxima in
		// updateMeter.
		if (this.sampleCount == this.samplesPerUpdate) {
			leftChannel.updateMeter();
			rightChannel.updateMeter();
			this.repaint( meterLeft, meterTop, meterRight, meterBottom);
			this.sampleCount=0;
		}
	}
	
	@Override
	public final void paintComponent(Graphics g) {
		
	      super.paintComponent(g);
	      leftChannel.paintChannel( g );
	      rightChannel.paintChannel( g );
	      // Drawn last so the lines sit on top of the bars.
	      MeterPaintContext.drawIndicatorLines(g, this.paintContext);
 	}
	
}
