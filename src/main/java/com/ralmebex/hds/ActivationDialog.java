/*
 * Runs the activation check and the code-entry window. checkLicense is called off the event
 * dispatch thread. It looks for hdsActKey.txt beside the jar, or in the working directory on
 * macOS, and accepts it when the file's first token is a known code. Otherwise it opens this
 * window on the EDT through ActivationLauncher and polls the disk every 100 ms. The window's
 * keyReleased handler assembles the typed code and, on Enter, writes the key file, accepts the
 * trial code, or clears the input. The static activated flag is the handoff between the two
 * threads: once the window sets it, checkLicense returns true.
 */
package com.ralmebex.hds;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.text.MaskFormatter;

import com.ralmebex.support.MessageDialog;
import com.ralmebex.support.SystemInfo;

public class ActivationDialog extends javax.swing.JFrame implements KeyListener {

   /**
    * Fixed table of accepted codes; isValidKey matches against it with case-sensitive
    * String.equals.
    */
   private static String validCodes[] = { // valid license codes
        "press2", "242603", "364467", "166436", "361464", "1sd456", "2dfg56", "p09d94", "c435g6", "237f89",
        "hf4732", "176f9e", "pafler", "gofori", "joyalt", "qlwlsr", "glhofp", "20dlsu", "fgl26e", "flnhoi",
        "sk49wn", "sdg4eg", "sdhgrt", "ldkroi", "9el0dd", "9e10dd", "fljkgg", "5603ee", "flhbjs", "09dfk3",
        "dfhg23", "glkdn8", "dlkgha", "sdke9i", "dkjgnh", "sslkjg", "0gf93d", "dkghs0", "wkj3d9", "skfbhh",
        "dkahdp", "salgjh", "sdlkgn", "soregf", "slhb9s", "irsehd", "delsga", "pitlse", "d7gfha", "dr8eec",
        "98f73w", "dpojdx", "sgferf", "cd12r4", "fdgre4", "afdsfg", "gkfr5e", "dfh65d", "sdfg54", "x3shd3",
        "56djh5", "bare26", "3erdet", "ruess6", "ber4ta", "22erfg", "23se46", "var011", "smei6x"
    };
    /**
     * Set by the window when the trial code is accepted or when writing the key file fails;
     * checkLicense returns true as soon as it sees it.
     */
    private static boolean activated = false;
    /**
     * Set when writing the key file throws; keyReleased reads it right after WriteLicenseFile to
     * decide whether to show the error message.
     */
    private static boolean writeFailed = false;
    private javax.swing.JFormattedTextField codeField1;
    private javax.swing.JFormattedTextField codeField2;
    private javax.swing.JFormattedTextField codeField3;
    private javax.swing.JFormattedTextField codeField4;
    private javax.swing.JLabel promptLabel;
    private javax.swing.JLabel hintLabel;
    private String licenseText;
    private File keyFile;
    private ImageIcon img;
    private JLayeredPane layeredPane;
    private javax.swing.JPanel mainPanel;
    /**
     * Required length of the whole assembled code; Enter is acted on only when licenseText has
     * exactly this many characters.
     */
    private int keyLength = 6;
    /**
     * Length of one input segment; the focus-advance checks in keyReleased compare against it.
     */
    private int segmentLength = 6;
    /**
     * Code that activates without a key file: it sets activated instead of writing anything.
     */
    private static String trialKey = "trial1";

    /**
     * The window is shown at once, and closing it by the user exits the whole application.
     */
    public ActivationDialog() {
        super("Activation code registration");
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setResizable(false);
        setAlwaysOnTop(true);
        setVisible(true);
        initLayout();
       }

