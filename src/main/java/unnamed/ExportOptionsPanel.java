/*
 * Builds a grid-bag form with two history-backed inputs, a checkbox, combo boxes for format, scope
 * and fold mode, and a row of buttons that all report to one shared CommandListener6. With an
 * owner frame the panel is packed into a SolsaVoDialog and shown or hidden through its show and
 * hide methods. Without one it gets a title label and is registered through EditorRegistry. The
 * Prompter set by setSource controls the format box, which is disabled while the source is active.
 * A disabled box makes getFormat report PLAIN_TEXT and enables the default button.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public class ExportOptionsPanel extends GBLPanel {
    public ExportOptionsPanel(Frame owner, String path, Prompter src) {
        // Only a panel without an owner gets this title holder, which setTitleFromPath writes to
        // when there is no dialog; the result of add is cast to JLabel, so RadioButton has to be a
        // JLabel.
        if (owner == null) {
            titleLabel = (JLabel) add(new RadioButton(strings[3]),
                33283);
        }

        String inputLabel = strings[3];
        addLabel(inputLabel, 33793);
        // This is the input that focusAndSelect fills from the clipboard, focuses and selects.
        primaryInput = new UpdatingComponent(this, true,
                                             strings[1]);
        add(new ScrollWrapper(primaryInput), 11);

        inputLabel = strings[11];
        addLabel(inputLabel, 33793);
        secondaryInput = new HistoryComboBox(true, inputLabel);
        add(new ScrollWrapper(secondaryInput), 11);
        optionCheckBox = addCheckBox(strings[6], 33793, true);
        addLabel(strings[10], 33024);
        formatBox = new EditableComboBox(strings[0]);
        // The items go in in declaration order; the first addItem selects the first constant.
        for (FormatType fmt : FormatType.values()) {
            formatBox.addItem(fmt);
        }
        add(formatBox, 26);
		// The listener is attached after the items are added, so the selection made by the first
		// addItem reaches no listener, and defaultButton is still unset at this point.
		formatBox.addActionListener(new FormatListener(this));
        addSpacer(33);
        addLabel(strings[5], 33024);
        scopeBox = new EditableComboBox(strings[12]);
        for (ScopeType2 scope : ScopeType2.values()) {
            scopeBox.addItem(scope);
        }
        add(scopeBox, 26);
        addSpacer(33);
        addLabel(strings[8], 33024);
        foldBox = new EditableComboBox(strings[4]);
        // The fixed order makes UNFOLD the initial selection.
        foldBox.addItem(FoldMode.UNFOLD);
        foldBox.addItem(FoldMode.STOP);
        foldBox.addItem(FoldMode.SKIP);
        add(foldBox, 26);
        addSpacer(33);

        // Every label but the last gets the 1024 bit on top of 0x13; with eight labels, indices 0
        // to 6 use 1043 and index 7 uses 19.
        for (int i = 0; i < buttonLabels.length; ++i) {
            JButton btn = addButton(buttonLabels[i],
                0x13 | ((i < buttonLabels.length - 1) ?
                    1024 : 0), buttonListener);
            // Not default-capable, so none of these buttons can become the root pane's default
            // button; the zero margin keeps them compact.
            btn.setDefaultCapable(false);
            btn.setMargin(new Insets(0, 0, 0, 0));
            // buttonLabels[1] is strings[9] itself, so this match always happens and defaultButton
            // is never left null.
            if (buttonLabels[i].equals(strings[9])) {
                defaultButton = btn;
            }
        }

        // This button uses the plain 19 constraint, the same as the last label button.
        JButton button = addButton(strings[2],
            19, buttonListener);
        button.setDefaultCapable(false);
        button.setMargin(new Insets(0, 0, 0, 0));

        if (owner != null) {
            JButton ownerButton = addButton(strings[7],
                17, buttonListener);
            ownerButton.setMargin(new Insets(0, 0, 0, 0));
        }

        // Only an owned panel gets a dialog; showDialog, showRelativeTo and hideDialog dereference
        // it, so they need an owner.
        if (owner != null) {
            dialog = new SolsaVoDialog(owner);
            dialog.getContentPane().add(this);
            dialog.pack();
        }
        else {
            // Without an owner, a filler panel takes the remaining grid space before the panel is
            // registered.
            add(new JPanel(false), 71);
            EditorRegistry.install(this);
        }
        // The title and source are applied last, so refreshEnabled finds formatBox and
        // defaultButton already built.
        finish();
        setTitleFromPath(path);
        setSource(src);
    }

    final void updateDefaultButton() {
        // Example: an enabled box with a format other than PLAIN_TEXT selected disables the
        // button; an enabled box on PLAIN_TEXT, or any disabled box, enables it.
        FormatType format = (FormatType) formatBox.getSelectedItem();
        defaultButton.setEnabled(!formatBox.isEnabled() || (format == FormatType.PLAIN_TEXT));
    }

    public String getPrimaryText() {
        return primaryInput.getText();
    }

    public String getSecondaryText() {
        return secondaryInput.getText();
    }

    public boolean isOptionChecked() {
        return optionCheckBox.isSelected();
    }

    public FormatType getFormat() {
        // A disabled box, which refreshEnabled sets while the source is active, reports PLAIN_TEXT
        // whatever its selection.
        return formatBox.isEnabled() ?
            ((FormatType) formatBox.getSelectedItem()) : FormatType.PLAIN_TEXT;
    }

    public FoldMode getFoldMode() {
        return (FoldMode) foldBox.getSelectedItem();
    }

    public ScopeType2 getScope() {
        return (ScopeType2) scopeBox.getSelectedItem();
    }

    public void setTitleFromPath(String path) {
        // A null path keeps strings[3]; otherwise the title is strings[14] plus the file name,
        // followed by strings[13] and the parent path when FileUtil.parentPath returns one.
        String title = strings[3];
        if (path != null) {
            File parent = new File(path);
            String context = FileUtil.parentPath(parent);
            if (context != null) {
                title = strings[14] + parent.getName() +
                    strings[13] + context;
            }
            else {
                title = strings[14] + parent.getName();
            }
        }
        // The dialog takes the title if there is one, the label otherwise, and with neither the
        // title is dropped.
        if (dialog != null) {
            dialog.setTitle(title);
        }
        else if (titleLabel != null) {
            titleLabel.setText(title);
        }
    }

    final void resetInputs() {
        primaryInput.addCurrentToHistory();
        secondaryInput.addCurrentToHistory();
    }

    public void setSource(Prompter prompter) {
        // A new source updates the format box and default button at once; a null source leaves
        // both as they were.
        source = prompter;
        refreshEnabled();
    }

    public void updateIfCurrent(Prompter prompter, String path) {
        // Compared by reference: only the Prompter currently set through setSource can retitle the
        // panel.
        if (prompter != source) {
            return;
        }
        setTitleFromPath(path);
    }

    public void refreshEnabled() {
        if (source != null) {
            formatBox.setEnabled(!source.isActive());
            updateDefaultButton();
        }
    }

    public void disposeDialog() {
        // A panel without a dialog has nothing to dispose, so this does nothing.
        if (dialog != null) {
            dialog.dispose();
        }
    }

    public void showRelativeTo(Component source) {
        dialog.setLocationRelativeTo(source);
        dialog.setVisible(true);
        focusAndSelect();
    }

    public void showDialog() {
        dialog.setVisible(true);
        focusAndSelect();
    }

    public void focusAndSelect() {
        // When the clipboard holds text, it replaces the primary selection before the editor is
        // focused and fully selected; the editor component must be a JTextField for the cast
        // below.
        String systemText = ClipboardSupport.getSystemText(getToolkit());
        if (systemText != null) {
            primaryInput.setSelectedItem(systemText);
        }
        primaryInput.getEditor().getEditorComponent().requestFocusInWindow();
        ((JTextField) primaryInput.getEditor().getEditorComponent()).selectAll();
    }

    public void hideDialog() {
        dialog.setVisible(false);
    }

    /** The find box's UI was made again: its new editor gets the Enter key handler. */
    static void notifyUiUpdate(ExportOptionsPanel panel, JComboBox combo) {
        // A null panel is skipped.
        if (panel != null) {
            panel.bindKeyHandler(combo);
        }
    }

    private void bindKeyHandler(JComboBox combo) {
        // Each call adds another EnterKeyListener, so calling twice for the same editor attaches
        // two.
        combo.getEditor().getEditorComponent().addKeyListener(new EnterKeyListener(this));
    }

    private HistoryComboBox primaryInput;
    private HistoryComboBox secondaryInput;
    private JComboBox formatBox;
    private JCheckBox optionCheckBox;
    private JComboBox foldBox;
    private JComboBox scopeBox;
    /**
     * Null for a panel built without an owner.
     */
    JDialog dialog;
    private JLabel titleLabel;
    JButton defaultButton;
    /**
     * One listener instance is shared by every button added in the constructor.
     */
    ActionListener buttonListener = new CommandListener6(this);
    /**
     * Set by setSource; its isActive state decides whether the format box is enabled.
     */
    Prompter source;

    /**
     * A key of exactly one char has that char XORed with 'F'; other keys are left unchanged.
     */
    private static char[] prepareKey(String key) {
        char[] bytes = key.toCharArray();
        if (bytes.length == 1) {
            bytes[0] ^= 'F';
        }
        return bytes;
    }

    // Decodes an obfuscated string constant.
    private static String unscramble(char[] bytes) {
        // Each char is XORed in place with a key picked by its position modulo 5, and the result
        // is interned.
        for (int i = 0, cnt = bytes.length; i < cnt; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 70;
                    break;
            }
            bytes[i] ^= key;
        }
        return new String(bytes).intern();
    }

    private static String[] strings = {
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
    };

    /**
     * The first two entries reuse strings[3] and strings[9]; the label equal to strings[9] picks
     * out defaultButton.
     */
    private static String[] buttonLabels = {
        strings[3],
        strings[9],
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey("")),
        unscramble(prepareKey(""))
    };
}
