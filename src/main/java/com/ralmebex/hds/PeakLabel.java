/*
 * Borderless, transparent button used as a numeric readout: showPeakValue shows an orange value
 * with a "+" prefix, and showValue shows a value in the caller's colour.
 */
package com.ralmebex.hds;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.text.DecimalFormat;

import javax.swing.JButton;

public final class PeakLabel extends JButton {

	private DecimalFormat format;
	
	public PeakLabel (Dimension preferredSize ) {

		// Off macOS values get one decimal, so -12.34 shows as -12.3; the macOS pattern has no
		// fraction digits and shows -12.
		if (AppConstants.isMac)	format = new DecimalFormat("#,##");
		else 					format = new DecimalFormat("#,##0.0");
		this.setPreferredSize( preferredSize);
		this.setBackground( AppConstants.FG_COLOR3 );
		this.setContentAreaFilled( true );
		this.setVisible( true );
		this.setOpaque( false );
		this.setBorderPainted( false );
		this.setMargin( new Insets( 0,0 ,0,0 ));
		this.setForeground( AppConstants.borderColor );
		this.setFont( AppConstants.smallFont );
		this.setAlignmentY(BOTTOM_ALIGNMENT);
	}
	
	public final void showPeakValue(float aValue){
		this.setForeground( Color.ORANGE);
    	this.setText( ".     " );
    	this.setText( "+" + format.format( aValue));
	}
	
	public final void showValue(float aValue, Color color){
		this.setForeground( color);
    	this.setText( ".     " );
    	this.setText( format.format( aValue));
	}
}
