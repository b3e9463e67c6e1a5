/*
 * Handles the setup/Refresh button. It lists the mixers on the AudioSetup again, installs the new
 * list models and reselects the stored indices, without restarting any stream or saving settings.
 */
package com.ralmebex.hds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 final class RefreshListener implements ActionListener
{
    private  AudioSetup audioSetup;

    RefreshListener(AudioSetup setup)
    {
        audioSetup = setup;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        audioSetup.populateMixerLists();
               
        audioSetup.inputList.clearSelection();
        audioSetup.inputList.setModel(audioSetup.inputModel);
        audioSetup.inputList.setSelectedIndex(audioSetup.inputIndex);
        audioSetup.outputList.clearSelection();
        audioSetup.outputList.setModel(audioSetup.outputModel);
        audioSetup.outputList.setSelectedIndex(audioSetup.outputIndex);
    }
}
