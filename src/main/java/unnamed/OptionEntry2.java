/*
 * Holds one option's flag index and label, plus a check box attached later; all access goes
 * through static accessors that take the entry.
 */
package unnamed;

import javax.swing.JCheckBox;

class OptionEntry2 {
    private int index;

    private String label;

    /**
     * Null until setCheckBox is called, so getCheckBox returns null before then.
     */
    private JCheckBox checkBox;

    OptionEntry2(int index, String label) {
        this.index = index;
        this.label = label;
    }

    static String getLabel(OptionEntry2 entry) {
        return entry.label;
    }

    static int getFlag(OptionEntry2 entry) {
        return entry.index;
    }

    static JCheckBox getCheckBox(OptionEntry2 entry) {
        return entry.checkBox;
    }

    static void setCheckBox(OptionEntry2 entry, JCheckBox checkBox) {
        entry.checkBox = checkBox;
    }
}