    private void initLayout() {
        
            String debugString = "resources/";
            debugString += "p2.png";
            img = new ImageIcon(getClass().getResource(debugString));

	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    int screenWidth  = screenSize.width;
	    int screenHeight = screenSize.height;
	    int imgWidth  = img.getIconWidth();
	    int imgHeight = img.getIconHeight();
	    int notificationWidth  = imgWidth;
	    int notificationHeight = imgHeight;

       layeredPane = new JLayeredPane();
       layeredPane.setPreferredSize(new Dimension(imgWidth, imgHeight));
       layeredPane.setVisible(true);
       // Centres the window horizontally with its bottom edge 100 px above the screen bottom; a
       // 1920x1080 screen and an 800x200 image give x = 560, y = 780.
       this.setBounds((screenWidth-notificationWidth)/2, screenHeight-notificationHeight-100, notificationWidth,notificationHeight);

        JLabel imgLabel = new JLabel(img);
        imgLabel.setBounds(0, 0, imgWidth, imgHeight);
        imgLabel.setVisible(true);
        // Layer -1 keeps the image below the panel added on layer 1; JLayeredPane has no layout
        // manager, so each child needs explicit bounds.
        layeredPane.add(imgLabel,new Integer(-1));
        
        mainPanel = new javax.swing.JPanel(); 
        // An explicit size is needed because the layered pane does not size its children.
        mainPanel.setSize(570, 70);
        mainPanel.setOpaque(false);
        mainPanel.setBackground(AppConstants.FG_COLOR3);
        mainPanel.setVisible(true);
        promptLabel = new javax.swing.JLabel("Please enter activation code:  ");
        promptLabel.setFont(AppConstants.LABEL_FONT);
        promptLabel.setForeground(AppConstants.FG_COLOR1);
        hintLabel = new javax.swing.JLabel("  Push ENTER to activate");
        hintLabel.setFont(AppConstants.LABEL_FONT);
        hintLabel.setForeground(AppConstants.FG_COLOR1);
        hintLabel.setVisible(false);

        String mask = "";
        for (int i=0; i<= segmentLength; i++){
            mask = mask + "A";
        }
        // One formatter is shared by all four fields; each "A" in the mask accepts a letter or a
        // digit.
        MaskFormatter f = createMask(mask);
        
        codeField1 = new javax.swing.JFormattedTextField(f);
        codeField2 = new javax.swing.JFormattedTextField(f);
        codeField3 = new javax.swing.JFormattedTextField(f);
        codeField4 = new javax.swing.JFormattedTextField(f);
        codeField1.setColumns(segmentLength-2);
        codeField2.setColumns(3);
        codeField3.setColumns(3);
        codeField4.setColumns(3);
        // COMMIT keeps the edited text in the field when focus leaves, instead of reverting it to
        // the last valid value.
        codeField1.setFocusLostBehavior(JFormattedTextField.COMMIT);
        codeField2.setFocusLostBehavior(JFormattedTextField.COMMIT);
        codeField3.setFocusLostBehavior(JFormattedTextField.COMMIT);
        codeField4.setFocusLostBehavior(JFormattedTextField.COMMIT);
        // All fields report to keyReleased, which tells them apart by checking which one owns the
        // focus.
        codeField1.addKeyListener(this);
        codeField2.addKeyListener(this);
        codeField3.addKeyListener(this);
        codeField4.addKeyListener(this);
       
        mainPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        mainPanel.add(Box.createRigidArea(new Dimension(64, 0)));
        mainPanel.add(promptLabel);
        mainPanel.add(codeField1);
        mainPanel.add(hintLabel);
        // Places the panel a quarter of the horizontal slack in and five-sevenths of the vertical
        // slack down; with an 800x200 image, x = (800-570)/4 = 57 and y = 130*5/7 = 92.
        mainPanel.setLocation((imgWidth-mainPanel.getWidth())/4, (imgHeight-mainPanel.getHeight()) * 5/7);
        
        layeredPane.add(mainPanel,new Integer(1));
        
        add(layeredPane);
        codeField1.requestFocusInWindow();
        
     }

/**
 * An invalid mask pattern ends the process with status -1 instead of returning null.
 */
private static MaskFormatter createMask(String s) {
        MaskFormatter formatter = null;
        try {
            formatter = new MaskFormatter(s);
        } catch (java.text.ParseException exc) {
            System.err.println("formatter is bad: " + exc.getMessage());
            System.exit(-1);
        }
        return formatter;
    }


    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent ke) {
    /* Format the input text and move cursor to next   column when code segment length is reached  */
        boolean nav = ke.isActionKey() || ke.getKeyCode() == KeyEvent.VK_BACK_SPACE || ke.getKeyCode() == KeyEvent.VK_DELETE;

       if (codeField1.isFocusOwner()){
            // The mask fills unused positions with spaces; stripping them and writing the text
            // back keeps placeholders out of a segment that isn't complete.
            String s = codeField1.getText().trim().replaceAll(" ", "");
            if (s.length() != segmentLength) codeField1.setText(s);
        } else if (codeField2.isFocusOwner()){
            String s = codeField2.getText().trim().replaceAll(" ", "");
            // Moves to the next field once this segment is full, unless the key was a navigation
            // key.
            if (s.length() >= segmentLength){
                if (!nav) codeField3.requestFocusInWindow();
            } else codeField2.setText(s);
        } else if (codeField3.isFocusOwner()){
            String s = codeField3.getText().trim().replaceAll(" ", "");
            if (s.length() >= segmentLength){
                if (!nav) codeField4.requestFocusInWindow();
            } else codeField3.setText(s);
        } 
        // Concatenates the stripped text of every field, so empty fields add nothing; "abc" in the
        // first field and nothing elsewhere gives a code of length 3.
        licenseText = codeField1.getText().trim().replaceAll(" ", "") + 
                codeField2.getText().trim().replaceAll(" ", "") +
                codeField3.getText().trim().replaceAll(" ", "") +
                codeField4.getText().trim().replaceAll(" ", "");
        if (licenseText.trim().length() == keyLength){hintLabel.setVisible(true);}
        else hintLabel.setVisible(false);
        String s = "licenseText.length =  " + licenseText.trim().length() + " " + licenseText;
        System.out.println(s);
        // Only Enter with a full-length code is acted on; every other key release falls through to
        // the log line at the end.
        if (ke.getKeyCode() == KeyEvent.VK_ENTER && licenseText.length() == keyLength){
        	if ( isValidKey(licenseText)) {
            	// On success activated stays false and checkLicense has to find the key file on
            	// disk; on failure WriteLicenseFile sets activated, which ends that wait.
            	WriteLicenseFile(licenseText);
         		if (writeFailed){
         			MessageDialog.showMessage( new String[]{ 
         					"SoundPimp could not write activation code to file.",
         					" ",
         					"SoundPimp will run in trial mode" ,
         					" ",
         					"Required action: ",
         					" ",
         					"1. Verify that current user has WRITE access to the SoundPimp folder" ,
	        				"2. Restart SoundPimp" ,
	        				"3. Enter activation code again"
	        				},
         					"SoundPimp error message");
	         	}
         		// dispose releases the window; the exit-on-close setting applies only when the
         		// user closes it.
         		this.setVisible(false);
         		dispose();
        	} else if ( licenseText.equals(trialKey)){ 
          			// The trial code writes no file; the flag alone ends the wait in checkLicense,
          			// and the window is hidden but not disposed.
          			activated = true;
          			this.setVisible(false);
          			
          			return;
        	} else {
        		System.out.println("Entered license key not correct, reenter");
                // Clears every field and returns focus to the first, so the whole code is entered
                // again.
                codeField4.setText(null);
                codeField3.setText(null);
            	codeField2.setText(null);
            	codeField1.setText(null);
            	hintLabel.setVisible(false);
            	codeField1.requestFocusInWindow();
            	return;
        	}
        } else {
        	System.out.println("error in license input");
        }
        
    }

  /**
 * Looks for a valid activation key file and opens the activation dialog when none is found.
 * Blocks until a valid key file exists or the dialog has activated the program.
 */
