/*
 * Builds a project-file chooser on top of FileChooserDialog. The constructor adds two checkboxes
 * only in NEW mode without flagOption, and the first one starts selected. SAVE and NEW modes get a
 * default name from the project file extension, and every mode installs and selects a filter for
 * that extension. Its UI text comes from a static table built at class load by toXoredChars
 * followed by xorDecode.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.util.EnumSet;

import javax.swing.JCheckBox;

public class ProjectFileChooser extends FileChooserDialog {
    private JCheckBox firstOption;
    private JCheckBox secondOption;
    /**
     * The constructor uses indices 0 to 5, so the table must keep six entries in this order.
     */
    private static String[] strings = {xorDecode(toXoredChars("")),
                                       xorDecode(toXoredChars("")),
                                       xorDecode(toXoredChars("")),
                                       xorDecode(toXoredChars("")),
                                       xorDecode(toXoredChars("")), xorDecode(toXoredChars(""))};

    public ProjectFileChooser(DialogMode mode, Component parent) {
        this(mode, parent, false);
    }

    public ProjectFileChooser(DialogMode mode, Component parent, boolean flagOption) {
        super(mode, parent, strings[5], EnumSet.noneOf(ChooserOption.class));
        if (mode == DialogMode.NEW && !flagOption) {
            GBLPanel panel = this.getPanel();
            this.firstOption = new JCheckBox(strings[1]);
            this.firstOption.setToolTipText(strings[3]);
            this.firstOption.setSelected(true);
            panel.add(this.firstOption, 32793);
            this.secondOption = new JCheckBox(strings[4]);
            this.secondOption.setToolTipText(strings[2]);
            panel.add(this.secondOption, 32793);
        }

        String extension = Project.getFileExtension();
        if (mode == DialogMode.SAVE || mode == DialogMode.NEW) {
            this.setDefaultName(extension);
        }

        ExtensionFileFilter filter = new ExtensionFileFilter(extension, strings[0] + extension + "");
        this.addChoosableFileFilter(filter);
        this.setFileFilter(filter);
    }

    /**
     * Valid only for a chooser built in NEW mode without flagOption; otherwise the checkbox fields
     * stay null and both getters throw NullPointerException.
     */
    public boolean isFirstOptionChecked() {
        return this.firstOption.isSelected();
    }

    public boolean isSecondOptionChecked() {
        return this.secondOption.isSelected();
    }

    private static char[] toXoredChars(String s) {
        char[] chars = s.toCharArray();
        // Single-character strings get an extra XOR with 0x37 before xorDecode applies its
        // positional key.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x37);
        }

        return chars;
    }

    // Decodes the string table with a five-character repeating XOR key.
    private static String xorDecode(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;

        // The key repeats by position modulo 5, so index 7 uses the case-2 key.
        for(int i = 0; (length=length)>i; ++i) {
            char c = buffer[i];
            char key = 0;
            switch(i % 5) {
                case 0:
                    key = '~';
                    break;
                case 1:
                    key = 'n';
                    break;
                case 2:
                    key = 'e';
                    break;
                case 3:
                    key = '=';
                    break;
                default:
                    key = '7';
            }

            buffer[i] = (char) (c ^ key);
        }

        // Interning returns the pooled instance, so equal results share one String object.
        return (new String(buffer)).intern();
    }
}
