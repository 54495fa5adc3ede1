/*
 * A tabbed pane for one slot of a config editor. Construction creates the slot's list panel,
 * stores it in the editor's slotControllers array at the given index and adds it as the first tab.
 * A keyboard tab always follows, and its title depends on whether the editor's owner is embedded.
 * A speed tab is added only when KeyCodes reports an optional panel for the index, and a ROM tab
 * only in admin mode.
 */
package unnamed;

import javax.swing.JTabbedPane;

public class TabPanel extends JTabbedPane {

    final ConfigEditor owner;

    TabPanel(ConfigEditor editor, int index) {
        super();
        owner = editor;
        // The index must lie within slotControllers, or this throws
        // ArrayIndexOutOfBoundsException. The tab shows the same panel instance the editor holds.
        editor.slotControllers[index] = new ListEditPanel(editor, index);
        addTab(labels[4], editor.slotControllers[index]);
        // Label 0 titles the keyboard tab in embedded mode and label 3 titles it otherwise.
        addTab(editor.owner.isEmbedded()?
            labels[0]
            : labels[3],
            editor.createKeyboardPanel(index));
        if (KeyCodes.hasOptionalPanel(index))
            addTab(labels[1], editor.createSpeedPanel(index));
        if (editor.owner.isAdminMode())
            addTab(labels[2], editor.createRomPanel(index));
    }

    private static char[] toChars(String text) {
        char[] arr = text.toCharArray();
        if (arr.length == 1) {
            char first = arr[0];
            first = (char)(first ^ 0x24);
            arr[0] = first;
        }
        return arr;
    }

    /**
     * Each character is XORed with a key chosen by its position mod 5. For example, positions 1
     * and 6 share a key.
     */
    private static String decode(char[] chars) {
        int i;
        char key;
        int len = chars.length;
        char[] arr = chars;
        for(i=0; len > i; ++i) {
            char[] buf = arr;
            int index = i;
            char ch = buf[index];
            switch(i % 5) {
                case 0: {
                    key = 'N';
                    break;
                }
                case 1: {
                    key = 'P';
                    break;
                }
                case 2: {
                    key = 'Y';
                    break;
                }
                case 3: {
                    key = 81;
                    break;
                }
                default: {
                    key = '$';
                }
            }
            buf[index] = (char)(ch ^ key);
        }
        return new String(arr).intern();
    }

    /**
     * The five tab titles are built at class load. Index 4 is the list tab, 0 and 3 are the
     * keyboard variants, 1 is speed and 2 is ROM.
     */
    private static String[] labels = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars(""))};

}
