/*
 * Builds a Swing panel, held in a hidden dialog, that picks and starts one of three audio back
 * ends for a BassProcessor host: Java Sound mixers, ASIO or Jack, selected by settings.index 0, 1
 * or 2. The constructor reads persisted settings from the PersistentManager. initAudioSystem and
 * setAudioSystem close any running stream and choose the back end. For Java Sound they list
 * capture and playback mixers, pick an input/output pair from saved names or name patterns, and
 * start a PlayInputStream. The chosen back end and mixer names are written back to the store. The
 * mixer lists are built on the first Java Sound start or panel open, and list selections update
 * inputIndex and outputIndex, which the Save and Refresh listeners use directly.
 */
package com.ralmebex.hds;

import com.synthbot.jasiohost.AsioDriver;
import com.ralmebex.support.MessageDialog;
import com.ralmebex.support.NativeLoader;
import com.ralmebex.support.SystemInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *
 *  Lists Java audiosystem mixers and
 * sets up the desired audiosystem (Java, ASIO or Jack) with correspondent i/o devices<br>
 *
 * <p>This array is filled by calls to functions according to the following scheme:<p>
 * <font color="#009900">settings.index:</font><p>
 * Default: 0 - JavaAudioSystem<br>
 * 1 - ASIOSystem<br>
 * 2 - JackSystem<br>
 */

public   class AudioSetup extends JPanel implements Runnable, ListSelectionListener
{
    // Main container

    private JDialog dialog;

    /**
     * Created by createControls and null until then, which is why getNonLoopingAudioLines checks
     * for null before moving the selection.
     */
    JList inputList = null;
    JList outputList = null;

    /**
     * Positions in inputMixers and outputMixers, not in allMixers. Each list model holds the names
     * in the same order as its mixer list, so a list's selected index can be used directly as one
     * of these.
     */
    int inputIndex = 0;
    int outputIndex = 0;

    private JScrollPane inputScroll;
    private JScrollPane outputScroll;
    /**
     * listHeight and listWidth are read only once, to build listSize at construction; changing
     * them later has no effect on the scroll panes.
     */
    private int listHeight = 212;
    private int listWidth = 150;
    private Dimension listSize =
            new Dimension(listWidth, listHeight);
    private int visibleRows = 9;
    /**
     * Passed through to PlayInputStream.setAudioLines when the Java Sound stream starts;
     * SaveListener sets it to false before restarting.
     */
    boolean restartPending = false;
   

    private boolean asioAvailable =
            AppConstants.isWindows;

    private JPanel controlPanel = null;

   

    // GUI state variables    
    private boolean initialized = false;
    /**
     * Whether the mixer lists are shown. The value set before createControls runs is applied when
     * the controls are built.
     */
    private boolean panelVisible = true;
    private Color accentColor=AppConstants.accentColor;
    private Color buttonTextColor=AppConstants.pressedColor;
    private Color labelColor = Color.GRAY;

   
   

    // j list models    
    DefaultListModel inputModel;
    DefaultListModel outputModel;
    /**
     * Placeholder text for statusButton until setAudioSystem writes the driver name into it.
     */
    private static String blankText = "      ";

    JButton saveButton;

    // A button for automagic setup    
    private JButton autoButton;
    private JButton setupButton;
    private JButton statusButton;
    private JLabel systemLabel;
    private JLabel statusLabel;

