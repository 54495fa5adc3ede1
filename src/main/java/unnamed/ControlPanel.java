/*
 * Editor panel with a toolbar and menu items that drive a run session. createToolBar builds the
 * buttons and checkbox items, and each of them shares one ActionDelegate on this panel.
 * handleAction matches action commands against the entries of s and either stops the session,
 * changes editor options, scrolls, opens a window, or forwards the event. setConnected,
 * setInteractive and setReady keep the state that gates those actions. setConnected and
 * isAccessOff use widgets made in createToolBar, so they need it to have run first.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class ControlPanel extends EditorPanel {

    /**
     * Receives, unchanged, the events whose command equals s[5].
     */
    private ActionListener listener;
    /**
     * The launch command acts only while this is true.
     */
    private boolean connected;
    /**
     * Set through setInteractive; in handleAction it chooses between stopping directly and
     * stopping only if allowed.
     */
    private boolean paused;
    private JButton launchButton;
    private JToggleButton accessToggle;
    private JButton infoButton;
    private MaskedMenuItem stripButton;
    private MaskedMenuItem refreshButton;
    private MaskedCheckBoxMenuItem accessCheck;
    private MaskedCheckBoxMenuItem stepCheck;
    private MaskedMenuItem zoomInButton;
    private MaskedMenuItem zoomOutButton;
    /**
     * Only stored and read back through setReady and isReady.
     */
    private boolean ready;
    /**
     * Each entry passes through toScrambled and then fromScrambled when the class loads. The
     * indices serve as labels, tooltips and action commands in createToolBar and are matched in
     * handleAction, so the order of entries must not change.
     */
    private static String[] s =
   {fromScrambled(toScrambled("")), fromScrambled(toScrambled("")),
            fromScrambled(toScrambled("")), fromScrambled(toScrambled("")), fromScrambled(toScrambled("")),
            fromScrambled(toScrambled("")), fromScrambled(toScrambled("")), fromScrambled(toScrambled("")), fromScrambled(toScrambled("")),
            fromScrambled(toScrambled("")), fromScrambled(toScrambled("")),
            fromScrambled(toScrambled("")), fromScrambled(toScrambled("")),
            fromScrambled(toScrambled("")),
            fromScrambled(toScrambled(""))
    };


    /**
     * setInteractive(false) leaves paused false, so the first stop goes through stopIfAllowed.
     */
    public ControlPanel(String s, ActionListener actionlistener) {
        this.listener = actionlistener;
        init(s, true, true, true, true);
        setInteractive(false);
    }

    private void applyStripOptions() {
        EnumSet enumset = 
                EnumSet.of(TextFlag.STRIP_FIXED, 
                        TextFlag.STRIP_CSD);
        getEditor().setStripOptions(enumset);
    }

    private void resetView() {
        getEditor().resetOptions();
    }

    /**
     * The launch and info buttons start disabled, and only setConnected(true) enables them. Their
     * commands differ from the other entries of s so that handleAction can tell them apart.
     */
    @Override
    public JPanel createToolBar() {
        GBLPanel gblpanel = new GBLPanel();
        ActionDelegate actiondelegate = new ActionDelegate(this);
        stripButton = new MaskedMenuItem(s[10]);
        stripButton.addActionListener(actiondelegate);
        refreshButton = new MaskedMenuItem(s[2]);
        refreshButton.addActionListener(actiondelegate);
        accessCheck = new MaskedCheckBoxMenuItem(s[9], false);
        accessCheck.addActionListener(actiondelegate);
        stepCheck = new MaskedCheckBoxMenuItem(s[1], false);
        stepCheck.addActionListener(actiondelegate);
        zoomInButton = new MaskedMenuItem(65535, s[8], '\0', null,
                113, 0, null);
        zoomInButton.addActionListener(actiondelegate);
        zoomOutButton = new MaskedMenuItem(65535, s[3], '\0', null,
                113, 1, null);
        zoomOutButton.addActionListener(actiondelegate);
        launchButton = new JButton(s[7]);
        launchButton.setEnabled(false);
        launchButton.setDefaultCapable(false);
        launchButton.setRequestFocusEnabled(false);
        launchButton.addActionListener(actiondelegate);
        gblpanel.add(launchButton, 515);
        JButton button = gblpanel.addButton(s[11], 3, actiondelegate);
        button.setDefaultCapable(false);
        button.setRequestFocusEnabled(false);
        JButton button2 = gblpanel.addButton(s[6], 3, actiondelegate);
        button2.setDefaultCapable(false);
        button2.setRequestFocusEnabled(false);
        // The toggle shows the ACCESS_OFF icon when unselected and ACCESS_ON when selected.
        // isAccessOff reads its selection state.
        accessToggle = 
                new TooltipIconItem(this, null, 
                        IconLoader.getIcon(IconName.ACCESS_OFF), false, s[12]);
        accessToggle.setSelectedIcon(IconLoader.getIcon(
                IconName.ACCESS_ON));
        accessToggle.setRolloverEnabled(false);
        accessToggle.setActionCommand(s[0]);
        accessToggle.setRequestFocusEnabled(false);
        accessToggle.setMargin(new Insets(0, 0, 0, 0));
        accessToggle.setToolTipText(" ");
        accessToggle.addActionListener(actiondelegate);
        gblpanel.add(accessToggle, 36864);
        infoButton = 
                new BaseButton(null, IconLoader.getIcon(IconName
                        .INFO), s[13]);
        infoButton.setActionCommand(s[5]);
        infoButton.setRequestFocusEnabled(false);
        infoButton.setDefaultCapable(false);
        infoButton.setMargin(new Insets(0, 0, 0, 0));
        infoButton.setToolTipText(s[13]);
        infoButton.addActionListener(actiondelegate);
        infoButton.setEnabled(false);
        gblpanel.add(infoButton, 37017);
        gblpanel.finish();
        return gblpanel;
    }

    @Override
    protected boolean handleAction(ActionEvent actionevent) {
        // The superclass gets the first chance at the event. Every remaining path returns true,
        // and a command that matches no entry is passed to WindowManager.
        if (super.handleAction(actionevent)) {
            return true;
        } else {
            String s1 = actionevent.getActionCommand();
            // The launch command is matched by prefix, not by equality. While disconnected it
            // falls through to the later equality tests and, if none matches, reaches
            // WindowManager.
            if (s1.startsWith(s[7])
                    && connected) {
                // When paused the session is stopped at once; otherwise stopIfAllowed is asked,
                // with the INTERACTIONS view and this panel.
                if (paused) {
                    ConfirmDialogs confirmdialogs =
                            ConfirmDialogs.getInstance();
                    confirmdialogs.stop();
                } else {
                    ConfirmDialogs confirmdialogs1 =
                            ConfirmDialogs.getInstance();
                    confirmdialogs1.stopIfAllowed(ViewType.INTERACTIONS, this);
                }
                requestFocus();
            } else if (s1.equals(s[10])) {
                applyStripOptions();
            } else if (s1.equals(s[2])) {
                resetView();
            } else if (s1.equals(s[8])) {
                editor.scroll(Direction.UP);
            } else if (s1.equals(s[3])) {
                editor.scroll(Direction.DOWN);
            } else if (s1.equals(s[6])) {
                WindowManager windowmanager =
                        WindowManager.getInstance();
                windowmanager.open(s[4], this);
            } else if (s1.equals(s[0])) {
                accessCheck.setSelected(accessToggle.isSelected());
            } else if (s1.equals(s[9])) {
                accessToggle.setSelected(accessCheck.isSelected());
            } else if (s1.equals(s[1])) {
                getEditor()
                        .setTextSyncEnabled(stepCheck.isSelected());
            } else if (s1.equals(s[5])) {
                listener.actionPerformed(actionevent);
            } else {
                WindowManager windowmanager1 =
                        WindowManager.getInstance();
                windowmanager1.handleAction(actionevent);
            }
            return true;
        }
    }

    public void setInteractive(boolean flag) {
        paused = flag;
    }

    /**
     * Enables or disables the launch and info buttons to match flag. On connect the editor becomes
     * writable. On disconnect the editor is refreshed, a newline and s[14] are inserted with flags
     * 144 and 64, and the view is refreshed again.
     */
    public void setConnected(boolean flag) {
        connected = flag;
        launchButton.setEnabled(flag);
        infoButton.setEnabled(flag);
        if (flag) {
            editor.setReadOnly(false);
        } else {
            getEditor().refreshAfterEdit();
            insertText("\n", 144);
            insertText(s[14], 64);
            getEditor().refreshView();
        }
    }

    public boolean isAccessOff() {
        return !accessToggle.isSelected();
    }

    public void setReady(boolean flag) {
        ready = flag;
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public List getPrefixMenuItems() {
        ArrayList arraylist = new ArrayList();
        arraylist.add(stripButton);
        arraylist.add(refreshButton);
        return arraylist;
    }

    /**
     * The list holds a null between the zoom items and the check items, so code that reads it must
     * accept null entries.
     */
    @Override
    public List getTrailingMenuItems() {
        ArrayList arraylist = new ArrayList();
        arraylist.add(zoomInButton);
        arraylist.add(zoomOutButton);
        arraylist.add(null);
        arraylist.add(accessCheck);
        arraylist.add(stepCheck);
        return arraylist;
    }

    public void setDebugEnabled(boolean flag) {
        getEditor().setPendingExtraction(flag);
    }

    public void showMessage(String s1) {
        editor.appendOutput(s1);
    }

    /** Shows text after the prompt in the style of the flags (TextEditor's FLAG_ bits). */
    public void showMessage(String s1, int flags) {
        insertText(s1, flags);
    }

    /** The prompt takes the line typed at it (row) while what it asked for runs. */
    public void select(int row, boolean keepLine, boolean recordHistory, boolean commitFlag) {
        getEditor().commitInput(row, keepLine, recordHistory, commitFlag);
    }

    /** The prompt is ready for the next line. */
    public void update() {
        getEditor().panelStateReset();
    }

    /**
     * Only a one-character input is changed, by XOR with 'g'. Longer or empty input comes back as
     * its plain char array.
     */
    private static char[] toScrambled(String s1) {
        char[] ac = s1.toCharArray();
        if (ac.length == 1) {
            ac[0] ^= 'g';
        }
        return ac;
    }

    /**
     * XORs each char in place with a key picked by index mod 5: 0x1e, 0x4a, 0xc, 0x30, then 0x67.
     * Index 6, for example, uses 0x4a. The result is interned, so equal outputs share one String
     * instance.
     */
    private static String fromScrambled(char[] ac) {
        int k = 0;
        for (int j = ac.length; j > k; k++) {
            switch (k %
                    5) {
            case 0: // '\0'
                ac[k] ^= 0x1e;
                break;

            case 1: // '\001'
                ac[k] ^= 0x4a;
                break;

            case 2: // '\002'
                ac[k] ^= 0xc;
                break;

            case 3: // '\003'
                ac[k] ^= 0x30;
                break;

            default:
                ac[k] ^= 0x67;
                break;
            }
        }

        return (new String(ac)).intern();
    }
}
