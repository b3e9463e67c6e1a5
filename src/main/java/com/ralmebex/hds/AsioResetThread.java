/*
 * Handles a driver reset for an AsioStream: it shuts down and unloads the owner's driver, clears
 * its channels, reinitialises it and restarts it if it had been running.
 */
package com.ralmebex.hds;

import com.synthbot.jasiohost.AsioDriverState;

final class AsioResetThread extends Thread {

		private AsioStream owner;
		
		AsioResetThread ( AsioStream parent) {
			
			owner = parent;
		}
		
    	@Override
        public final void run () {
    	
        	boolean running = false;
			System.out.println( "AsioPlayInputStream: resetRequest() callback received. Returning driver to INITIALIZED state." );
        	if (owner.driver != null) {
        		// The state has to be read before shutdown, since afterwards it is no longer
        		// RUNNING.
        		if (owner.driver.getCurrentState() == AsioDriverState.RUNNING) running = true;
        		
        		owner.driver.shutdownAndUnloadDriver();
        		owner.channels.clear();
        		owner.notifyListeners( null );
        		owner.initDriver();
        		
        	}
        	// Stays false when there is no driver, so nothing is rebuilt or started in that case.
        	if (running) {
        		owner.driver.start();
        		owner.trace( "restarting asioDriver");
        	}
    	
    	}
    }
