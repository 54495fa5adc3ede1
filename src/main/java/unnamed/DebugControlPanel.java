/*
 * Editor panel holding the debugger's start button, two toolbar buttons and four menu items (step
 * over, step into, continue, step out), all sending events through one forwarding listener into
 * handleAction. setControlsEnabled switches between running and idle: it enables or disables every
 * control and adds or removes the Ctrl+D binding. handleAction turns commands into
 * editor.debugCommand calls, a stop request or a URL open, and passes the rest to WindowManager.
 * The labels array supplies the captions, commands and binding key.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class DebugControlPanel extends EditorPanel {
    /**
     * Ctrl+D, the same stroke as the step-out item's accelerator; bound to the labels[9] action
     * only while running.
     */
    private static KeyStroke stepKey;
    /**
     * Mirrors the state set by setControlsEnabled; start, continue and step-into commands are
     * ignored unless it is true.
     */
    private boolean running;
    private JButton startButton;
    private MaskedMenuItem continueButton, stepIntoButton, stepOutButton, stepOverButton;
    private ActionListener buttonListener = new ForwardingActionListener4(this);

    private static String[] labels = {
            fromScrambled(toScrambled("")),
            fromScrambled(toScrambled("")),
            fromScrambled(toScrambled("")),
            fromScrambled(toScrambled("")),
            fromScrambled(toScrambled("")),
            fromScrambled(toScrambled("")),
            fromScrambled(toScrambled("")),
            fromScrambled(toScrambled("")),
            fromScrambled(toScrambled("")),
            fromScrambled(toScrambled(""))
    };

    static {
        stepKey = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK);
    }

    public DebugControlPanel(String title) {
        init(title, false, false, false, false);
        InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = getActionMap();

        // The input map sends Ctrl+D to the labels[9] key, which the action map maps to a
        // KeyBinder built from labels[4] and buttonListener.
        inputMap.put(stepKey, labels[9]);
        actionMap.put(labels[9], new KeyBinder(labels[4], buttonListener));

        // Starts idle; this dereferences the toolbar and menu fields, so createToolBar and
        // getTrailingMenuItems must already have run.
        setControlsEnabled(false);
    }

    @Override
    protected boolean handleAction(ActionEvent e) {
        if (super.handleAction(e)) {
            return true;
        }
        String command = e.getActionCommand();
        // startsWith, so any command beginning with the start button's text asks the debug runner
        // to stop.
        if (command.startsWith(labels[7]) && running) {
            ConfirmDialogs.getDebugRunner().stopIfAllowed(ViewType.NONE, this);
        } else if (command.equals(labels[5])) {
            WindowManager.getInstance();
            WindowManager.openUrl(labels[8], this);
        } else if (command.equals(labels[1]) && running) {
            // A disabled continue item swallows the event, so a second continue cannot be sent
            // before the controls are re-enabled.
            if (!continueButton.isEnabled()) {
                return true;
            }
            continueButton.setEnabled(false);
            stepIntoButton.setEnabled(false);
            stepOutButton.setEnabled(false);
            // Continue disables continue, step into and step out and drops the Ctrl+D binding;
            // setControlsEnabled(true) restores them.
            getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(stepKey);
            editor.debugCommand(1);
            ConfirmDialogs.getDebugRunner().closeStdin();
        } else if (command.equals(labels[0]) && running) {
            if (!stepIntoButton.isEnabled()) {
                return true;
            }
            editor.debugCommand(0);
        } else {
            // Unmatched commands, and matched ones while not running, end up here; every branch
            // returns true.
            WindowManager.getInstance().handleAction(e);
        }
        return true;
    }

    @Override
    public JPanel createToolBar() {
        GBLPanel panel = new GBLPanel();
        startButton = new JButton(labels[7]);
        // Neither default-capable nor focus-requesting, so a click leaves keyboard focus and the
        // default button where they were.
        startButton.setDefaultCapable(false);
        startButton.setRequestFocusEnabled(false);
        startButton.addActionListener(buttonListener);
        panel.add(startButton, 515);
        JButton button = panel.addButton(labels[6], 3, buttonListener);
        button.setDefaultCapable(false);
        button.setRequestFocusEnabled(false);
        button = panel.addButton(labels[5], 4115, buttonListener);
        button.setDefaultCapable(false);
        button.setRequestFocusEnabled(false);
        panel.finish();
        return panel;
    }

    /** Hands a line typed at the interactions prompt while a statement runs to the program, as typed here. */
    public void removeEntry(String line) {
        editor.appendOutput(line);
    }

    /**
     * One state for start, continue, step over, step into and step out; enabling also calls
     * editor.debugStarted.
     */
    public void setControlsEnabled(boolean enabled) {
        running = enabled;
        startButton.setEnabled(running);
        continueButton.setEnabled(running);
        stepOverButton.setEnabled(running);
        stepIntoButton.setEnabled(running);
        stepOutButton.setEnabled(running);
        if (running) {
            // Re-adds the binding that a continue removed.
            getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(stepKey, labels[9]);
            editor.debugStarted();
        } else {
            getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(stepKey);
        }
    }

    @Override
    public List getTrailingMenuItems() {
        // Builds fresh items on each call and overwrites the fields, so handleAction and
        // setControlsEnabled act on the latest set, returned in the order step over, step into,
        // continue, step out. Shortcuts: step over menu-mask+E, step into menu-mask+I, step out
        // Ctrl+D, continue Ctrl+Z.
        stepOverButton = new MaskedMenuItem(65535, labels[2], (char) 0, null, KeyEvent.VK_E,
                AwtSwingUtils.menuShortcutMask, null);
        stepOverButton.addActionListener(buttonListener);
        stepIntoButton = new MaskedMenuItem(65535, labels[0], (char) 0, null, KeyEvent.VK_I,
                AwtSwingUtils.menuShortcutMask, null);
        stepIntoButton.addActionListener(buttonListener);
        stepOutButton = new MaskedMenuItem(65535, labels[3], (char) 0, null, KeyEvent.VK_D,
                InputEvent.CTRL_MASK, labels[4]);
        stepOutButton.addActionListener(buttonListener);
        continueButton = new MaskedMenuItem(65535, labels[1], 'o', null, KeyEvent.VK_Z,
                InputEvent.CTRL_MASK, null);
        continueButton.addActionListener(buttonListener);
        List items = new ArrayList();
        items.add(stepOverButton);
        items.add(stepIntoButton);
        items.add(continueButton);
        items.add(stepOutButton);
        return items;
    }

    /**
     * Only a one-character input is changed, XORed with 92.
     */
    private static char[] toScrambled(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 92;
        return chars;
    }

    private static String fromScrambled(char[] chars) {
        for (int index = 0, length = chars.length; length > index; index++) {
            // Key cycles by index mod 5 over 39, 'I', 64, 110, 92; index 7 uses 64.
            chars[index] ^= index % 5 == 0 ? 39 : index % 5 == 1 ? 'I' : index % 5 == 2 ? 64 : index % 5 == 3 ? 110 : 92;
        }
        return new String(chars).intern();
    }
}
