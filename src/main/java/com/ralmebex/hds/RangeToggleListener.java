package com.ralmebex.hds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cycles the {@link LevelMeter} display mode through -30 dB, -60 dB and off.
 */
final class RangeToggleListener implements ActionListener {

    private LevelMeter meter;

    RangeToggleListener( LevelMeter meter) {
        this.meter = meter;
    }
    
    /**
     * Advances to the next mode in {@link LevelMeter#modeNames} and updates the UI.
     *
     * @param e action emitted by the toggle control
     */
    @Override
    public final void actionPerformed( ActionEvent e)  {
      
   		meter.modeIndex++;
   		if (meter.modeIndex == meter.modeNames.length) meter.modeIndex = 0 ;
   		if (meter.modeIndex == 0) {
   			meter.decayFactor = 0.999999f;
   			meter.dbRange = 30;
   			meter.showPeaks = true;
   			meter.minHold = -160;
   			meter.peakDb = 0;
   		}
    	 if (meter.modeIndex == 1) {
   			meter.dbRange = 60;
   			meter.showPeaks = true;
   		}
   		if (meter.modeIndex == 2) {
   			meter.showPeaks = false;
   			meter.peakLabel.setText( "     ");
   		}
   	   	meter.modeLabel.setText( meter.modeNames[ meter.modeIndex ] );
    	  
   	}
    
}
