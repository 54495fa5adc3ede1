package unnamed;

import graphics.layout.Layout;
import graphics.layout.LayoutDoubleClickObserver;
import graphics.layout.LayoutSelectionObserver;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import solsavo.Tool;

public class Comparators extends BaseWindow 
        implements ActionListener,LayoutDoubleClickObserver,
        LayoutSelectionObserver,Layout.PopupObserver,MessageHandler2 {
    
    private static final int BIT_16 = 0x10000;
    private static final int BIT_17 = 0x20000;
    private static final int BIT_30 = 0x40000000;
    
    private static JPanel panel;
    private static JLabel nameValueLabel;
    private static JLabel infoValueLabel;
    static ConfigEntry fileFilter;
    Project app;
    
    private String secondaryTitle = labelStrings[146];    
    private JLabel coordLabel;    
    private JLabel coloredLabel;
    
    private DockableToolBar navigationBar;
    
    ToolbarButton alignLeftButton;
    ToolbarButton alignRightButton;
    private ToolbarButton alignTopButton;
    private ToolbarButton alignBottomButton;
    private ToolbarButton distributeHButton;
    private ToolbarButton debugButton;
    private ToolbarButton centerButton;
    
    private ActionListener buttonListener;
    private MaskedMenuItem checkState;
    private ListSupport menu;

    private List extraItems;
    private ContextProvider2 nodeSelectionModel;
    
    private int historyIndex;
    private MouseWheelListener wheelListener;
    private ListenerCallback keyHandler;
    private Object keyBindingHandle;
    
    /**
     * Called again on reload, so it clears the bar and builds it from scratch. The pda flag picks
     * the button set: alignTopButton and the two PDA buttons when true, otherwise
     * alignBottomButton, debugButton and centerButton. The order of the addButtons calls is the
     * order the buttons appear.
     */
    private void rebuildToolBar(boolean pda) {
        // The listener is removed before removeAll so the rebuild does not leave this window
        // listening twice.
        AwtSwingUtils.uninstallListener(navigationBar,this);
        navigationBar.removeAll();
        
        distributeHButton = 
            new ToolbarButton(labelStrings[56],
            labelStrings[230],
            labelStrings[242],
            IconLoader.getIcon(IconName.OPEN),
            0,4);
        alignRightButton = 
            new ToolbarButton(labelStrings[104],
            labelStrings[236],
            IconLoader.getIcon(IconName.COMPILE),
            0);
        alignLeftButton = 
            new ToolbarButton(labelStrings[238],
            labelStrings[232],
            IconLoader.getIcon(IconName.BOOK),
            0);
        AbstractButton[] ctb = {distributeHButton,
            new ToolbarButton(labelStrings[62],
            labelStrings[231],
            IconLoader.getIcon(IconName.SAVE),
            0),
            new ToolbarButton(labelStrings[13],
            labelStrings[225],
            IconLoader.getIcon(IconName.BROWSE_DIR),
            0),
            new ToolbarButton(labelStrings[19],
            labelStrings[243],
            IconLoader.getIcon(IconName.PRINT),
            0),
            new ToolbarButton(labelStrings[224],
            labelStrings[234],
            IconLoader.getIcon(IconName.JAR),
            0),
            new ToolbarButton(labelStrings[226],
            labelStrings[245],
            IconLoader.getIcon(IconName.UML),
            0),
        	alignLeftButton,
            null,
            alignRightButton
        };
        navigationBar.addButtons(ctb,buttonListener);
        if(pda) {
        	alignTopButton = new ToolbarButton(labelStrings[99],
                labelStrings[237],
                IconLoader.getIcon(IconName.CHECK),
                0);
            ctb = new AbstractButton[] {alignTopButton};
            navigationBar.addButtons(ctb,buttonListener);
        }
        if(!pda) {
            alignBottomButton = new ToolbarButton(labelStrings[71],
            	labelStrings[240],
            	IconLoader.getIcon(IconName.RUN),
            	0);
            ctb = new AbstractButton[] {alignBottomButton};
            navigationBar.addButtons(ctb,buttonListener);
        }
        if(!pda) {
            debugButton = new ToolbarButton(labelStrings[10],
            	labelStrings[241],
            	IconLoader.getIcon(IconName.DEBUG),
            	0);
            ctb = new AbstractButton[] {debugButton};
            navigationBar.addButtons(ctb,buttonListener);
        }
        if(!pda) {
            centerButton = new ToolbarButton(labelStrings[151],
            	labelStrings[244],
            	IconLoader.getIcon(IconName.RUN_IN_CANVAS),
            	0);
            ctb = new AbstractButton[] {centerButton};
            navigationBar.addButtons(ctb,buttonListener);
        }
        if(pda) {
            ctb = new AbstractButton[] {
                new ToolbarButton(labelStrings[33],
                    labelStrings[228],
                    IconLoader.getIcon(IconName.PDA_JAR),
                    0)
            };
            navigationBar.addButtons(ctb,buttonListener);
            ctb = new AbstractButton[] {
                new ToolbarButton(labelStrings[128],
                    labelStrings[233],
                    IconLoader.getIcon(IconName.PDA),
                    0)
            };
            navigationBar.addButtons(ctb,buttonListener);
        }
        ctb = new AbstractButton[] {
            new ToolbarButton(labelStrings[229],
                labelStrings[235],
                IconLoader.getIcon(IconName.NEW_INSTANCE),
                0),
            new ToolbarButton(labelStrings[239],
                labelStrings[227],
                IconLoader.getIcon(IconName.INVOKE),
                0)
        };
        navigationBar.addButtons(ctb,buttonListener);
        
        navigationBar.addDefaultSeparator();
        // Tool buttons go after the separator and are added directly, not through buttonListener.
        for(Iterator ti = extraItems.iterator(); ti.hasNext(); ) {
        	ToolMenuBuilder tmb = (ToolMenuBuilder) ti.next();
            List li = tmb.getProjectToolbarButtons();
            for(Iterator tbi = li.iterator(); tbi.hasNext(); ) {
	            ToolbarButton tbt = (ToolbarButton) tbi.next();
	            navigationBar.add(tbt);
            }
        }
        updateToolBar();
        // Swing does not lay out again after removeAll and add, so the bar is revalidated and
        // repainted here.
        navigationBar.revalidate();
        navigationBar.repaint();
    }
    
    @Override
    protected JComponent getHeaderComponent() {
        buildPanel();
        return panel;
    }
    
    /**
     * The header labels are static and so shared by all instances. They copy this window's
     * coordLabel and coloredLabel text.
     */
    private void updateLabels() {
        buildPanel();
        nameValueLabel.setText(coordLabel.getText());
        infoValueLabel.setText(coloredLabel.getText());
    }
    
    @Override
    protected JToolBar getToolBar() {
        return navigationBar;
    }
    
    private void setToolsEnabled(boolean active) {
        AwtSwingUtils.setEnabledAndVisible(checkState,active);
    }
    
    @Override
    public String getFrameName() {
        return secondaryTitle;
    }
    
    private void loadTools() {
        // extraItems is replaced on every call, not appended to. Tools that throw
        // ToolLoadException are left out, so the list can be shorter than the tool list.
        extraItems = new ArrayList();
        List ts = WindowManager.getInstance().mapB().getTools();
        for(Iterator i = ts.iterator(); i.hasNext(); ) {
            Tool tool = (Tool) i.next();
            try {
            	ToolMenuBuilder tmb = new ToolMenuBuilder(tool,nodeSelectionModel);
            	extraItems.add(tmb);
            } catch(ToolLoadException tle) {
            	// tools that fail to load are skipped
            }
        }
    }
    
    private void reloadTools() {
        loadTools();
        int c = menu.getMenuComponentCount();
        // The count is read once before removing. Each remove at historyIndex shifts the next
        // entry into that slot, so this clears every entry from historyIndex to the end. If
        // historyIndex is at or past the count, nothing is removed.
        for(int i = historyIndex; i < c; i++) {
            menu.remove(historyIndex);
        }
        // refill menu
        for(Iterator i = extraItems.iterator(); i.hasNext(); ) {
        	ToolMenuBuilder tmb = (ToolMenuBuilder) i.next();
            JMenu tm = tmb.getMenu();
            menu.add(tm);
        }
        // Rebuilding the toolbar reads extraItems, so loadTools must run first.
        rebuildToolBar(app.hasAlternateOutput());
        updateTools();
    }
    
    private void updateTools() {
        // extraItems stays null until loadTools has run.
        if(extraItems == null) {
        	return;
        }
        ProjectActionContext pac = createToolContext();
        for(Iterator i = extraItems.iterator(); i.hasNext(); ) {
        	ToolMenuBuilder tmb = (ToolMenuBuilder) i.next();
            tmb.applyConditions(pac);
        }
    }
    
    final ProjectActionContext createToolContext() {
    	WindowManager wm = WindowManager.getInstance();
        ProjectActionContext pac = wm.getActionContext(null,app,topLevelWindow);
        return pac;
    }
    
    public void installKeyBindings() {
    	JComponent c = getContentPaneComponent();
        // WHEN_IN_FOCUSED_WINDOW makes the shortcuts work while any child component has focus.
        InputMap inputMap = c.getInputMap(JComponent.
                WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = c.getActionMap();
        
        // Shift plus the menu shortcut key with =, - and 0 maps to up, down and reset.
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS,AwtSwingUtils.shiftMenuShortcutMask);
        Action keyAction = new UpAction(this);
        
        // The same labelStrings key must be used in both maps, because it is what links the
        // keystroke to its action.
        inputMap.put(key,labelStrings[222]);
        actionMap.put(labelStrings[222],keyAction);
        
        KeyStroke key2 = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS,AwtSwingUtils.shiftMenuShortcutMask);
        Action keyAction2 = new MoveDownAction(this);
        
        inputMap.put(key2,labelStrings[221]);
        actionMap.put(labelStrings[221],keyAction2);
        
        KeyStroke key3 = KeyStroke.getKeyStroke(KeyEvent.VK_0,AwtSwingUtils.shiftMenuShortcutMask);
        Action keyAction3 = new ResetAction(this);
        
        inputMap.put(key3,labelStrings[223]);
        actionMap.put(labelStrings[223],keyAction3);
        
        c.addMouseWheelListener(wheelListener);
        keyBindingHandle = AwtSwingUtils.createListenerProxy(
        		c,keyHandler);
    }
    
    @Override
    public void handleEvent(Direction dir) {
        // Each event moves exactly one step.
        applyZoom(dir,1);
    }
    
    /**
     * fileFilter is static, so every instance shares one pending step count. If it is already
     * non-null on entry, a delayed update is taken to be pending. Steps made meanwhile only add to
     * index, and no second DelayedAction2 is started.
     */
    private void applyZoom(Direction dir,int amount) {
    	boolean b = fileFilter != null;
        if(fileFilter == null) {
            fileFilter = new ConfigEntry();
        }
        if(dir == Direction.UP) {
            fileFilter.index += amount;
        } else if(dir == Direction.DOWN) {
            fileFilter.index -= amount;
        } else {
            fileFilter.index = 0;
            fileFilter.enabled = true;
        }
        // a pending update is already scheduled
        if(b) {
        	return;
        }
        DelayedAction2 da = new DelayedAction2(50,
        		new ScaleResetListener(this));
        da.start();
    }
    
    /** converts a string to chars for decoding; a single char is xored
     * with 0x27
     * @param in  the string to convert
     * @return  the chars of the string
     */
    private static char[] xorEncode(String in) {
        char[] c = in.toCharArray();
        if(c.length == 1) {
	        c[0] ^= 0x27;
        }
        return c;
    }
    
    /** decodes the chars with a repeating five-value xor key
     * @param in  encoded chars
     * @return  decoded string
     */
    private static String xorDecode(char[] in) {
        for(int i = 0, len = in.length; i < len; i++) {
                    char c = in[i];
		    int j = 0;
		    switch(i % 5) {
		    case 0:
			j = 58;
			break;
		    case 1:
			j = 115;
			break;
		    case 2:
                        j = 25;
			break;
		    case 3:
                        j = 25;
			break;
		    default:
			j = 39;
		    }
		    in[i] = (char) (c ^ j);
		}
		return new String(in).intern();
    }              

}
