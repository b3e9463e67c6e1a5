package com.ralmebex.hds;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Tracks metering data for one {@link LevelMeter} row and paints its bar and peak mark.
 */
final class MeterChannel   {

	private int     originX;
    private int     barWidth;
    private int     peakX;
    private boolean peakVisible;
    private int     holdCount;
    private int     prevBar;
    private int     barY;
    
    private float pendingPeak;
    private LevelMeter owner;
    
    MeterChannel( LevelMeter parent ) {
    	
      owner  = parent;
      originX = owner.meterLeft;
      barWidth = 0;
      peakX = 0;
      peakVisible = false;
      holdCount = 0;
      barY = 0;
      pendingPeak = 0;
    }
    
    /**
     * Converts the accumulated maximum sample into a dB value and bar width,
     * updates the meter's peak readout and the held peak mark, then clears
     * the accumulated value.
     */
    public final void updateMeter() {
    	
        float computedLevel = Math.max( -owner.dbRange, (float)(20.0 * Math.log10( pendingPeak)) );
  
        if (computedLevel >= 0f) {
        	barWidth = owner.meterRight;
        	if (computedLevel > owner.peakDb) {
        		owner.peakDb = computedLevel;
    	    	owner.peakLabel.showPeakValue( owner.peakDb);
        		owner.stopHoldTimer();
    	    	owner.holdTimer.restart();
        		} 
        } else
        { 
        	barWidth = (int)((owner.dbRange + computedLevel) / owner.dbRange * 105f);
        	if (computedLevel > owner.minHold) {
        		owner.minHold = computedLevel;
            	if (owner.peakDb == 0 && owner.showPeaks) {
            		owner.peakLabel.showValue( owner.minHold, owner.textColor);
            		owner.stopHoldTimer();
            	}
        	}
        }
        if ( (barWidth % 2) != 0) barWidth = barWidth-barWidth % 2; // get even pixels
        barWidth = Math.min( barWidth, 105);
        
        // let the held peak mark fall back after the hold time
        if (holdCount > owner.holdLimit && peakX > 2) peakX -= 2;
        	
        if (barWidth > prevBar && barWidth > peakX) {
            peakX = barWidth;
            holdCount = 0;
            peakVisible = false;
        } else if (barWidth <= peakX) {
            holdCount++;
            peakVisible = true;
        } else {
            peakVisible = false;
        }

        prevBar = barWidth;
        pendingPeak = 0;
    }

    /** Sets the y position of the bar. */
    public final void setBarY(int barY) {
        this.barY = barY;
    }

    /** Keeps the largest sample value since the last update. */
    public final void addSample(float value) {
        if (value > pendingPeak) pendingPeak = value;
    }

    public final void paintChannel(Graphics g) {
       
        Graphics2D   g2d = (Graphics2D)g;
         
        g2d.setPaint( owner.meterPaint );
        g2d.setStroke( owner.thickStroke );
        
        g2d.fillRect(originX, barY, barWidth, 7);
        if (peakVisible && (originX + peakX - 2) != (owner.meterLeft))
         	g2d.drawLine( originX + peakX - 2, barY + 3, originX + peakX, barY + 3 );
	  }
    
}