    // audio system variables    
    private Line.Info sourceLineInfo =  new Line.Info(SourceDataLine.class);
    /**
     * These two format-less Line.Info values only test whether a mixer offers capture or playback
     * at all, in populateMixerLists. initJavaAudioStream declares locals with the same names that
     * carry AppConstants.audioFormat.
     */
    private Line.Info targetLineInfo = new Line.Info(TargetDataLine.class);
    /**
     * allMixers holds every mixer the system reports. inputMixers and outputMixers are subsets in
     * the same order, and a mixer that supports both directions appears in both.
     */
    private ArrayList allMixers;
    private ArrayList inputMixers;
    private ArrayList outputMixers;
    private Mixer currentMixer;
    /**
     * Result of the last getNonLoopingAudioLines call. Once true, setAudioSystem skips detection
     * and reuses the current indices.
     */
    private boolean nonLoopFound = false;
    /**
     * Set by SaveListener. Once true, openControlPanel stops running auto-detection, so the pair
     * the user saved is kept.
     */
    boolean configSaved = false;
    // references for AudioSetup    
    private PlayInputStream nativeThread;
    /**
     * closeAudioSystem closes each of these three streams that is non-null; none of them is set
     * back to null afterwards.
     */
    private AsioStream asioThread = null; // hvis null er Asio ikke aktivert...
    private JackStream jackThread;
    /**
     * index picks the back end and name holds the driver name. value and note hold the saved input
     * and output mixer names, written by initJavaAudioStream.
     */
    private SettingsEntry settings;
    private PersistentManager settingsStore;
    private BassProcessor host;
    private AudioFormat audioFormat= AppConstants.audioFormat;
   

   
    /**
     * Constructs an AudioSetup panel to configure input and output mixers (devices) for HDS processing
     * 
     * @param host The BassProcessor instance of the DSP process
     */
    public AudioSetup(BassProcessor host, PersistentManager settingsManager)
    {
        // store reference to host, needed for constructor of stream handlers
        this.host = host;
        // The host is kept for the stream constructors, and the manager is used to write settings
        // back after every back-end change.
        this.settingsStore = settingsManager;


        // Runs before the settings are read and before any audio back end is queried or started.
        NativeLoader.load();

        // Later methods change this object in place and hand it back through setAudioSystemInfo.
        this.settings = settingsManager.getAudioSystemInfo();

        System.out.println("AudioSetup.constructor: driverName fetched from pd: " + settings.index + " / " + settings.name);

        // init gui for the enclosing container
        dialog = new JDialog();
        // Hiding instead of disposing keeps the dialog and this panel alive, so openControlPanel
        // can show it again and use isVisible as a toggle.
        dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        // Populate the dialog content pane 

        dialog.setContentPane(this);
        Dimension sSize = Toolkit.getDefaultToolkit().getScreenSize();
          // A 700 by 299 dialog, centred horizontally with its top edge at the screen's vertical
          // middle; on a 1920 by 1080 screen that is x = 610, y = 540.
          dialog.setBounds(sSize.width / 2 - 350, sSize.height / 2, 700, 299);
        // Stays hidden; only openControlPanel shows it, for the Java Sound back end.
        dialog.setVisible(false);
          
        
    }

   

    /**
     *  Ensures that the selected audio system is running
     * @return the selected mode, either: 0 (HDS JavaAudioEngine),1 (ASIO) or 2 (JackAudio)
     */
    public final int initAudioSystem()
    {
        System.out.println("AudioSetup.initAudioSystem:" + AppConstants.driverNames[settings.index]);
        System.out.println("AudioSetup.initAudioSystem: asio? " + isAsioInstalled());

        // Only ASIO is checked here. If the DLL or a registered driver is missing, both index and
        // name are rewritten to Java Sound, because setAudioSystem derives the index from the name
        // again. Index 2 passes through unchanged.
        switch (settings.index)
        {
            case (0):
                break;
            case (1):
                if(!isAsioInstalled()){
                   settings.index = 0;
                   settings.name = "Java Audio Engine";
                }
                break;
             default:
                 ;
        }

        // The return value can differ from the index stored before the call when the ASIO fallback
        // applied.
        setAudioSystem(settings.name);

        return settings.index;
    }

    public final String getDriverName()
    {
        return settings.name;
    }

