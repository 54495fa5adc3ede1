/*
 * Builds a dialog with a message and up to four checkboxes, one per requested DialogOption, waits
 * for it to close, and returns the checkbox states. The MULTIPLE option only switches the wording
 * of labels and checkboxes. Every checkbox starts checked. The caller gets null when the dialog
 * closes without confirmation.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.util.EnumSet;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

import solsavo.tool.SolsaVoDialog;

/**
 * <p>
 * Helper class for building an options dialog
 */
public class OptionsDialogBuilder {

    /**
     * showOptionsDialog picks entries in pairs by the MULTIPLE flag, for example 7 or 4 for the
     * open-row label; 10 is the title, and 11 and 14 are the button texts.
     */
    private static String[] labels = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
    };

    public static OptionsResult showOptionsDialog(String message, EnumSet<DialogOption> options, Component parentCmp) {
        // MULTIPLE selects the alternate label set and adds no row of its own.
        boolean multipleOptions = options.contains(DialogOption.MULTIPLE);

        GBLPanel panel = new DoubleLayoutPanel();

        panel.add(new LabelComponent(message), 33283);

        JCheckBox openCheckbox = null;
        if (options.contains(DialogOption.OPEN)) {
            panel.addLabel(multipleOptions ? labels[7] : labels[4], 33793);
            openCheckbox = new JCheckBox(multipleOptions ? labels[6] : labels[2], true);
            panel.add(openCheckbox, 32769);
        }

        JCheckBox inProjectsCheckbox = null;
        if (options.contains(DialogOption.IN_PROJECTS)) {
            panel.addLabel(multipleOptions ? labels[5] : labels[1], 33793);

            inProjectsCheckbox = new JCheckBox(multipleOptions ? labels[3] : labels[13], true);
            panel.add(inProjectsCheckbox, 32769);
        }

        JCheckBox isProjectCheckbox = null;
        if (options.contains(DialogOption.IS_PROJECT)) {
            panel.addLabel(multipleOptions ? labels[0] : labels[16], 33793);

            isProjectCheckbox = new JCheckBox(multipleOptions ? labels[15] : labels[9], true);
            panel.add(isProjectCheckbox, 32769);
        }

        JCheckBox hasClassesCheckbox = null;
        if (options.contains(DialogOption.HAS_CLASSES)) {
            panel.addLabel(multipleOptions ? labels[17] : labels[12], 33793);

            // This checkbox text is the same whether or not MULTIPLE is set.
            hasClassesCheckbox = new JCheckBox(labels[8], true);
            panel.add(hasClassesCheckbox, 32769);
        }

        panel.addSpacer(97);

        JDialog dialog = SolsaVoDialog.createDialog(parentCmp, true);
        dialog.getContentPane().add(panel);

        // One-element array handed to DeleteConfirmAction so it can record confirmation; it stays
        // false unless set.
        boolean[] ok = new boolean[1];

        panel.addButtonPanel(labels[11], labels[14], 515,
                new DeleteConfirmAction(ok, dialog));

        panel.finish();

        dialog.setTitle(labels[10]);
        dialog.pack();

        dialog.setLocationRelativeTo(parentCmp);
        // The result is read right after setVisible, so this relies on the dialog blocking until
        // it is closed.
        dialog.setVisible(true);

        if (!ok[0])
            return null;

        // An option that was not requested has no checkbox and reports false.
        return new OptionsResult(openCheckbox != null && openCheckbox.isSelected(),
                inProjectsCheckbox != null && inProjectsCheckbox.isSelected(),
                isProjectCheckbox != null && isProjectCheckbox.isSelected(),
                hasClassesCheckbox != null && hasClassesCheckbox.isSelected());
    }

    /**
     * Single characters are first flipped with 0xa; fromXorChars then XORs each character with key
     * entry i % 5 and interns the result.
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) chars[0] = (char) (chars[0] ^ (char) 0xa);
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        int len = chars.length;
        char[] xor = chars;
        for (int i = 0; len > i; i++) xor[i] = (char) (xor[i] ^ (char) new int[] {0x20, 0x34, 0x1f, 0x18,
        0xa}[i % 5]);
        return new String(xor).intern();
    }

}
