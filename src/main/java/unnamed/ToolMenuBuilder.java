/*
 * Builds, from one Tool, a menu of its actions followed by an options item, plus two toolbar
 * button lists split by the PROJECT flag. componentActions maps each created menu item, separator
 * and button back to its ToolAction, and applyConditions uses it to set their visibility.
 * actionButtons maps an action to its button, so compile, run and debug can pass that button as
 * the Highlightable. The constructor also remembers the actions flagged COMPILE, RUN or DEBUG.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JSeparator;

import solsavo.AutosizedIcon;
import solsavo.Tool;
import solsavo.tool.ActionContext;
import solsavo.tool.Conditions;
import solsavo.tool.Highlightable;
import solsavo.tool.ToolAction;

public class ToolMenuBuilder {
    ContextProvider2 contextSource;
    Tool tool;
    private ListSupport menu;
    private List toolbarButtons;
    private List projectToolbarButtons;
    /**
     * Keys are menu entries, including separators, and ToolbarButtons; values are their
     * ToolActions. The options item is not in this map.
     */
    Map componentActions;
    /**
     * Only actions that have a toolbar icon get an entry, so get returns null for the rest and
     * execute then receives null.
     */
    Map actionButtons;
    /**
     * If several actions carry COMPILE, the last one wins; an action with COMPILE is never also
     * taken as the run or debug action, because the checks are else-if.
     */
    private ToolAction compileAction;
    private ToolAction runAction;
    private ToolAction debugAction;
    private ActionListener menuListener;
    private ActionListener optionsListener;
    private ActionListener toolbarListener;
    /**
     * Text of the options item that is appended after the tool's own entries.
     */
    private static String label = decode(toXorChars(""));
    
    public ToolMenuBuilder(Tool tool, ContextProvider2 csrc)
      throws ToolLoadException {
        menuListener = new ToolActionListener(this);
        optionsListener = new ToolWindowsCloser(this);
        toolbarListener = new ToolActionListener2(this);
        this.tool = tool;
        contextSource = csrc;
        
        menu = new ListSupport(tool.getMenuName());
        componentActions = new HashMap();
        actionButtons = new HashMap();
        Iterator itr = java.util.Arrays.asList(tool.getToolActions()).iterator();
        while (itr.hasNext()) {
            ToolAction ta = (ToolAction)itr.next();
            String mitemName = ta.getMenuName();
            JComponent jc;
            // A null menu name gives a separator. It still gets a componentActions entry, so
            // applyConditions toggles its visibility too.
            if (mitemName == null) {jc = new JSeparator();}
            else {jc = new MaskedMenuItem(mitemName);}
            
            // Mnemonics are not assigned here. Adding the options item later with assignment on
            // fills them in for every entry that still lacks one, provided the options item itself
            // has no mnemonic.
            menu.addItem(jc,menuListener,false);
            componentActions.put(jc,ta);
            
            try {
                // A tool class that lacks an implementation of hasFlag raises AbstractMethodError.
                // It is rethrown as ToolLoadException, so loading fails as a whole.
                if (ta.hasFlag(ToolAction.Flag.COMPILE)) {
                    compileAction = ta;
                }
                else if (ta.hasFlag(ToolAction.Flag.RUN)) {
                    runAction = ta;
                }
                else if (ta.hasFlag(ToolAction.Flag.DEBUG)) {
                    debugAction = ta;
                }
            }
            catch (AbstractMethodError ex) {
                throw new ToolLoadException(ex.getMessage());
            }
        }
        MaskedMenuItem ojc = new MaskedMenuItem(label);
        menu.addItem(ojc,optionsListener);
        
        toolbarButtons = new ArrayList();
        projectToolbarButtons = new ArrayList();
        // A second pass over the same actions; only actions with a toolbar icon get a button.
        itr = java.util.Arrays.asList(this.tool.getToolActions()).iterator();
        while (itr.hasNext()) {
            ToolAction ta = (ToolAction)itr.next();
            AutosizedIcon wai = ta.getToolbarIcon();
            if (wai != null) {
                ToolbarButton tb =
                  new ToolbarButton(ta.getToolbarLabel(),
                                                    ta.getToolbarHint(),wai);
                componentActions.put(tb,ta);
                tb.addActionListener(toolbarListener);
                try {
                    if (ta.hasFlag(ToolAction.Flag.PROJECT)) {
                        projectToolbarButtons.add(tb);
                    }
                    else {
                        toolbarButtons.add(tb);
                    }
                }
                catch (AbstractMethodError ex) {
                    throw new ToolLoadException(ex.getMessage());
                }
                // Records the button so compile, run and debug can highlight it.
                actionButtons.put(ta,tb);
            }
        }
    }
    
    public JMenu getMenu() {return menu;}
    
    public List getToolbarButtons() {return toolbarButtons;}
    
    public List getProjectToolbarButtons() {
        return projectToolbarButtons;
    }
    
    /**
     * The tool updates its own state first, so the showToolbarItem and showMenuItem answers read
     * afterwards reflect the new conditions. The whole menu is hidden when no entry from
     * componentActions is visible; the options item does not count toward this.
     */
    public void applyConditions(Conditions conditions) {
        tool.applyConditions(conditions);
        boolean showMenuItem = false;
        Iterator keys = componentActions.entrySet().iterator();
        while (keys.hasNext()) {
            Map.Entry entry = (Map.Entry)keys.next();
            JComponent jc = (JComponent)entry.getKey();
            if (jc instanceof ToolbarButton) {
                jc.setVisible(((ToolAction)entry.getValue()).showToolbarItem());
            }
            else {
                boolean vis = ((ToolAction)entry.getValue()).showMenuItem();
                jc.setVisible(vis);
                showMenuItem |= vis;
            }
        }
        menu.setVisible(showMenuItem);
    }
    
    public ToolAction getCompileAction() {return compileAction;}
    
    public ToolAction getRunAction() {return runAction;}
    
    public ToolAction getDebugAction() {return debugAction;}
    
    public String getMenuName() {return tool.getMenuName();}
    
    public void closeWindows() {tool.closeWindows();}
    
    public void compile() {
        // Does nothing when the tool has no COMPILE action; otherwise it runs that action on the
        // primary context with its toolbar button, or with null if the action has no button.
        if (compileAction == null) {return;}
        ActionContext ac = contextSource.getPrimaryContext();
        compileAction.execute(ac,
                                            (Highlightable)actionButtons.get(compileAction));
    }
    
    public void run() {
        // Same pattern as compile, for the RUN action.
        if (runAction == null) {return;}
        ActionContext ac = contextSource.getPrimaryContext();
        runAction.execute(ac,(Highlightable)actionButtons.get(runAction));
    }
    
    public void debug() {
        // Same pattern as compile, for the DEBUG action.
        if (debugAction == null) {return;}
        ActionContext ac = contextSource.getPrimaryContext();
        debugAction.execute(ac,(Highlightable)actionButtons.get(debugAction));
    }
    
    /**
     * Only one-character strings are XORed with 90 before decode applies its five-char cycling
     * key.
     */
    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {ca[0] = (char)((int)ca[0]^90);}
        return ca;
    }
    
    private static String decode(char[] ca) {
        for (int i = 0, n = ca.length; i<n; i++) {
            ca[i] = (char)(ca[i]^("\u001ft\u0010cZ".substring(i%5,i%5+1)).charAt(0));
        }
        return String.copyValueOf(ca).intern();
    }
}