    /**
     * Defines main audio system behind HDS, reinitializes hardware audio process accordingly
     * @param name Name of audio system for use as settings.name
     * @return the selected mode, either: 0 (HDS JavaAudioEngine),1 (ASIO) or 2 (JackAudio)
     */
    public final int setAudioSystem(String name)
    {
        System.out.println("AudioSetup.setAudioSystem: "+AppConstants.driverNames[settings.index]+" / "+settings.name);
        // The previous back end's lines are released before the new one is opened.
        closeAudioSystem();
        // The index comes from the name, ignoring case: "Jack Direct Connect" gives 2, "Java Audio
        // Engine" gives 0, and any other string, such as an ASIO driver name, gives 1.
        settings.index = name.equalsIgnoreCase("Jack Direct Connect") ? 2 : ( name.equalsIgnoreCase("Java Audio Engine") ? 0 : 1 );
        settings.name = name;

        // start the selected audio system
        switch (settings.index)
        {
            case (0):
                // Mixers are listed again on every call, so the indices refer to the devices
                // present now.
                populateMixerLists();
                // createControls needs the models filled just above, and statusButton must exist
                // before its text is set below.
                if (!this.initialized)
                {
                    createControls();
                    initialized = true;
                }
                System.out.println("audiosetup.setAudioSystem: JavaAudioSoundSystem");
                // Detection runs only until a usable pair has been found. Before it runs, each
                // index starts at the last entry, for example 4 capture mixers give inputIndex 3.
                // Math.max keeps 0 for an empty list, and getNonLoopingAudioLines may then
                // overwrite both indices.
                if (!nonLoopFound){
                    if(inputMixers==null){System.out.println("null");}
                     inputIndex = Math.max(0, inputMixers.size() - 1);
                     System.out.println("antall linjer inn = "+inputIndex);
                     outputIndex = Math.max(0, outputMixers.size() - 1);
                       System.out.println("antall linjer ut = "+outputIndex);
                    nonLoopFound = getNonLoopingAudioLines();
                }
                System.out.println("audioSetup.setaudioSystem, nonLoop found? "+nonLoopFound);
                // With a usable pair the stream starts and the lists are marked hidden. Otherwise
                // no stream starts and the lists are marked visible for a manual choice.
                if (nonLoopFound)
                {
                    initJavaAudioStream();
                    panelVisible = false;
                } else  {
                    panelVisible = true;                
                }

                statusButton.setText(AppConstants.driverNames[0]);
                statusButton.validate();
                break;
            case (1):
                // For ASIO the configured name is handed to AsioStream as the driver to open.
                startAsioThread(name);
                break;
            case (2):
                startJackThread();
                break;
             default:
                 ;
        }


        // Saves the resulting index and name, including any fallback. For Java Sound,
        // initJavaAudioStream has already saved the mixer names.
        settingsStore.setAudioSystemInfo(settings);
        return settings.index;
    }

    /**
     * Restarts the back end named by driver, not by settings.index, and leaves settings untouched.
     * Case 0 reuses the current indices without listing mixers again. Any other driver value only
     * closes.
     */
    public final void reopenAudioSystem(int driver)
    {
        closeAudioSystem();

        try
        {
            // Waits one second between closing and reopening. An interrupt is logged and reopening
            // goes ahead anyway.
            Thread.sleep(1000);
        }
        catch (InterruptedException ex)
        {
            Logger.getLogger(AudioSetup.class.getName()).log(Level.SEVERE, null, ex);
        }
        switch (driver)
        {
            case (0):
                initJavaAudioStream();
                break;
            case (1):
                startAsioThread(settings.name);
                break;
            case (2):
                startJackThread();
        }
    }

    public final void closeAudioSystem()
    {
        if (nativeThread != null)
        {
            System.out.println("AudioSetup.closeAudiosystem: closing native audio lines");
            nativeThread.closeAudioLines();
        }
        if (asioThread != null)
        {
            System.out.println("AudioSetup.setAudioSystem: closing Asio audio lines");
            asioThread.reset();
        }
        if (jackThread != null)
        {
            jackThread.close();
        }
    }

    private void startAsioThread(String name)
    {
        // A new AsioStream is created on each call, replacing the previous reference.
        asioThread = new AsioStream(host, name);

        asioThread.start();

    }
    private void startJackThread(){
    
        jackThread = new JackStream(host);
        // Only the Jack thread is raised to maximum priority; the ASIO thread keeps the default.
        jackThread.setPriority(Thread.MAX_PRIORITY);
        jackThread.start();
    }

