package com.ralmebex.hds;

/**
 * Holds the {@link LevelMeter} whose scale and indicator lines are drawn.
 */
final class MeterPaintContext {

	final LevelMeter owner;
	
	
	MeterPaintContext (LevelMeter parent) {
		owner = parent;
	}
	
	
	/**
	 * Draws the panel indicator lines and scale ticks with the meter's current paints.
	 *
	 * @param g       graphics context supplied by {@link LevelMeter}
	 * @param context paint context containing the owning {@link LevelMeter}
	 */
	static final void drawIndicatorLines(java.awt.Graphics g, MeterPaintContext context ) {
	
		
		  java.awt.Graphics2D   g2d = (java.awt.Graphics2D)g;
		 
		  int x = context.owner.meterLeft;
	      int xStep = (context.owner.meterRight - context.owner.meterLeft) / 10; 
	      
	      g2d.setStroke( context.owner.thinStroke );
	      
	          if ( context.owner.showPeaks )
	        	  g2d.setPaint( context.owner.currentPeakPaint);
	          else
	        	  g2d.setPaint( context.owner.currentHoldPaint );
	          g2d.drawLine( context.owner.meterLeft, 1 , context.owner.meterLeft, context.owner.panelHeight - 4);
	          if ( context.owner.showPeaks )
	        	  g2d.setPaint( context.owner.currentPeakPaint);
	          else
	        	  g2d.setPaint( context.owner.dimPaint);
	          if ( context.owner.showPeaks )
	        	  g2d.drawLine( context.owner.meterRight, 1 , context.owner.meterRight, context.owner.panelHeight - 4);

	          if ( context.owner.showPeaks ) {
	        	  g2d.setPaint( context.owner.meterPaint );
	        	  while (x <= context.owner.meterRight) {
	        		  g2d.drawLine( x, 8, x, 8);
	        		  x += xStep;
	        	  }
	          }
	   
	}
}
