package com.ralmebex.hds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse adapter for the peak readout of a {@link LevelMeter}; clears the readout
 * and the stored peak values.
 */
final class ResetButtonListener extends MouseAdapter {

    private LevelMeter meter;

    ResetButtonListener( LevelMeter meter) {
        this.meter = meter;
    }
    
    /**
     * Clears the label and resets cached peak values when the pointer enters the control.
     *
     * @param e pointer event triggered by moving over the meter
     */
    @Override
    public final void mouseEntered( MouseEvent e)   {
    	meter.peakLabel.setText( "     ");
   		meter.peakDb = 0;  	
   		meter.minHold = -160;  
        	   	
    }
    

}