protected static boolean checkLicense() throws FileNotFoundException, InterruptedException, InvocationTargetException, URISyntaxException {
		
		 // Repeat calls return at once after the window has set the flag.
		 if (activated) return true;
		
			  // first try to open installed license key file from the jar dir
		
			SystemInfo sysInfo = new SystemInfo();
			URL loc = sysInfo.getJarLocation();
			// Converting the jar URL to a File lets getParent yield its directory; a location that
			// isn't a file: URI makes the File constructor throw IllegalArgumentException.
			File anInstallDir = new File(loc.toURI());
			String aPath = anInstallDir.getParent().toString();
			
		 	// on macOS the key file is looked up in the working directory
		 	if (AppConstants.isMac) {
		 		aPath = System.getProperty("user.dir");
		 	}
			 
			String filePath = aPath + File.separator + "hdsActKey.txt"; 
	    	File   f = new File(filePath);
	    	boolean ok;
	    	ok = f.exists();
	    	String s = "License: filePath = " + filePath + "  , file found? " + ok;
	     	System.out.println(s);
	    	if (ok){ //  license file was located, read activation code 
	    		ok = false;
	    		// Only the first token of the file counts; isValidKey calls equals on it, so it
	    		// must not be null.
	    		String licenseKey = SystemInfo.readFirstToken(f);
	    		s = "string from file = " + licenseKey;
	    		System.out.println(s);
	    		if (isValidKey( licenseKey ) ) {
	    			ok = true;
	    			s = "License: license key OK = " + licenseKey;
	    			System.out.println(s);
	    		} else {
	    			s = "License: license key error = " + licenseKey;
	    			System.out.println(s);
	    		}
	    	}
	    	if (!ok){
	        	// Second fixed location, accepted when the file merely exists, without reading its
	        	// content.
	        	ok = new File("C:\\Users\\builder\\Documents\\NetBeansProjects\\SoundPimp\\hdsActKey.txt").exists();
	    	}
			if ( !ok ){
				// invokeAndWait throws an Error when called on the event dispatch thread; it
				// returns once the window is created, not once a code is entered, so the loop
				// below does the waiting.
				SwingUtilities.invokeAndWait( new ActivationLauncher() );	// activation dialog is launched on the EDT and writes the key file
			}
			
	// wait until a valid key file shows up on disk or the dialog has activated the program
	        
			while (!ok){
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
					// An interrupt is only logged; the loop keeps polling, so interruption never
					// cancels the wait.
					Logger.getLogger(HdsGui.class.getName()).log(Level.SEVERE, null, ex);
				}
				ok = f.exists();
				s = "License:  waiting for licenseFile to be found on disk "+ok+"? "+f;
				System.out.println(s);
				// Checked on every pass, so a trial or failed-write activation ends the wait even
				// with no file on disk.
				if (activated) 	return true; // activated from the dialog
				if (ok){	 	    //  file was located, read activation code 
					// An existing file with an unrecognised code keeps the loop running.
					ok = false;
					String licenseKey = SystemInfo.readFirstToken(f);
					if (isValidKey( licenseKey ) ) {
						ok = true;
						s = "License: license key OK = " + licenseKey;
						System.out.println(s);
					} else {
						s = "License: license key error = " + licenseKey;
						System.out.println(s);
					}
				}
			}
			// Every normal return from this method is true: either the first check succeeded or
			// the loop only exits with ok set.
			return ok;
		}       



	/**
	 * Linear scan that stops at the first match; an empty or unknown key gives false.
	 */
	private static boolean isValidKey(String key){
		int len = validCodes.length;
		int i=0;
		boolean m = false;
		
		while (i < len && !m){
			if (key.equals(validCodes[i])) m = true;
			i++;
		}
		return m;
	}
		    
	/**
	 * Writes the code as one byte per character to hdsActKey.txt, relative to the working
	 * directory, replacing any earlier content.
	 */
	private void WriteLicenseFile(String licenseKey){
		    		try {
		    			keyFile = new File("hdsActKey.txt");
		    			keyFile.setWritable(true);
		    			FileOutputStream fout = new FileOutputStream(keyFile);
		    			DataOutputStream dataout = new DataOutputStream(fout);
		    			dataout.writeBytes(licenseKey);
		    			// Closing the data stream also closes the underlying file stream.
		    			dataout.close();
		    			fout.close();

		    			String msgStr = "License.WriteLicenseFile, licenseFile was written? " + keyFile.exists() +
		    					", dir= " + keyFile;
		    			System.out.println(msgStr);

		    		} catch (IOException ex) {
		    			// Any failure marks the program activated so the polling in checkLicense
		    			// stops; writeFailed makes keyReleased show the error message.
		    			activated = true;
		    			writeFailed = true;
		    			String exStr = "IO exception while writing license file hdsActKey.txt";
		    			System.out.println(exStr );
		    		} catch (SecurityException ex) {
		    			activated = true;
		    			writeFailed = true;
		    			String exStr = "Security exception while writing license file hdsActKey.txt";
		    			System.out.println(exStr);
		    		}
		    }
	 protected static boolean isWriteFailed() {
			return writeFailed;
		}
	    
	    protected static boolean isActivated() {
			return activated;
		}


		/**
		 * Used by ActivationLauncher on the EDT; the constructor already shows the window.
		 */
		public static void launch() {
	    	new ActivationDialog();
	    	return;
	    }
}
