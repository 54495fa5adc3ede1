/*
 * Treats an action event as approval of the helper's chooser when its command equals the class's
 * stored command string. It then sets the helper's approved flag before hiding the chooser, so the
 * flag is already true once the chooser becomes invisible.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener
{
    final FileChooserHelper outer;
    
/* -- static -- */

    private static final int decodex[] =
    {  0x55, 0x60, 0x52, 0x15, 0x45};

    private static String actionCommand = decodeString(
        decodeChars(""));

/* -- constructors -- */

    CancelActionListener(FileChooserHelper outer)
    {
        this.outer = outer;
    }

/* -- methods -- */

    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        // The command is compared by equals on the event's own value. Any other command is ignored
        // and leaves approved unchanged.
        if (command.equals(actionCommand)) {
            outer.approved = true;
            outer.chooser.setVisible(false);
        }
    }

    private static char[]
    decodeChars(String s)
    {
        char[] ca = s.toCharArray();
        // Only a single-character input gets this extra XOR with 0x45 before the table pass;
        // longer inputs are returned unchanged.
        if (ca.length == 1) ca[0] ^= (char)0x45;
        return ca;
    }

    private static String
    decodeString(char[] ca)
    {
        String result;
        int    i;

        // Each char is XORed with the table entry at its index modulo the table length of 5. The
        // result is interned, so equal results share one instance.
        for (i = 0, result = new String(ca); i < result.length() ; i++)
            ca[i] = (char)((int)ca[i] ^ decodex[i % decodex.length]);
        result = new String(ca).intern();
        return result;
    }

}
