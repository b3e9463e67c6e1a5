/*
 * Handles the Save button. When at least one capture mixer is listed, it closes the running
 * streams and restarts Java Sound with the indices chosen in the lists, which saves their names
 * once that method's checks pass. configSaved is set in every case, which stops later
 * auto-detection.
 */
package com.ralmebex.hds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveListener implements ActionListener{

     private AudioSetup audioSetup;

        SaveListener(AudioSetup setup){
            audioSetup = setup;
        }

        @Override
        public final void actionPerformed(ActionEvent e)
        {
            System.out.println("AudioSetup.SaveAudioLinesSetup_Listener: saving audio line setup");
            int audioLineCount = audioSetup.inputModel.getSize();

            if ((audioLineCount == 0))
            {
                audioSetup.saveButton.setEnabled(false);
                System.out.println("AudioSetup: No input Audio line found");
                                         
            }
            else
            {
                audioSetup.restartPending = false;

                audioSetup.closeAudioSystem();
                audioSetup.initJavaAudioStream();

            }

            audioSetup.configSaved = true;
        }
}