    final void initJavaAudioStream()
    {        
        DataLine.Info targetLineInfo =
                new DataLine.Info(TargetDataLine.class, audioFormat);
        DataLine.Info sourceLineInfo =
                new DataLine.Info(SourceDataLine.class, audioFormat);
       
        // Each check logs and returns with nothing started or saved. The first two checks test
        // whether any mixer supports lines in AppConstants.audioFormat; the next two test whether
        // the chosen mixers still exist.
        if (!AudioSystem.isLineSupported(targetLineInfo))
        {
            System.out.println("AudioSetup: Requested INPUT line is not supported");
            return;
        }
        if (!AudioSystem.isLineSupported(sourceLineInfo))
        {
            System.out.println("AudioSetup: Requested OUTPUT line is not supported");
            return;
        }
        // The chosen Info is compared with the mixers reported now, which catches a device removed
        // since populateMixerLists.
        if (!isMixerAvailable((Mixer.Info) inputMixers.get(inputIndex)))
        {
            System.out.println("AudioSetup.initAudioStream: input mixer not supported, switching to default: " + ((Mixer.Info) inputMixers.get(inputIndex)).getName());
            return;
        }
        if (!isMixerAvailable((Mixer.Info) outputMixers.get(outputIndex)))
        {
            System.out.println("AudioSetup.initAudioStream: output mixer not supported: " + ((Mixer.Info) outputMixers.get(outputIndex)).getName());
            return;
        }

        System.out.println("Audio Setup: TL"
                + " index: " + inputIndex + "  TL" + " Name: "
                + ((Mixer.Info) inputMixers.get(inputIndex)).getName());

        System.out.println("Audio Setup: SL"
                + " index: " + outputIndex + "  SL" + " Name: "
                + ((Mixer.Info) outputMixers.get(outputIndex)).getName());

        // The input name goes into value and the output name into note. They are saved before the
        // stream starts, so the next detection can match them by exact name.
        settings.value = ((Mixer.Info) inputMixers.get(inputIndex)).getName();
        settings.note = ((Mixer.Info) outputMixers.get(outputIndex)).getName();

        System.out.println("AudioSetup.initJavaAudioStream: Saving persistent data...");
        System.out.println("Target line in: "+settings.value + ", Source line out: "+settings.note);
       
        settingsStore.setAudioSystemInfo(settings);


        // A fresh PlayInputStream is created on each successful call, and nativeThread is
        // replaced.
        nativeThread = new PlayInputStream(host);
        nativeThread.setAudioLines((Mixer.Info) inputMixers.get(inputIndex),
                (Mixer.Info) outputMixers.get(outputIndex), restartPending);
        nativeThread.start();
    }

    // The GUI STUFF    

