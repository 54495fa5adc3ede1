/*
 * Builds and drives a debugger panel: split panes for source, threads, variables and breakpoints,
 * a call stack with a step toolbar and an expression field, and a speed slider for automatic
 * stepping. Enablement runs through bit flags. updateEnableMasks folds stateFlags, contextFlags,
 * canvasFlags and the read-only state into combinedFlags, refreshes every registered Updatable,
 * and enables each masked item only when its mask shares no bit with combinedFlags. setSession
 * attaches or detaches a DataSource, resets those flags and pushes the stepping options into it;
 * handleCommand acts on toolbar and menu commands locally or forwards them to the session.
 * findSourceFile and openSourceFile walk the same chain of lookups to turn a backup file into a
 * project or file.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import solsavo.tool.SolsaVoDialog;

public class ActionController extends JPanel implements MessageHandler2 {

	/**
	 * Single-bit values. Bit 1 comes only from stateFlags (no session), bits 2 and 4 from
	 * contextFlags, 8 from read-only, 16 and 32 from canvasFlags, 64 from updateEnableMasks, and
	 * 128 from a read-only selection event.
	 */
	private static final int FLAG_BIT_1 = 1;
	private static final int FLAG_BIT_2 = 2;
	private static final int FLAG_BIT_3 = 4;
	private static final int FLAG_BIT_4 = 8;
	private static final int FLAG_BIT_5 = 16;
	private static final int FLAG_BIT_6 = 32;
	private static final int FLAG_BIT_7 = 64;
	private static final int FLAG_BIT_8 = 128;
	/**
	 * The slider runs from 0 to 40; sliderToDelay maps 40 to 6000 + 11 * 2000 = 28000 ms.
	 */
	private static final int SLIDER_MAX = 40;

	private JSplitPane outerSplit;
	private JSplitPane innerSplit;
	private GBLPanel sliderPanel;
	
	JSlider speedSlider;
	
	private MenuHelper variablesPanel;
	private TreeListPanel callStackPanel;
	private PairedRowPanel breakpointsPanel;
	private TreeUpdater sourcePanel;
	/**
	 * Null while no session is attached; within this class only setSession writes it.
	 */
	DataSource debugSession;
	private boolean firstShow;
	
	/**
	 * Kept in fields so setSession can remove exactly the instances it added.
	 */
	private transient ListenerContract sessionListener = new SwingDispatchListener(this);
	private transient UacEventListener executionListener = new ExecutionEventHandler(this);
	private transient OptionActionListener stateListener = new DispatchingListener(this);
	
	private JTabbedPane tabs;
	private JPanel      lowerPanel;
	private HistoryComboBox expressionField;
	private JButton evalButton;

	private SettingsDialog3 transportDialog;
	DebugTransport  transport = DebugTransport.DEFAULT;
	/**
	 * Tokens of classPath as split by parsePathList; the constructor fills both lists from the
	 * same string.
	 */
	List        pathTokens;
	List        sourceTokens;
	String      classPath = stringTable[70];
	
	private boolean readOnly;
	boolean    spoolEnabled;
	boolean    stepSizeEnabled;
	boolean    autoStepEnabled;
	boolean    autoResumeEnabled;
	/**
	 * 500 ms sits on slider position (500 - 100) / 100 + 10 = 14, which maps back to exactly 500.
	 */
	int        delayMillis = 500;
	
	/**
	 * Null when no task is pending; clearPendingTasks stops each task and drops the list.
	 */
	private List pendingTasks;
	/**
	 * Every Updatable here is refreshed whenever a setting or flag changes; the maps record which
	 * updater belongs to a component, button list or menu, so it can be unregistered.
	 */
	List updaters = new ArrayList();
	Map componentUpdaters = new HashMap();
	private Map menuUpdaters = new HashMap();
	private Map listUpdaters = new HashMap();
	
	/*
	 * A control is disabled while combinedFlags shares a bit with its enable mask.
	 */
	int combinedFlags;
	/**
	 * 1 without a session, 0 with one.
	 */
	int stateFlags;
	private int contextFlags;
	private int canvasFlags;

	JDialog messageDialog;
	private JTextArea messageArea;
	/**
	 * Debug menus are shown only while a session is attached; setSession toggles them.
	 */
	private Set sessionMenus = new HashSet();
	private Set idleMenus = new HashSet();
	/**
	 * Maps each item to its Integer mask; updateEnableMasks enables an item only when its mask and
	 * combinedFlags share no bit.
	 */
	private Map enableMasks = new HashMap();

	private ActionListener actionHandler = new CommandListener3(this);
	
	/**
	 * Texts referred to by index; each is built at class initialisation by passing its characters
	 * through toXorChars and then decodeString. Several entries double as BorderLayout
	 * constraints.
	 */
	static String[] stringTable = new String[] {
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars(""))
	    };

    private ListCardPanel threadPanel;
    
    public ActionController() {
		// false asks JPanel for no double buffering.
		super(false);

		// Both token lists start from the same path; the joined strings returned are discarded.
		parsePathList(classPath, false);
		parsePathList(classPath, true);
		
		firstShow = true;
		
		setLayout(new BorderLayout());
		
        // The same flags setSession sets when there is no session, so combinedFlags becomes 1 | 6
        // | 32 = 39.
        canvasFlags = FLAG_BIT_6;
        stateFlags = 1;
		contextFlags = FLAG_BIT_2 | FLAG_BIT_3;
		
		// No updater or mask is registered yet, so this only sets combinedFlags before the
		// controls below are created.
		updateEnableMasks();
		
		// The toolbar is added only when entry 71 is non-empty, and that entry is its BorderLayout
		// position.
		if (stringTable[71].length() > 0) add(buildToolbar(false, null), stringTable[71]);
		
		outerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		outerSplit.setOneTouchExpandable(true);
		
		sourcePanel = new TreeUpdater();
		JScrollPane sourceScroller = new JScrollPane(sourcePanel);
		// Zero preferred and minimum sizes let the split panes shrink the scroller fully, so the
		// divider positions set in setVisible decide the sizes.
		sourceScroller.setPreferredSize(new Dimension(0, 0));
		sourceScroller.setMinimumSize(new Dimension(0, 0));
		
		JPanel strut = new JPanel(false);
		strut.setLayout(new BorderLayout());
		JLabel label = new JLabel(stringTable[73]);
		label.setHorizontalAlignment(JLabel.CENTER);
		if (stringTable[71].length() > 0) strut.add(label, stringTable[71]);
		// A null constraint puts the component in BorderLayout's centre.
		strut.add(sourceScroller, stringTable[67].length() == 0 ? null : stringTable[67]);
		
		outerSplit.setTopComponent(strut);
		
		innerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		innerSplit.setOneTouchExpandable(true);
		outerSplit.setBottomComponent(innerSplit);
		
		threadPanel = new ListCardPanel();
		JPanel outerStrut = new JPanel(false);
		outerStrut.setLayout(new BorderLayout());
		JLabel titleLabel = new JLabel(stringTable[64]);
		titleLabel.setHorizontalAlignment(JLabel.CENTER);
		if (stringTable[71].length() > 0) outerStrut.add(titleLabel, stringTable[71]);
		outerStrut.add(threadPanel.getComponent(), stringTable[67].length() == 0 ? null : stringTable[67]);
		innerSplit.setTopComponent(outerStrut);
		
		tabs = new JTabbedPane();
		variablesPanel = new MenuHelper(false, true, true, stringTable[65]);
		
	    JScrollPane varsPane = new JScrollPane(variablesPanel);
	    varsPane.setPreferredSize(new Dimension(0, 0));
	    varsPane.setMinimumSize(new Dimension(0, 0));
		
	    JPanel varsStrut = new JPanel(false);
	    varsStrut.setLayout(new BorderLayout());
	    varsStrut.add(varsPane, stringTable[67].length() == 0 ? null : stringTable[67]);
	    tabs.addTab(stringTable[65], varsStrut);
	    
		breakpointsPanel = new PairedRowPanel();
		tabs.addTab(stringTable[66], new JScrollPane(breakpointsPanel));
        
		lowerPanel = new JPanel(false);
		lowerPanel.setLayout(new BorderLayout());
		
        DockableToolBar buttonPanel = createStepToolbar();
		if (stringTable[71].length() > 0) lowerPanel.add(buttonPanel, stringTable[71]);
		
		callStackPanel = new TreeListPanel();
	    JScrollPane stackPane = new JScrollPane(callStackPanel);
	    stackPane.setPreferredSize(new Dimension(0, 0));
	    stackPane.setMinimumSize(new Dimension(0, 0));
		lowerPanel.add(stackPane, stringTable[67].length() == 0 ? null : stringTable[67]);

		GBLPanel evalPanel = new GBLPanel();
		evalPanel.add(new RadioButton(stringTable[74]), 1539);
		expressionField = new CommandHistoryBox(this, true, stringTable[74]);
		evalPanel.add(expressionField, 10);
		evalButton = new JButton(stringTable[72]);
		evalButton.setDefaultCapable(false);
		evalButton.addActionListener(actionHandler);
		// Stays disabled until setSession attaches a session.
		evalButton.setEnabled(false);
		evalPanel.add(evalButton, 129);
		// With entry 63 empty, the evaluation row goes to PAGE_END.
		lowerPanel.add(evalPanel, stringTable[63].length() == 0 ? BorderLayout.PAGE_END : stringTable[63]);
		
		innerSplit.setBottomComponent(tabs);
		
		JPanel boxPanel = new JPanel(false);
		boxPanel.setLayout(new BorderLayout());
		boxPanel.add(outerSplit, stringTable[67].length() == 0 ? null : stringTable[67]);
		
		sliderPanel = new GBLPanel();
		
		sliderPanel.addLabel(stringTable[69], 1280);
		
		// Starts at the position of the initial delay: 14 for 500 ms.
		speedSlider = new JSlider(0, SLIDER_MAX, delayToSlider(delayMillis));
		speedSlider.getAccessibleContext().setAccessibleName(stringTable[68]);
		sliderPanel.add(speedSlider, 1290);
		
		JLabel withLabel = new JLabel();
		sliderPanel.add(withLabel, 1024);
		updateSpeedLabel(withLabel);
		
		speedSlider.addChangeListener(new DelayChangeListener(this));
		
		// Registered so the label follows delay changes made elsewhere.
		Updatable sliderUpdater = new SliderSyncListener(this, withLabel);
		updaters.add(sliderUpdater);
		
		sliderPanel.finish();
		// Shown by setAutoStep or setAutoResume while either option is on.
		sliderPanel.setVisible(false);
		
		if (stringTable[71].length() > 0) boxPanel.add(sliderPanel, stringTable[71]);
		
		add(boxPanel, stringTable[67].length() == 0 ? null : stringTable[67]);
	}
	
	/**
	 * Entry 82 followed by each token behind one space: tokens a and b give entry 82 + " a b".
	 */
	static String joinTokens(List tokens) {
		StringBuilder buffer = new StringBuilder();
		
		buffer.append(stringTable[82]);
		
		for (String token: (List<String>) tokens) {
			buffer.append(" ");
			buffer.append(token);
		}
		
		return buffer.toString();
	}
	
	/**
	 * Four linear bands: 0 to 9 in 10 ms steps (0 to 90), 10 to 18 in 100 ms steps (100 to 900),
	 * 19 to 28 in 500 ms steps (1000 to 5500), and 29 up in 2000 ms steps. Position 25 gives 1000
	 * + 6 * 500 = 4000.
	 */
	private static int sliderToDelay(int sliderValue) {
		if (sliderValue >= 29) {
			return 6000 + (sliderValue - 29) * 2000;
		} else if (sliderValue >= 19) {
			return 1000 + (sliderValue - 19) * 500;
		} else if (sliderValue >= 10) {
			return 100 + (sliderValue - 10) * 100;
		} else {
			return sliderValue * 10;
		}
	}
	
	/**
	 * Inverse of sliderToDelay, rounding down inside a band: 750 ms gives 650 / 100 + 10 = 16,
	 * which maps back to 700.
	 */
	static int delayToSlider(int delayMillis) {
		if (delayMillis >= 6000) {
			return (delayMillis - 6000) / 2000 + 29;
		} else if (delayMillis >= 1000) {
			return (delayMillis - 1000) / 500 + 19;
		} else if (delayMillis >= 100) {
			return (delayMillis - 100) / 100 + 10;
		} else {
			return delayMillis / 10;
		}
	}
	
	/**
	 * Maps a backup file to the project or file it belongs to, or null. It tries, in order: a
	 * project whose setting folder 101 is the file's folder; a project file named after the
	 * prefix; a file named prefix plus entry 11; and any project in the folder holding a type-1
	 * file whose unique name equals the prefix.
	 */
	public static File findSourceFile(File file) {
		File dir = file.getParentFile();
    	if (dir == null) {
    		return null;
    	}
    	String name = file.getName();
    	if (!name.endsWith(FileListUtil.getBackupSuffix())) {
    		return null;
    	}
    	// Strips the backup suffix and then the last extension, so "Shape.java" followed by the
    	// suffix leaves "Shape".
    	String prefix = name.substring(0, name.length() - FileListUtil.getBackupSuffix().length());
    	int dot = prefix.lastIndexOf('.');
    	if (dot >= 0) {
    		prefix = prefix.substring(0, dot);
    	}
    	
    	for (Project project2: (List<Project>) Project.copyAll()) {
    		if (dir.equals(project2.getSettingDir(101))) {
    			return project2.getFile();
    		}
    	}
    	
    	File[] fileList = dir.listFiles();
    	// listFiles returns null when the folder can't be listed.
    	if (fileList == null) {
    		return null;
    	}
    	
    	String name2 = prefix + Project.getFileExtension();
    	
    	for (File file2: fileList) {
    		if (file2.getName().equals(name2)) {
    			Project project = Project.findByFile(file2);
    			if (project != null) {
    				return project.getFile();
    			}
    		}
    	}
    	
    	name2 = prefix + stringTable[11];
    	
    	for (File file2: fileList) {
    		if (file2.getName().equals(name2)) {
    			return file2;
    		}
    	}
    	
    	for (File projFile: fileList) {
    		if (Project.isProjectFile(projFile)) {
    			Project proj = Project.findByFile(projFile);
    			if (proj != null) {
    				File candidate = null;
    				// The matching file only proves membership; the project's own file is what
    				// gets returned.
    				for (File file2: (Set<File>) proj.getFilesOfType(1)) {
    					if (FileListUtil.uniqueNameFor(file2).equals(prefix)) {
    						candidate = file2;
    						break;
    					}
    				}
    				if (candidate != null) {
    					return proj.getFile();
    				}
    			}
    		}
    	}
    	
    	return null;
	}
	
	public DockableToolBar createStepToolbar() {
    	DockableToolBar panel = ButtonFactory.createPanelPair();
		// All four buttons share actionHandler.
		panel.addButtons(new AbstractButton[] {
				new ToolbarButton(stringTable[58], stringTable[27], IconLoader.getIcon(IconName.CANVAS), 0),
				null,
				new ToolbarButton(stringTable[57], stringTable[61], IconLoader.getIcon(IconName.NEW_INSTANCE), 0),
				new ToolbarButton(stringTable[60], stringTable[59], IconLoader.getIcon(IconName.INVOKE), 0)
		}, actionHandler);
		return panel;
	}
	
	private DockableToolBar buildToolbar(boolean init, NameSupplier key) {
    	
		DockableToolBar panel = ButtonFactory.createPanelPair();
		
		for (JComponent item: (List<JComponent>) createDebugButtons(init, key)) {
			panel.add(item);
		}

		return panel;
	}
	
	public List createDebugButtons(boolean init, NameSupplier key) {
    	
		List buttons = new ArrayList();
    	ConditionalToolTipAction canvasButton;
    	ToolbarButton stepOverButton;
    	ToolbarButton stepIntoButton;
    	ToolbarButton stepOutButton;
    	ToolbarButton runToButton;
    	JButton suspendButton;
    	ToolbarButton resumeButton;
    	ToggleItem dynamicBreakpoints;
    	ToggleItem pauseEvents;
    	ToggleItem singleMessage;
    	ToggleItem oneMessage;
    	ToolbarButton infoButton;
    	Updatable updater;
    	
		// With init set, the canvas and info buttons are left out.
		if (!init) {
			canvasButton = new ConditionalToolTipAction(this, stringTable[18], stringTable[27], IconLoader.getIcon(IconName.CANVAS), 0);
			buttons.add(canvasButton);
		} else {
			canvasButton = null;
		}

		stepOverButton = new ToolbarButton(stringTable[23], stringTable[30], IconLoader.getIcon(IconName.STEP_OVER), 10);
		buttons.add(stepOverButton);
		
		stepIntoButton = new ToolbarButton(stringTable[36], stringTable[26], IconLoader.getIcon(IconName.STEP_IN), 10);
		buttons.add(stepIntoButton);
		
		stepOutButton = new ToolbarButton(stringTable[21], stringTable[17], IconLoader.getIcon(IconName.STEP_OUT), 10);
		buttons.add(stepOutButton);
		
		runToButton = new ToolbarButton(stringTable[25], stringTable[20], IconLoader.getIcon(IconName.RUN_TO_CURSOR), 10);
		buttons.add(runToButton);
		
		buttons.add(DockableToolBar.createSeparator());
		
		suspendButton = new ToolbarButton(stringTable[32], stringTable[24], IconLoader.getIcon(IconName.SUSPEND), 12);
		buttons.add(suspendButton);
        
		resumeButton = new ToolbarButton(stringTable[31], stringTable[34], IconLoader.getIcon(IconName.RESUME), 12);
		buttons.add(resumeButton);

		buttons.add(DockableToolBar.createSeparator());
		
		dynamicBreakpoints = new ToggleItem(stringTable[35], stringTable[19], IconLoader.getIcon(IconName.AUTO_STEP), false);
		buttons.add(dynamicBreakpoints);
		
		pauseEvents = new ToggleItem(stringTable[38], stringTable[29], IconLoader.getIcon(IconName.AUTO_RESUME), false);
		buttons.add(pauseEvents);
		
		buttons.add(DockableToolBar.createSeparator());

		singleMessage = new ToggleItem(stringTable[28], stringTable[37], IconLoader.getIcon(IconName.STEP_SIZE), stepSizeEnabled);
		buttons.add(singleMessage);
		
		oneMessage = new ToggleItem(stringTable[33], stringTable[22], IconLoader.getIcon(IconName.SPOOL), spoolEnabled);
		buttons.add(oneMessage);
		
		if (!init) {
			buttons.add(DockableToolBar.createSeparator());
			infoButton = new ToolbarButton(stringTable[16], stringTable[15], IconLoader.getIcon(IconName.INFO), 1);
			buttons.add(infoButton);
		} else {
			infoButton = null;
		}
		
		// Separators fail the instanceof test and get no listener; step-into is skipped because it
		// gets its own listener carrying key.
		for (JComponent item: (List<JComponent>) buttons) {
			if (item instanceof AbstractButton && item != stepIntoButton) {
				((AbstractButton)item).addActionListener(actionHandler);
			}
		}
		
		stepIntoButton.addActionListener(new ControllerCommandListener(this, key));
		
		// The toggles start from the current option fields.
		dynamicBreakpoints.setSelected(autoStepEnabled);
		pauseEvents.setSelected(autoResumeEnabled);
		singleMessage.setSelected(stepSizeEnabled);
		oneMessage.setSelected(spoolEnabled);
		
		// The action command lives in the button's model, so it is set after the new model is in
		// place.
		suspendButton.setModel(new DelayedArmButtonModel(this));
		suspendButton.setActionCommand(stringTable[32]);
		
		updater = new ToolbarStateUpdater(this, buttons, dynamicBreakpoints, pauseEvents, singleMessage, oneMessage);
		
		// Brought up to date at once, so the buttons match the current flags before the next
		// change.
		updater.update();
		
		updaters.add(updater);
		// Keyed by the list itself; ArrayList equality follows its contents, so unregisterButtons
		// needs the same, unchanged list.
		listUpdaters.put(buttons, updater);

		return buttons;
	}
	
	/**
	 * Drops the component's updater from the refresh list, then does the same for a
	 * SliderMenuPanel's sub-panel.
	 */
	public void unregisterComponent(JComponent comp) {
		Updatable item = (Updatable) componentUpdaters.get(comp);
		if (item != null) {
			updaters.remove(item);
		}
		if (comp instanceof SliderMenuPanel) {
			SliderMenuPanel slider = (SliderMenuPanel) comp;
			if (SliderMenuPanel.getSubPanel(slider) != null) {
				unregisterComponent(SliderMenuPanel.getSubPanel(slider));
			}
		}
	}
	
	public void unregisterButtons(List components) {
		Updatable item = (Updatable) listUpdaters.get(components);
		if (item != null) {
			updaters.remove(item);
		}
	}
	
	/**
	 * Run and play get listeners bound to canvas; pause and stop use the shared handler.
	 */
	public List createCanvasButtons(UiController canvas) {
    	
    	Updatable updater;
    	
		ToolbarButton runActionButton = new IconCommandItem(this, stringTable[51], stringTable[46], IconLoader.getIcon(IconName.RUN_IN_CANVAS), 1);
		
		ToolbarButton playButton = 
			new HelpAwareButton(this, stringTable[45], stringTable[50], IconLoader.getIcon(IconName.PLAY), 217
				);
		
		ToolbarButton pauseButton = new ToolbarButton(stringTable[47], stringTable[48], IconLoader.getIcon(IconName.PAUSE), 32);
		
		ToolbarButton stopButton = new ToolbarButton(stringTable[49], stringTable[52], IconLoader.getIcon(IconName.STOP), 1);
		
		ControllerActionListener3 runAction = 
			new ControllerActionListener3(this, canvas);
		
		ControllerActionListener runLater = 
			new ControllerActionListener(this, canvas);
		
		runActionButton.addActionListener(runAction);
		playButton.addActionListener(runLater);
		pauseButton.addActionListener(actionHandler);
		stopButton.addActionListener(actionHandler);
		
		// As with suspend, the command is set after the model swap.
		pauseButton.setModel(new ArmDelayButtonModel(this));
		pauseButton.setActionCommand(stringTable[47]);
		
		updater = new ButtonStateUpdater(this, playButton, pauseButton, stopButton, runActionButton);
		updater.update();
		updaters.add(updater);
		
		List buttons = new ArrayList();
		
		buttons.add(runActionButton);
		buttons.add(playButton);
		buttons.add(pauseButton);
		buttons.add(stopButton);
		
		listUpdaters.put(buttons, updater);
		
		return buttons;
	}
	
	/**
	 * Returns a new panel on each call.
	 */
	public JPanel getLowerPanel() {
		return new SliderMenuPanel(this);
	}

	public ListSupport createDebugMenu(NameSupplier canvas) {
    	
		MaskedMenuItem stepOverItem = new MaskedMenuItem(
				65535, stringTable[55], '\0', null,
				   40,
				8, stringTable[23]);
        
		// Mask 10 (bits 8 and 2) disables stepping while read-only, or when the selected provider
		// isn't Stoppable or none is selected.
		enableMasks.put(stepOverItem, 10);
						
		MaskedMenuItem stepInItem = new MaskedMenuItem(
				65535, stringTable[36], '\0', null,
				   39,
                8, null);
		
        enableMasks.put(stepInItem, 10);

        MaskedMenuItem stepOutItem = new MaskedMenuItem(
				65535, stringTable[21], '\0', null,
				   37,
                8, null);
                        
		enableMasks.put(stepOutItem, 10);
                        
		MaskedMenuItem runToItem = new MaskedMenuItem(
				65535, stringTable[25], '\0', null,
				   37,
                9, null);
                        								
		enableMasks.put(runToItem, 10);

        MaskedMenuItem suspendItem = new MaskedMenuItem(
				65535, stringTable[32], '\0', null,
				   38,
                8, null);
		                 
        // Mask 12 (bits 8 and 4) disables suspend and resume while read-only or when no provider
        // is selected.
        enableMasks.put(suspendItem, 12);
        	
        MaskedMenuItem resumeItem = new MaskedMenuItem(
				65535, stringTable[31], '\0', null,
				   40,
                9, null);
		                    
        enableMasks.put(resumeItem, 12);
        
		MaskedCheckBoxMenuItem dynamicBreakpoints = new MaskedCheckBoxMenuItem(stringTable[35], autoStepEnabled);
				
		MaskedCheckBoxMenuItem pauseEvents = new MaskedCheckBoxMenuItem(stringTable[38], autoResumeEnabled);
				
		MaskedCheckBoxMenuItem singleMessage = new MaskedCheckBoxMenuItem(stringTable[28], stepSizeEnabled);
				
		MaskedCheckBoxMenuItem oneMessage = new MaskedCheckBoxMenuItem(stringTable[56], spoolEnabled);
		oneMessage.setActionCommand(stringTable[33]);
				
		MaskedMenuItem infoItem = new MaskedMenuItem(stringTable[16]);
        
		// Mask 1 keeps the item on only while a session is attached, since only stateFlags sets
		// bit 1.
		enableMasks.put(infoItem, 1);
				
		ListSupport menu = new ListSupport(
				65535, stringTable[54], 'D', null, false,
				new Object[] {
                        stepOverItem, stepInItem, stepOutItem, runToItem, null, suspendItem, resumeItem, null,
				        dynamicBreakpoints, pauseEvents, null, singleMessage, oneMessage, null,
                        stringTable[53], infoItem },
				actionHandler);
        
		// On the step-into item, the handler passed to the menu is replaced by a listener carrying
		// canvas, as on the toolbar.
		stepInItem.removeActionListener(actionHandler);
        
		stepInItem.addActionListener(new ControllerCommandListener(this, canvas));
		
		// Hidden until setSession shows the session menus.
		if (debugSession == null) {
			menu.setVisible(false);
		}
		
		Updatable updater = new SettingsSyncer(this, dynamicBreakpoints, pauseEvents, singleMessage, oneMessage);
		
		updater.update();
		
		updaters.add(updater);
		menuUpdaters.put(menu, updater);
		sessionMenus.add(menu);

		return menu;
	}
	
	public ListSupport createCanvasMenu(UiController canvas) {
    	
		MaskedMenuItem runMenuItem = new MaskedMenuItem(
				65535, stringTable[51], '\0', null,
				     82,
				AwtSwingUtils.menuShortcutMask | 1, null);

		MaskedMenuItem resumeMenuItem = new MaskedMenuItem(
				65535, stringTable[45], '\0', null,
				     71,
				AwtSwingUtils.menuShortcutMask, null);
		
		// 217 is bits 1, 8, 16, 64 and 128. Resume is off without a session, while read-only,
		// while canvasFlags is 16, when a session has no selected provider, or after a read-only
		// selection.
		Integer resumeMask = 217;
		
		enableMasks.put(resumeMenuItem, resumeMask);
                                        
		MaskedMenuItem pauseMenuItem = new MaskedMenuItem(stringTable[47]);
		
		// 40 is bits 8 and 32, so pause is on only when canvasFlags is 16 and the panel is not
		// read-only.
		Integer pauseMask = 40;
		
		enableMasks.put(pauseMenuItem, pauseMask);
                                        
		MaskedMenuItem stopMenuItem = new MaskedMenuItem(
				65535, stringTable[49], '\0', null,
				   69,
				AwtSwingUtils.menuShortcutMask, null);
		
		// Stop is on whenever a session is attached.
		Integer stopMask = 1;
		
		enableMasks.put(stopMenuItem, stopMask);
                            
		ListSupport menu = new ListSupport(
				65535, stringTable[51], 'R', null, false,
				new Object[] {
                        runMenuItem, resumeMenuItem, pauseMenuItem, stopMenuItem },
				null);
		
		ControllerActionListener4 runAction = 
			new ControllerActionListener4(this, canvas);
		
		ControllerActionListener2 runLater = 
			new ControllerActionListener2(this, canvas);
		
		runMenuItem.addActionListener(runAction);
		resumeMenuItem.addActionListener(runLater);
		pauseMenuItem.addActionListener(actionHandler);
		stopMenuItem.addActionListener(actionHandler);
		
		Updatable updater = new RunMenuEnabler(this, runMenuItem);
		
		updater.update();
		
		updaters.add(updater);
		menuUpdaters.put(menu, updater);
		
		// Applied here because updateEnableMasks reaches these items only at the next flag change.
		resumeMenuItem.setEnabled((combinedFlags & resumeMask) == 0);
		pauseMenuItem.setEnabled((combinedFlags & pauseMask) == 0);
		stopMenuItem.setEnabled((combinedFlags & stopMask) == 0);
		
		idleMenus.add(menu);
		
		return menu;
	}
	
	/**
	 * Forgets the menu's updater link and every item's mask, so later flag changes leave the
	 * removed items alone.
	 */
	public void removeDebugMenu(ListSupport menu) {
		menuUpdaters.remove(menu);
		int slots = menu.getItemCount();
		for (int index = 0; index < slots; index++) {
			enableMasks.remove(menu.getItem(index));
		}
		sessionMenus.remove(menu);
	}
	
	public void removeCanvasMenu(ListSupport menu) {
		menuUpdaters.remove(menu);
		int slots = menu.getItemCount();
		for (int index = 0; index < slots; index++) {
			enableMasks.remove(menu.getItem(index));
		}
		idleMenus.remove(menu);
	}
	
	public DataSource getSession() {
		return debugSession;
	}
	
	@Override
	public void updateUI() {
		super.updateUI();
	}
	
	/**
	 * Digits of the delay in hundredths of a second: 500 ms gives value 50 and the digits "0",
	 * "5", "0". From 10000 ms up the last digit is dropped, so 12000 ms gives "12" and "0". Entry
	 * 62 follows.
	 */
	private void updateSpeedLabel(JLabel label) {
		int value = delayMillis / 10;
		int tens = (value % 100) / 10;
		StringBuilder buffer = new StringBuilder();
		buffer.append(String.valueOf(value / 100));
		buffer.append("");
		buffer.append(String.valueOf(tens));
		if (value < 1000) {
			int units = (value % 10);
			buffer.append(String.valueOf(units));
		}
		buffer.append(stringTable[62]);
		label.setText(buffer.toString());
	}
	
	private void setDelay(int millis) {
		// An unchanged delay returns before anything is refreshed or sent to the session.
		if (delayMillis == millis) {
			return;
		}
		delayMillis = millis;
		for (int index = 0; index < updaters.size(); index++) {
			((Updatable)updaters.get(index)).update();
		}
		if (debugSession != null) {
			debugSession.setDelay(millis);
		}
	}
	
	public Component getDesktopComponent() {
		return lowerPanel;
	}
	
	/**
	 * Returns true outside the workbench view or for a project other than the active one.
	 * Otherwise it asks: yes clears pending tasks and resets the views before allowing, no allows
	 * as is, and any other answer refuses.
	 */
	public boolean handleRefresh(Component source, Project forProject) {
		if (WindowManager.getInstance().getViewMode() != ViewType.WORKBENCH) {
			return true;
		}
		Project project = WindowManager.getInstance().getActiveProject();
		if (project != null && project == forProject) {
			DialogResult choice = Dialogs.showQuestion(
					source, 
					stringTable[43], 
					stringTable[44], 
					stringTable[42], 
					stringTable[41]);
			if (choice.getChoice() == JOptionPane.YES_OPTION) {
				clearPendingTasks();
				resetViews();
				return true;
			} else {
				return choice.getChoice() == JOptionPane.NO_OPTION;
			}
		}
		return true;
	}
	
	/** Brings the debugger panel into view in the main window (the class diagram's debugger command). */
	public void show(Component parent) {
		WindowManager.getInstance().showPanel(this);
	}

	/** Asks, as handleRefresh does, whether the project's window may go (the class diagram on hiding). */
	public boolean confirmSave(JComponent source, Project forProject) {
		return handleRefresh(source, forProject);
	}

	/**
	 * Built and packed once, then recentred on the main window at each showing.
	 */
	public void showTransportDialog() {
		if (transportDialog == null) {
			transportDialog = new SettingsDialog3(this, WindowManager.getInstance());
			transportDialog.pack();
		}
		transportDialog.setLocationRelativeTo(WindowManager.getInstance());
		transportDialog.setVisible(true);
	}
	
	public DebugTransport getTransport() {
		return transport;
	}

	public String getTransportName() {
		return transport.getTransportName();
	}
	
	/**
	 * Keeps an open dialog's mode combo on the new transport's label.
	 */
	public void setTransport(DebugTransport trans) {
		transport = trans;
		if (transportDialog != null) {
			if (SettingsDialog3.getModeCombo(transportDialog) != null) {
				SettingsDialog3.getModeCombo(transportDialog).setSelectedItem(transport.getLabel());
			}
		}
	}
	
	private String parsePathList(String list, boolean sources) {
		// Every character of entry 14 is a delimiter, and empty tokens are skipped, as
		// StringTokenizer does.
		StringTokenizer tokens = new StringTokenizer(list, stringTable[14]);
		List tokenList = new ArrayList();
		while (tokens.hasMoreTokens()) {
			tokenList.add(tokens.nextToken());
		}
		if (sources) {
			sourceTokens = tokenList;
		} else {
			pathTokens = tokenList;
		}
		StringBuilder buffer = new StringBuilder();
		buffer.append(joinTokens(tokenList));
		return buffer.toString();
	}
	
	/**
	 * Static bridges let helper classes in the package reach private members.
	 */
	static String parsePathList(ActionController controller, String list, boolean sources) {
		return controller.parsePathList(list, sources);
	}

	static int toSliderValue(int delayMillis) {
		return delayToSlider(delayMillis);
	}

	static void refreshSpeedLabel(ActionController controller, JLabel label) {
		controller.updateSpeedLabel(label);
	}

	static void updateSpeedLabel(ActionController controller, JLabel label) {
		controller.updateSpeedLabel(label);
	}

	static void openSourceFile(ActionController controller, File file, JComponent component, Project proj, File file2) {
		controller.openSourceFile(file, component, proj, file2);
	}

	/** The delay in milliseconds of a position of the speed slider. */
	static int toRate(int sliderValue) {
		return sliderToDelay(sliderValue);
	}

	static void applyRate(ActionController controller, int millis) {
		controller.setDelay(millis);
	}

	/**
	 * Evaluates the expression of the expression field, as the evaluate button's command does
	 * (the button's blank command can't be told from the others).
	 */
	void evaluateField() {
		// Needs a session; the evaluate button is enabled only while setSession has one.
		String expr = expressionField.getText();
		expressionField.addCurrentToHistory();
		debugSession.evaluate(expr, lowerPanel);
	}

	public List getPathTokens() {
		return pathTokens;
	}
	
	public List getSourceTokens() {
		return sourceTokens;
	}
	
	@Override
    public void setVisible(boolean flag) {
    	
    	super.setVisible(flag);
    	
        // Only on the first showing: the outer divider goes to its minimum and the inner one a
        // quarter of the way, e.g. 10 + (410 - 10) / 4 = 110.
        if (flag && firstShow) {
            firstShow = false;
    		outerSplit.setDividerLocation(outerSplit.getMinimumDividerLocation());
    		int min = innerSplit.getMinimumDividerLocation();
    		int max = innerSplit.getMaximumDividerLocation();
    		innerSplit.setDividerLocation(min + (max - min) / 4);
        }

    }
    
	public void onSelectionChanged(ResultEvent event) {
		// Other change types leave the flags alone.
		if (event.getSettings() != ChangeType.SELECTION) {
			return;
		}
		
		ResultProvider provider = event.getSession();

		// No provider gives 6, a Stoppable provider 0, and any other provider 2; a read-only event
		// adds 128.
		if (provider == null) {
			contextFlags = FLAG_BIT_2 | FLAG_BIT_3;
		} else if (provider instanceof Stoppable) {
			contextFlags = 0;
		} else {
			contextFlags = FLAG_BIT_2;
		}
		if (event.isReadOnly()) {
			contextFlags |= FLAG_BIT_8;
		}
		updateEnableMasks();
	}
	
	public void onSessionEnd() {
		// Auto-step always ends; the runner is stopped only when the last selection was read-only.
		setAutoStep(false);
		if ((contextFlags & FLAG_BIT_8) == 0) {
			return;
		}
		ConfirmDialogs.getDebugRunner().stop();
	}
	
	public void onCanvasChanged(OptionAction event) {
		// 16 while the option is on, 32 otherwise.
		if (event.isOptionEnabled()) { 
			canvasFlags = FLAG_BIT_5;
		} else {
			canvasFlags = FLAG_BIT_6;
		}
		updateEnableMasks();
	}
	
	public void setSession(DataSource provider) {
		// Listeners come off the old session first, so it stops reporting here.
		if (debugSession != null) {
			debugSession.removeSessionListener(sessionListener);
			debugSession.removeExecutionListener(executionListener);
			debugSession.removeStateListener(stateListener);
		}

		debugSession = provider;
		// Each panel gets the new provider, null included.
		sourcePanel.setDataSource(provider);
		threadPanel.setProvider(provider);
		variablesPanel.setSource(provider);
		callStackPanel.setModel(provider);
		breakpointsPanel.setModel(provider);

		if (provider != null) {
			SliderModel model = provider.getSliderModel();
			// The variables tree is rooted on the session's slider model.
			variablesPanel.setRootItem(new ItemModel(model, null, true, true));
		} else {
			// Without a session, every flag returns to its starting value, session menus hide,
			// pending tasks stop and evaluation is disabled.
			variablesPanel.setRootItem(new ItemModel(null, null, true, true));
			canvasFlags = FLAG_BIT_6;
			stateFlags = 1;
			contextFlags = FLAG_BIT_2 | FLAG_BIT_3;
			updateEnableMasks();
			for (ListSupport menu: (Set<ListSupport>) sessionMenus) {
				menu.setVisible(false);
			}
			clearPendingTasks();
			evalButton.setEnabled(false);
			WindowManager.updateDebugState();
		}
		
		if (debugSession != null) {
			debugSession.addSessionListener(sessionListener);
			debugSession.addExecutionListener(executionListener);
			debugSession.addStateListener(stateListener);
			if (transportDialog != null) {
				transportDialog.setPathEnabled(true);
			}
			// Current options are pushed before start, so the first run already uses them; the
			// step size goes as 1 or 0.
			debugSession.setStepSize(stepSizeEnabled ? 1 : 0);
			debugSession.setSpool(spoolEnabled);
			debugSession.setAutoOptions(autoStepEnabled, autoResumeEnabled, delayMillis);
			// With a session and no selection yet, combinedFlags is 0 | 6 | 32 plus 64 = 102.
			// Stepping, suspend and resume stay off until a provider is selected, while stop is
			// on.
			stateFlags = 0;
			canvasFlags = FLAG_BIT_6;
			contextFlags = FLAG_BIT_2 | FLAG_BIT_3;
			updateEnableMasks();
			for (ListSupport menu: (Set<ListSupport>) sessionMenus) {
				menu.setVisible(true);
			}
			evalButton.setEnabled(true);
			DocumentWindow.refreshAll(debugSession);
			debugSession.start();
		} else {
			// setReadOnly also reruns updateEnableMasks.
			setReadOnly(false);
			if (transportDialog != null) {
				transportDialog.setPathEnabled(false);
			}
		}
		
		// A final refresh lets every updater see the new session.
		for (int index = 0; index < updaters.size(); index++) {
			((Updatable)updaters.get(index)).update();
        }
	}
	
	public void clearPendingTasks() {
		if (pendingTasks != null) {
			// Each task is stopped before the list is dropped; a later removePendingTask then
			// finds no list and does nothing.
			for (int index = 0; index < pendingTasks.size(); index++) {
				((Lifecycle)pendingTasks.get(index)).stop();
			}
		}
		pendingTasks = null;
	}

	public boolean isBusy() {
		return false;
	}
	
	public void onReset() {
	}

	private void resetViews() {
		ConfirmDialogs.getDebugRunner().cleanup(false, false);
	}

	public void refreshSession(Component source) {
		// Needs a session.
		debugSession.refresh();
	}

	/* The session has refreshed: brings the buttons, and with tasks the pending dialogs and (at a stop) the watches, up to date. */
	public void refresh(boolean tasks) {
		if (tasks) {
			refreshPendingTasks();
			// The condition is rechecked on each pass, so activation stops if the session goes or
			// becomes inactive.
			for (int index = 0; debugSession != null && debugSession.isActive() && index < breakpointsPanel.rows.size(); index++) {
				ToggleController.setActive((ToggleController) breakpointsPanel.rows.get(index), true);
			}
		}
		updateEnableMasks();
	}

	public void refresh() {
		refresh(false);
	}
	
	public void handleCommand(String command, boolean flag, String url) {
		int interval = 0;
		String javaMethod = null;
		String cmd;
		
		cmd = command;
		
		// Play switches auto-step on and continues as the step-into command, entry 36, which is
		// then dispatched.
		if (cmd.equals(stringTable[45])) {
			setAutoStep(true);
			cmd = stringTable[36];
		} else if (cmd.equals(stringTable[47])) {
			setAutoStep(false);
			return;
		} else if (cmd.equals(stringTable[49])) {
			setAutoStep(false);
			ConfirmDialogs.getDebugRunner().stop();
			return;
		} else if (cmd.equals(stringTable[28])) {
			setStepSize(flag);
			return;
		} else if (cmd.equals(stringTable[33])) {
			setSpool(flag);
			return;
		} else if (cmd.equals(stringTable[25])) {
			SettingsTarget breakPoint = ActionPanel.createSettingsInfo(true);
			// Without a target, nothing is run.
			if (breakPoint == null) {
				return;
			}
			debugSession.runToLocation(breakPoint.getTarget(), breakPoint.getLine());
		} else if (cmd.equals(stringTable[72])) {
			String expr = expressionField.getText();
			expressionField.addCurrentToHistory();
			debugSession.evaluate(expr, lowerPanel);
			return;
		} else if (cmd.equals(stringTable[35])) {
			setAutoStep(flag);
			return;
		} else if (cmd.equals(stringTable[38])) {
			setAutoResume(flag);
			return;
		} else if (cmd.equals(stringTable[78]) || cmd.equals(stringTable[57])) {
			showMessage(stringTable[57], stringTable[75], this);
			return;
		} else if (cmd.equals(stringTable[79]) || cmd.equals(stringTable[60])) {
			showMessage(stringTable[81], stringTable[60], this);
			return;
		} else if (cmd.equals(stringTable[76])) {
			showMessage(stringTable[80], stringTable[77], this);
			return;
		} else if (cmd.equals(stringTable[16])) {
			runForComponent(this);
			return;
		} else if (cmd.equals(stringTable[58])) {
			// Opening a document window or the panel still falls through to dispatch the command.
			new DocumentWindow(debugSession, null, null, null, null, null, null).setOpen(true);
		} else if (cmd.equals(stringTable[18])) {
			WindowManager.getInstance().showPanel(this);
		}
		
		// Nothing reaches a session when none is attached.
		if (debugSession == null) {
			return;
		}
		// Only step-into passes url on, as the method name.
		if (cmd.equals(stringTable[36])) {
			javaMethod = url;
		}
		debugSession.dispatchCommand(cmd, null, this, interval, delayMillis, 0, javaMethod);
		
	}

	private void setStepSize(boolean flag) {
		// Each option setter ignores an unchanged value, refreshes the updaters and forwards the
		// value to any session.
		if (stepSizeEnabled == flag) {
			return;
		}
		stepSizeEnabled = flag;
		for (int index = 0; index < updaters.size(); index++) {
			((Updatable)updaters.get(index)).update();
        }
		if (debugSession != null) {
			debugSession.setStepSize(stepSizeEnabled ? 1 : 0);
		}
	}

	private void setSpool(boolean flag) {
		if (spoolEnabled == flag) {
			return;
		}
		spoolEnabled = flag;
		for (int index = 0; index < updaters.size(); index++) {
			((Updatable)updaters.get(index)).update();
        }
		if (debugSession != null) {
			debugSession.setSpool(spoolEnabled);
		}
	}

	public void setAutoStep(boolean flag) {
		if (autoStepEnabled == flag) {
			return;
		}
		autoStepEnabled = flag;
		for (int index = 0; index < updaters.size(); index++) {
			((Updatable)updaters.get(index)).update();
        }
		// The speed slider is shown while either automatic option is on.
		sliderPanel.setVisible(autoStepEnabled || autoResumeEnabled);
		if (debugSession != null) {
			debugSession.setAutoOptions(autoStepEnabled, autoResumeEnabled, delayMillis);
		}
	}

	private void setAutoResume(boolean flag) {
		if (autoResumeEnabled == flag) {
			return;
		}
		autoResumeEnabled = flag;
		for (int index = 0; index < updaters.size(); index++) {
			((Updatable)updaters.get(index)).update();
        }
		sliderPanel.setVisible(autoStepEnabled || autoResumeEnabled);
		if (debugSession != null) {
			debugSession.setAutoOptions(autoStepEnabled, autoResumeEnabled, delayMillis);
		}
	}

	/* Lets the session go on once the workbench is idle and no task is pending. */
	public void continueIfIdle() {
		// The session goes on only in the workbench view, when the window isn't blocked and no
		// task is pending.
		if (WindowManager.getInstance().getViewMode() != ViewType.WORKBENCH) {
			return;
		}
		if (WindowManager.getInstance().isBlocked()) {
			return;
		}
		if (pendingTasks != null && pendingTasks.size() > 0) {
			return;
		}
		if (debugSession != null) {
			debugSession.proceed();
		}
	}

	public void addPendingTask(Lifecycle task) {
		if (pendingTasks == null) {
			pendingTasks = new ArrayList();
		}
		pendingTasks.add(task);
	}

	public void removePendingTask(Lifecycle task) {
		if (pendingTasks == null) {
			return;
		}
		pendingTasks.remove(task);
		// Removing the last task tries to let the session go on.
		if (pendingTasks.size() == 0) {
			continueIfIdle();
		}
	}

	public void refreshPendingTasks() {
		if (pendingTasks == null) {
			return;
		}
		// Starts each pending task again, in the order added.
		for (int index = 0; index < pendingTasks.size(); index++) {
			((Lifecycle)pendingTasks.get(index)).start();
		}
	}

	public void setStatusText(String text) {
	}

	final boolean isSessionActive() {
		if (debugSession != null) {
			return debugSession.isActive();
		}
		return false;
	}

	public void showMessage(String title, String message, Component parent) {
		new InputHistoryDialog(parent, title, message, this, null, null, 0);
	}

	public void showMessage(String title, String message, Component parent, int type) {
		ActionPanel.showMessage(title, message, parent);
	}
	
	public void setReadOnly(boolean flag) {
		// Bit 8 disables every item whose mask includes it.
		readOnly = flag;
		updateEnableMasks();
	}

	void updateEnableMasks() {
		// With a session, a Stoppable provider, the canvas option off and no read-only state,
		// combinedFlags is 0 | 0 | 32 = 32. Masks 10, 12, 217 and 1 leave stepping, suspend,
		// resume and stop on, while mask 40 turns pause off.
		combinedFlags = stateFlags | contextFlags | canvasFlags;
		if (readOnly) {
			combinedFlags |= FLAG_BIT_4;
		}
		// Bit 64 marks a session with no provider selected, since contextFlags holds 4 only then.
		if ((stateFlags & 1) == 0 && (contextFlags & 4) != 0) {
			combinedFlags |= 64;
		}
		// Updaters are refreshed before the masked items are set.
		for (int index = 0; index < updaters.size(); index++) {
			((Updatable)updaters.get(index)).update();
        }
		Iterator items = enableMasks.entrySet().iterator();
		while (items.hasNext()) {
			Map.Entry item = (Map.Entry) items.next();
			((JComponent)item.getKey()).setEnabled(
				((combinedFlags & ((Integer)item.getValue()).intValue()) == 0)); 
		}
	}
	
	public void runForComponent(JComponent component) {
		if (debugSession == null) {
			return;
		}
		// The callback is queued on the session; without a session, the request is dropped.
		debugSession.enqueue(new DeferredCallback(this, component));
	}
	
	void showMessageDialog(String message, JComponent component) {
		// Built once; later calls only replace the text, repack and reposition.
		if (messageDialog == null) {
			messageDialog = new SolsaVoDialog(WindowManager.getInstance());
			messageDialog.setTitle(stringTable[40]);
			
			GBLPanel layout = new GBLPanel();
			Container pane = messageDialog.getContentPane();
			pane.add(layout);
			
			messageArea = new NamedTextArea(stringTable[40]);
			messageArea.setEditable(false);
			
			JScrollPane scroller = new JScrollPane(messageArea);
			layout.add(scroller, 543);
			
			layout.addButtonPanel(stringTable[39], stringTable[39], 515, 
					new HideOnActionListener(this));
			
			layout.finish();
		}
		messageArea.setText(message);
		messageDialog.pack();

		messageDialog.setLocationRelativeTo(component);
		messageDialog.setVisible(true);
	}
	
	public void openFile(File file, Component component) {
		String comp = SourceFileUtil.getPlatformName();
		// A non-null platform name blocks opening and is appended to the error.
		if (comp != null) {
			Dialogs.showError(component, stringTable[13] + comp);
			return;
		}
		DocumentWindow.openOrReuse(
			debugSession, file, false, component,
			null, null, null);
	}
	
	public void openFileAt(File file, Component component, int line,
			String startChar, String endChar, int options, int rowNumber, int colNumber) {
		String comp = SourceFileUtil.getPlatformName();
		if (comp != null) {
			Dialogs.showError(component, stringTable[13] + comp);
			return;
		}
		DocumentWindow.openWithOptions(
			debugSession, file, component, 
			line, startChar, endChar, options, rowNumber, colNumber);
	}

	/**
	 * Follows findSourceFile's chain of lookups but launches a debug run with the canvas open.
	 * Each failure is reported in a dialog: no file, a missing file, no folder, a wrong suffix, an
	 * unlistable folder, or no match.
	 */
	@SuppressWarnings("unchecked")
	void openSourceFile(File file, JComponent component, Project proj, File file2) {
		if (file == null) {
			Dialogs.showError(component, stringTable[3]);
			return;
		}

		if (!file.exists()) {
    		Dialogs.showError(component, stringTable[6]);
			return;
    	}

		File dir = file.getParentFile();
    	if (dir == null) {
    		Dialogs.showError(component, stringTable[4] + file.getAbsolutePath() + stringTable[8]);
    		return;
    	}

    	// A given project is run at once, with file2.
    	if (proj != null) {
			RunLauncher.runFile(
					proj, null, file2, component, 
					null, 
					EnumSet.of(RunOption.DEBUG, RunOption.CANVAS, RunOption.CANVAS_OPEN), 
					null, 32);
			return;
    	}
    	
    	String name = file.getName();
    	if (!name.endsWith(FileListUtil.getBackupSuffix())) {
    		Dialogs.showError(component, stringTable[9] + file.getAbsolutePath() + stringTable[10] + FileListUtil.getBackupSuffix() + 
    				stringTable[5]);
    		return;
    	}
    	
    	String prefix = name.substring(0, name.length() - FileListUtil.getBackupSuffix().length());
    	int dot = prefix.lastIndexOf('.');
    	if (dot >= 0) {
    		prefix = prefix.substring(0, dot);
    	}
    	
    	for (Project project: (List<Project>) Project.copyAll()) {
    		if (dir.equals(project.getSettingDir(101))) {
    			File candidate = null;
    			// The project is run even when no file matches, with a null file.
    			for (File file2b: (Set<File>) project.getFilesOfType(1)) {
    				if (FileListUtil.uniqueNameFor(file2b).equals(prefix)) {
    					candidate = file2b;
    					break;
    				}
    			}
    			RunLauncher.runFile(
    					project, null, candidate, component, 
    					null, 
    					EnumSet.of(RunOption.DEBUG, RunOption.CANVAS, RunOption.CANVAS_OPEN), 
    					null, 32);
				return;
    		}
    	}
    	
    	File[] fileList = dir.listFiles();
    	if (fileList == null) {
    		Dialogs.showError(component, stringTable[12]  + dir.getAbsolutePath() + stringTable[8]);
    		return;
    	}
    	
    	String name2 = prefix + Project.getFileExtension();
    	
    	for (File listed: fileList) {
    		if (listed.getName().equals(name2)) {
	    		// The project file is opened first; if that fails, nothing runs.
	    		if (!WindowManager.getInstance().openFile(listed, component, true, true, true, true, false)) {
	    			return;
	    		}
    			Project project = Project.findByFile(listed);
    			if (project == null) {
    				return;
    			}
				RunLauncher.runFile(
						project, null, 
						null, component, 
						null, 
						EnumSet.of(RunOption.DEBUG, RunOption.CANVAS, RunOption.CANVAS_OPEN), 
						null, 32);
				return;
    		}
    	}
    	
    	name2 = prefix + stringTable[11];
    	
    	for (File listed: fileList) {
    		if (listed.getName().equals(name2)) {
	    		// A file named prefix plus entry 11 is opened and compiled instead of run.
	    		ActionPanel manager = 
	    			ActionPanel.openFile(
	    				listed.getAbsolutePath(), 3, 
	    				516, component,
	    				0L, -1);
	    		if (manager == null) {
	    			return;
	    		}
	    		manager.compile(true);
	    		return;
    		}
    	}
   		
    	for (File file3: fileList) {
    		if (Project.isProjectFile(file3)) {
    			Project proj2 = Project.findByFile(file3);
    			if (proj2 != null) {
    				File candidate = null;
    				for (File file2b: (Set<File>) proj2.getFilesOfType(1)) {
    					if (FileListUtil.uniqueNameFor(file2b).equals(prefix)) {
    						candidate = file2b;
    						break;
    					}
    				}
    				if (candidate != null) {
						RunLauncher.runFile(
								proj2, null, candidate, component, 
								null, 
								EnumSet.of(RunOption.DEBUG, RunOption.CANVAS, RunOption.CANVAS_OPEN), 
								null, 32);
						return;
					}
    			}
    		}
    	}
    	
    	// Every lookup failed; the error names the file and its folder.
    	Dialogs.showError(component, 
    			stringTable[1] + file.getAbsolutePath() + stringTable[0] + 
    			stringTable[7] + stringTable[2] + dir.getAbsolutePath() + stringTable[8]);
	}
	
	/**
	 * Only a one-character string is altered, by XOR with 's'; longer ones pass through unchanged
	 * as a fresh array.
	 */
	private static char[] toXorChars(String value) {
	    char[] codes = value.toCharArray();
	    if (codes.length == 1) {
	        codes[0] ^= 's';
	    }
	    return codes;
	}

	private static String decodeString(char[] codes) {
	    int idx = 0;
	    int len = codes.length;
	    while (idx < len) {
	        // Each character is XORed with the key character at its index modulo 5.
	        codes[idx] ^= "\rp\\\033s".charAt(idx % 5);
	        idx++;
	    }
	    // Interned, so equal texts share one instance.
	    return new String(codes).intern();
	}
}
