package com.ralmebex.hds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps no reference to the setup panel, so clicks never change it.
 */
final class AutoListener implements ActionListener
{

   
    AutoListener(AudioSetup setup){
    }

   
    @Override
    public final void actionPerformed(ActionEvent e)
    {       
        // The auto button is hidden; no action is taken.
    }

  
}
