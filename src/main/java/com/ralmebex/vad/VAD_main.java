package com.ralmebex.vad;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VAD_main {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        IVSC ivsc;
        ivsc = ClassFactory.createVSC();

        ivsc.openInterface();
        int cur_inst = 2;
        ivsc.instanceCount(cur_inst);
        ivsc.restartDriver();

        // Read back after the restart, so this prints the count the driver reports afterwards.
        int count = ivsc.instanceCount();
        System.out.println("Instance count: " + count +"\n");

        // Open the Windows sound control panel on the playback tab
        try {
            // If the control panel fails to launch, the error is only logged and main returns
            // normally.
            Runtime.getRuntime().exec("rundll32 shell32.dll, Control_RunDLL mmsys.cpl,,0");
        } catch (IOException ex) {
            Logger.getLogger(VAD_main.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }
}
