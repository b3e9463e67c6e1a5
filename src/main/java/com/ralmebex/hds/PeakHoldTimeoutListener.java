package com.ralmebex.hds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the peak readout of a {@link LevelMeter} when its hold timer fires.
 */
final class PeakHoldTimeoutListener implements ActionListener {

    private LevelMeter meter;

    PeakHoldTimeoutListener( LevelMeter meter) {
        this.meter = meter;
    }
    
    /**
     * Clears the hold-time peak statistics once the timeout elapses.
     *
     * @param e timer event fired by the controlling timer
     */
    @Override
    public final void actionPerformed( ActionEvent e)   {
        
    	meter.stopHoldTimer();
    	meter.peakLabel.setText( "     ");
   		meter.peakDb = 0;  	
   		meter.minHold = -160; 


   	}

}