    private void createControls()
    {
        // Its text changes to "Refresh" on the first setPanelVisible call. Its listener lists the
        // mixers again without restarting audio.
        setupButton = new JButton (" Audio setup ");
        setupButton.setOpaque(false);
        
        setupButton.setBorder(BorderFactory.createEmptyBorder());
        setupButton.setMargin(new Insets(0, 0, 0, 0));
        setupButton.setBackground(AppConstants.accentColor);
        setupButton.setFont(AppConstants.smallFont);
        setupButton.setForeground(buttonTextColor);
        setupButton.setVisible(true);
        setupButton.addActionListener(new RefreshListener(this));
        systemLabel = new JLabel ("Audio system:      ");
        systemLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        systemLabel.setForeground(labelColor);
        systemLabel.setFont(AppConstants.smallFont);
        systemLabel.setVisible(true);
        statusLabel = new JLabel ("      ");
        statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
        statusLabel.setForeground(labelColor);
        statusLabel.setFont(AppConstants.smallFont);
       
        
       
        // Shows the Java Sound driver name set by setAudioSystem; it has no listener.
        statusButton = new JButton(blankText);
        statusButton.setFont(AppConstants.smallFont);
        statusButton.setBackground(AppConstants.defaultBackground);
        
        statusButton.setForeground(buttonTextColor);
         statusButton.setHorizontalAlignment(SwingConstants.LEFT);
         statusButton.setBorder(BorderFactory.createEmptyBorder());
        statusButton.setVisible(true);
       
        statusButton.setOpaque(true);
       

         // Holds both mixer lists and the Save button, and setPanelVisible shows or hides it as a
         // unit. The lists below take inputModel and outputModel directly, and JList rejects a
         // null model, so populateMixerLists must run before this method; both callers do so.
         controlPanel = new JPanel();
        controlPanel.setBackground(AppConstants.defaultBackground);


        // Create input and output lists
        
        inputList = new JList(inputModel);
        inputList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The selection is set before the listener is added, so valueChanged, which uses
        // saveButton (created further down), is not fired here.
        inputList.setSelectedIndex(inputIndex);
        inputList.addListSelectionListener(this);
        inputList.setVisibleRowCount(visibleRows);
        inputList.setBackground(AppConstants.defaultBackground);
        inputList.setForeground(AppConstants.hoverColor);

        inputScroll = new JScrollPane(inputList);
        inputScroll.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.DARK_GRAY),"Select audio input",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,AppConstants.italicFont,Color.GRAY));
        inputScroll.setBackground(AppConstants.defaultBackground);
        inputScroll.setPreferredSize(listSize);

        inputScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        outputList = new JList(outputModel);
        outputList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Same order as for the input list: select first, then listen.
        outputList.setSelectedIndex(outputIndex);
        outputList.addListSelectionListener(this);
        outputList.setVisibleRowCount(visibleRows);
        outputList.setBackground(AppConstants.defaultBackground);
        outputList.setForeground(AppConstants.hoverColor);

        outputScroll = new JScrollPane(outputList);
        outputScroll.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.DARK_GRAY),"Select audio output",TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION,AppConstants.italicFont,Color.GRAY));
        outputScroll.setBackground(AppConstants.defaultBackground);
        outputScroll.setPreferredSize(listSize);
        outputScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Its enabled state is set by valueChanged after each selection.
        saveButton = new JButton("   Save   ");
        saveButton.setActionCommand("   Save   ");
        saveButton.addActionListener(new SaveListener(this));
        autoButton = new JButton("auto");
        autoButton.setActionCommand("auto");
        autoButton.addActionListener(new AutoListener (this));
        

        // Lay out the list.
        
        JPanel list1Pane = controlPanel;
        // Grid: the input list spans columns 0 to 2 and the output list starts at column 5, both
        // over rows 0 and 1. Save sits at column 4, row 1, between them. A rigid strip on row 5,
        // spanning 10 columns, keeps the panel at least 280 pixels wide.
        list1Pane.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.5;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 3;
        c.gridheight = 2;
        list1Pane.add(inputScroll, c);

        // The output too
        
        c.gridx = 5;
        c.gridy = 0;
        list1Pane.add(outputScroll, c);

        // the buttons
        
            c.gridwidth = 1;
            c.gridheight = 1;
            c.weightx = 0.2;
            c.gridx = 4;
            c.gridy = 1;
            c.anchor = GridBagConstraints.CENTER;         
            c.insets = new Insets(0, 7, 0, 7); 
            list1Pane.add(saveButton, c);

            c.gridx = 0;
            c.gridy = 5;
            c.gridwidth = 10;
            c.gridheight = 1;
            list1Pane.add(Box.createRigidArea(new Dimension(280, 0)), c);

        saveButton.setOpaque(false); 
        saveButton.setBorderPainted(true);
        // c.fill is still HORIZONTAL, so the button stretches to its cell's width; only the
        // 30-pixel height is taken from this size.
        saveButton.setPreferredSize(new java.awt.Dimension(18, 30));
        saveButton.setMargin(new Insets(0, 0, 0, 0));
        saveButton.setForeground(accentColor);
        if (AppConstants.isMac){saveButton.setForeground(Color.black);}
        saveButton.setContentAreaFilled(true);
        saveButton.setBackground(AppConstants.transparentBlue);
        saveButton.setFont(AppConstants.smallFont);
        saveButton.setAlignmentY(BOTTOM_ALIGNMENT); 
        saveButton.setVisible(true);

        autoButton.setOpaque(false);
        autoButton.setBorderPainted(true);
        autoButton.setMargin(new Insets(0, 0, 0, 0));
        autoButton.setForeground(Color.GRAY);
        autoButton.setContentAreaFilled(true);
        autoButton.setBackground(AppConstants.transparentBlue);
        autoButton.setFont(new Font("arial", Font.PLAIN, 10));
        autoButton.setAlignmentY(BOTTOM_ALIGNMENT);
       
        
        // not used ...
        autoButton.setVisible(false);
        
        // Lay out this panel's outer container.
        setBackground(AppConstants.defaultBackground);
        // Row 0 holds the setup button, a spacer, the system label and the status button. Row 1
        // holds controlPanel across 4 columns.
        setLayout(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.fill = GridBagConstraints.BOTH;
        g.weightx = 0.0;
        g.gridx = 0;
        g.gridy = 0;
        add(setupButton,g);
        g.gridx=1;
        g.gridy=0;
        g.gridwidth=1;
        g.gridheight=1;
        int rigidWidth = 150;
        // On Mac the spacer is 620 pixels instead of 150, and the label and status button are left
        // out.
        if(AppConstants.isMac){rigidWidth=620;}
        add(Box.createRigidArea(new Dimension(rigidWidth,0)),g);
        g.weightx=0;
        g.gridx=2;
        g.gridy=0;
        if(!AppConstants.isMac){add (systemLabel, g);}
        g.weightx=1;
        g.gridx=3;
        g.gridy=0;
        g.anchor=GridBagConstraints.LINE_START;
        if(!AppConstants.isMac){add (statusButton, g);}
        g.fill = GridBagConstraints.HORIZONTAL;
        g.weighty = 1.0;
        g.weightx=0.0;
        g.gridwidth=4;
        g.gridx = 0;
        g.gridy = 1;
        add(controlPanel, g);        
        g.fill = GridBagConstraints.HORIZONTAL;
        g.ipady = 0;
        g.anchor = GridBagConstraints.PAGE_END;
        g.insets = new Insets(2, 0, 0, 0); 
        g.gridx = 0;
        g.gridwidth=2;
        add(statusLabel,g);
        
        // setup initial visibility
        setPanelVisible(panelVisible);

    }

    /**
     * Scans the mixers reported now using Mixer.Info.equals, which is identity-based. A match
     * therefore depends on AudioSystem returning the same Info objects that populateMixerLists
     * stored.
     */
    private  static boolean isMixerAvailable(Mixer.Info mixInfo){
       boolean found=false;
       Mixer.Info[] mixerInfos = AudioSystem.getMixerInfo();
       for(int i=0;i<mixerInfos.length;i++){
                if(mixInfo.equals(mixerInfos[i])){found = true;}
            }
       return found;
    }

    // Selects the persisted or a non-looping input/output mixer pair; returns true if a usable output was chosen
    private boolean getNonLoopingAudioLines()
    {
        // Saved names from initJavaAudioStream: value is the input mixer, note is the output
        // mixer.
        String inputLine = settings.value;
        String outputLine = settings.note;

        boolean foundNonLooping = false;
        boolean virtualAudioFound = false;

        // persistent mode:

        if (inputLine != "")
        {
            // Matches the saved input by exact name; if several mixers share that name, the last
            // one wins. Here foundNonLooping only means the saved input was found.
            for (Mixer.Info inf : (ArrayList<Mixer.Info>) inputMixers)
            {
                if (inf.getName().equals(inputLine))
                {
                    inputIndex = inputMixers.indexOf(inf);
                    System.out.println("getNonLoopingAudioLines: Found TL index = " + inputIndex);

                    foundNonLooping = true;
                    if (inputList != null)
                    {
                        inputList.setSelectedIndex(inputIndex);
                    }
                }
            }
        }

        // Otherwise looks for a virtual input by lower-cased name, using the listed substrings and
        // prefixes. The last matching mixer wins.
        if (!foundNonLooping)
        {
            for (Mixer.Info inf : (ArrayList<Mixer.Info>) inputMixers)
            {
                System.out.println(inf.getName() + "  is TL mixer with description : " + inf.getDescription());

                if (inf.getName().toLowerCase().contains("line in (soundpimp")
                        || (inf.getName().toLowerCase().contains("pulseaudio"))
                        || (inf.getName().toLowerCase().startsWith("soundpimp"))
                        || (inf.getName().toLowerCase().startsWith("soundflower"))
                        )
                {
                    inputIndex = inputMixers.indexOf(inf);
                    if (inputList != null)
                    {
                        inputList.setSelectedIndex(inputIndex);
                    }
                    virtualAudioFound = true;
                }
            }
                // If no such input exists on Windows and interactive help is on, the Windows sound
                // control panel is opened and advice is shown. A failed launch is logged, and the
                // message is still shown.
                if (!virtualAudioFound && (AppConstants.isWindows) && settingsStore.isInteractiveHelp()){
                    try
                    {
                        Runtime.getRuntime().exec("rundll32 shell32.dll, Control_RunDLL mmsys.cpl,,0");
                    }
                    catch (IOException ex)
                    {
                        Logger.getLogger(AudioSetup.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    MessageDialog.showMessage(new String[] {"SoundPimp informational message"," ",
                        "SoundPimp Virtual Audio Device was not found, recommended actions:" ,"",
                        "   - Install again and/or select as default device for playback in the Windows Audio Control Panel/ Playback",
                         "   - Or select an external audio source like CD, DAC or similar as audio input from SoundPimp audio selector"," ",
                        "To skip this tip, right-click SoundPimp dashboard and uncheck Help/'Show interactive help'"},
                            "SoundPimp informational message");
                }
            
        }


        // A saved output found by exact name returns true at once, whatever happened with the
        // input. For example, if the saved input was renamed, the input comes from the name scan
        // or keeps its earlier index.
        if (!outputLine.equals(""))
        {
            for (Mixer.Info inf : (ArrayList<Mixer.Info>) outputMixers)
            {
                if (inf.getName().equals(outputLine))
                {
                    outputIndex = outputMixers.indexOf(inf);

                    System.out.println("getNonLoopingAudioLines: Found SL index = " + outputIndex);

                    if (outputList != null)
                    {
                        outputList.setSelectedIndex(outputIndex);
                    }
                    return true;
                }
            }
        }
        // Reached with no saved output matched. Without a virtual input this returns false, even
        // when the saved input was found, and the lists are then shown for a manual choice.
        if (!virtualAudioFound)
        {
            return false;
        }

        // OK, check other cases
       outputIndex=0;
        String output = ((Mixer.Info) outputMixers.get(outputIndex)).getName().toLowerCase();
        if (output.contains("soundpimp")
                || output.startsWith("primary") // windows 
                || output.startsWith("primær") // norwegian windows
                || output.startsWith("soundflower")) // osx
        {


            for (Mixer.Info inf : (ArrayList<Mixer.Info>) outputMixers)
            {

                String thisName = inf.getName().toLowerCase();

                // Exclude hdmi mixers
                if (thisName.contains("hdmi") || thisName.contains("spdif"))
                {
                    continue;
                }
                // The first mixer whose name starts with or contains one of these words, and does
                // not contain the virtual device name, is taken. If none qualifies, false is
                // returned with outputIndex left at 0.
                if (thisName.startsWith("speaker")
                        || thisName.startsWith("høyttaler")
                        || thisName.startsWith("lautsprecher")
                        || thisName.startsWith("java sound audio engine")
                        || thisName.contains("realtek")
                        || thisName.contains("sigmatel")
                        || thisName.contains("smartaudio"))
                {
                    if (thisName.contains("soundpimp")){continue;}

                    outputIndex = outputMixers.indexOf(inf);
                    if (outputList != null)
                    {
                        outputList.setSelectedIndex(outputIndex);
                    }

                    System.out.println("found a non looping SL line at " + outputIndex);
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Builds new models and lists on each call instead of clearing the old ones, so a JList keeps
     * its old model until setModel is called. inputIndex and outputIndex are not reset and may now
     * be past the end of shorter lists.
     */
    final void populateMixerLists()
    {
        inputModel = new DefaultListModel();
        outputModel = new DefaultListModel();
        inputMixers = new ArrayList();
        outputMixers = new ArrayList();
        allMixers = new ArrayList(Arrays.asList(AudioSystem.getMixerInfo()));
        for (Mixer.Info inf : (ArrayList<Mixer.Info>)allMixers)
        {
            // currentMixer is overwritten on each pass and ends up holding the last mixer listed.
            currentMixer = AudioSystem.getMixer(inf);
            if (currentMixer.isLineSupported(targetLineInfo))
            {
                inputModel.addElement(inf.getName());
                inputMixers.add(inf);
            }
            if (currentMixer.isLineSupported(sourceLineInfo))
            {
                outputModel.addElement(inf.getName());
                outputMixers.add(inf);
            }
        }
        System.out.println("nof mixInfosTL = " + inputMixers.size());
    }

    @Override
    public void run(){
        throw new UnsupportedOperationException("Not supported yet.");
    }

    // The Asio section...

    private boolean isAsioInstalled()
    {
        // Returns false off Windows without touching the file system.
        if (!AppConstants.isWindows)
        {
            return false;
        }

        List<String> driverNames;
        boolean result = false;

         SystemInfo info = new SystemInfo();
        URL url = null;
        
        try
        {
            // The jasiohost DLL is expected next to the application's jar, in its 64-bit or 32-bit
            // form according to AppConstants.is64Bit.
            url = info.getJarLocation();
        }
        catch (IOException ex)
        {
            Logger.getLogger(AudioSetup.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (URISyntaxException ex)
        {
            Logger.getLogger(AudioSetup.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        File jar = null;
        
        try
        {
         jar = new File(url.toURI());
        }
        catch (URISyntaxException ex)
        {
            Logger.getLogger(AudioSetup.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        String path = jar.getParent().toString();
        String dll = AppConstants.is64Bit?"jasiohost64.dll":"jasiohost32.dll";
        String filePath = path + File.separator + dll;
       
        File file = new File(filePath);
        
        boolean fileFound = file.exists();
       
        System.out.println ( "AudioSetup: filePath = " + filePath +"  , file found? "+fileFound);
                       
       
           
            result = fileFound;
            
            // Finding the DLL is not enough: at least one ASIO driver must be registered. A
            // present DLL with an empty driver list gives false.
            if (fileFound)
            {
                driverNames = AsioDriver.getDriverNames();
                if (driverNames.isEmpty())
                {
                    result = false;
                }
                else
                {
                    result = true;
                }

            }
         return result;
              
        }

     /**
     *  Returns true if the ASIO sound system is available for HDS
     * 
     */
    public final boolean isAsioReady(){
        // Gives the same result as isAsioInstalled, which already returns false off Windows.
        if ( !isAsioInstalled() || !AppConstants.isWindows  ){return false;} else { return true;}
    }
   
   

    // GUI for java sound audio setup

    private void setPanelVisible(boolean visible)
    {
        
        // The flag is stored even before the controls exist, so createControls can apply it later.
        this.panelVisible = visible;
        if (controlPanel == null) return;
        controlPanel.setVisible(panelVisible);
        // Every call, whether showing or hiding, renames the setup button to "Refresh" and gives
        // it the accent colour.
        setupButton.setText("Refresh   " );
        setupButton.setForeground(accentColor);
    }

    /**
     * Opens the audio controller panel
     */

    public final void openControlPanel()
    {
        System.out.println("AudioSetup: Opening control panel, asio= " + asioAvailable);


        // Jack only hides the dialog. Java Sound toggles it. ASIO hides it and opens the driver's
        // own control panel through asioThread, which is set once setAudioSystem has started ASIO.
        switch (settings.index)
        { 
            case (2):
                if (dialog != null)
                {
                    dialog.setVisible(false);
                    return;
                }
                break;
            case (0):

                if (dialog.isVisible())
                {
                    dialog.setVisible(false);
                    return;
                }

                populateMixerLists();
                // After a save the user's pair is kept instead of being replaced by
                // auto-detection.
                if(!this.configSaved){
                nonLoopFound = getNonLoopingAudioLines();}

                // Builds the controls here when Java Sound was never started through
                // setAudioSystem.
                if (controlPanel == null && !initialized) {createControls();initialized=true;}


                // Installs the new models and reselects the stored indices. Each setSelectedIndex
                // fires valueChanged, which ignores a list still holding its old model.
                inputList.clearSelection();
                inputList.setModel(inputModel);
                inputList.setSelectedIndex(inputIndex);

                outputList.clearSelection();
                outputList.setModel(outputModel);
                outputList.setSelectedIndex(outputIndex);
                
                this.setVisible(true);
                setPanelVisible(true);
                dialog.setVisible(true);

                break;

            case (1):

                if (dialog != null)
                {
                    dialog.setVisible(false);
                }
                setPanelVisible(false);

                asioThread.openControlPanel();
                return;
        }
    }

    /*
     * Listen to the selection lists.
     */

    @Override
    public void valueChanged(ListSelectionEvent e)
    {

        // Ignores intermediate events while a selection is still being dragged.
        if (e.getValueIsAdjusting())
        {
            return;
        }

        // -1 means nothing is selected, and a list still showing its old model holds an index into
        // the old mixer list; either way the previous index is kept.
        if (inputList.getSelectedIndex() != -1 && inputList.getModel() == inputModel)
        {
            inputIndex = inputList.getSelectedIndex();
            System.out.println("current TL index " + inputMixers.get(inputIndex));
        }
        if (outputList.getSelectedIndex() != -1 && outputList.getModel() == outputModel)
        {
            outputIndex = outputList.getSelectedIndex();
            System.out.println(" " + outputMixers.get(outputIndex));
        }
        // Save is disabled when an index is out of range or input and output are the same mixer,
        // such as one device offering both capture and playback.
        if (inputIndex == inputMixers.size()
                || inputIndex > inputMixers.size() - 1
                || outputIndex > outputMixers.size() - 1
                || ((Mixer.Info) inputMixers.get(inputIndex)).equals(outputMixers.get(outputIndex)))
        {


            // With empty lists, for example no capture mixer, inputIndex 0 equals size 0. The
            // condition then stops before any get call and Save is disabled.
            saveButton.setEnabled(false);
        }
        else
        {
            saveButton.setEnabled(true);
        }
    }
}
