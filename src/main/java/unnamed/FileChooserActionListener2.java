/*
 * Routes actions from the file chooser dialog's controls, first by source type and then by
 * command. A text field's text becomes the custom filter's extension list and the directory is
 * rescanned. Toggle buttons switch hidden-file display or set the dialog's optionSelected flag.
 * Plain buttons rescan, move to DefaultDirectory, or make the dialog fire a stored command. A
 * control whose command matches none of the stored strings does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

class FileChooserActionListener2 implements ActionListener {

    final FileChooserDialog outer;

    FileChooserActionListener2(FileChooserDialog filechooserdialog) {
        outer = filechooserdialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        String action = actionevent.getActionCommand();
        // JToggleButton and JButton are sibling AbstractButton subclasses, so each button kind
        // reaches only its own branch.
        Object obj = actionevent.getSource();
        if(obj instanceof JTextField) {
            JTextField jtextfield = (JTextField)obj;
            // The filter is set again and the directory rescanned and repainted so the listing is
            // rebuilt with the new extension list.
            outer.customFilter.setExtensionList(jtextfield.getText());
            outer.setFileFilter(outer.customFilter);
            outer.rescanCurrentDirectory();
            outer.repaint();
        } else
        if(obj instanceof JToggleButton) {
            // This is the toggle's state after the click.
            boolean flag = ((JToggleButton)actionevent.getSource()).isSelected();
            // On the hiding toggle, selected means hidden files are shown, hence the negation; the
            // other toggle's state is copied unchanged into optionSelected.
            if(action.equals(strings[3]))
                outer.setFileHidingEnabled(!flag);
            else
            if(action.equals(strings[1]))
                outer.optionSelected = flag;
        } else
        if(obj instanceof JButton)
            if(action.equals(strings[4]))
                outer.rescanCurrentDirectory();
            else
            if(action.equals(strings[2]))
                outer.setCurrentDirectory(DefaultDirectory.get());
            else
            if(action.equals(strings[0]))
                outer.fireActionPerformed(strings[0]);
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(char[] byteString) {
        int stringSize, keySize = 5;
        char[] encryptionKeys = new char[] { 0x73, 0x1A, 0x0C, 0x17, 0x35, };
        stringSize = byteString.length;
        // The key index wraps every five characters, so character 6 uses encryptionKeys[1].
        for (int stringIndex = 0; stringIndex < stringSize; ++stringIndex) {
            byteString[stringIndex] = (char)(byteString[stringIndex] ^ encryptionKeys[stringIndex % keySize]);
        }
        return new String(byteString).intern();
    }
    private static char[] decodeChars(String hexString) {
        char[] header = hexString.toCharArray();
        if(header.length == 1)
            header[0] ^= 0x35;
        return header;
    }

    private static String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };
}
