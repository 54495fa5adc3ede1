/*
 * Shows a message in a read-only text area with a single button that closes the dialog. The dialog
 * is packed to fit the message and cannot be resized. showDialog finds the window holding a
 * component, builds the dialog with a Dialog or a Frame owner to match, and places it relative to
 * that component.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoDialog;

public class MessageDialog
    extends SolsaVoDialog
{
    public MessageDialog(Frame owner, String title, String message)
    {
        super(owner);
        initDialog(title,message);
    }

    public MessageDialog(Dialog owner, String title, String message)
    {
        super(owner);
        initDialog(title,message);
    }

    /**
     * The label table is built once at class load; it supplies the button labels and the text
     * area's second argument.
     */
    private static String[] strings = {decodeString(xorChars("")),decodeString(xorChars(""))};

    public static void showDialog(Component c, String title, String message)
    {
        // A component that is itself a window becomes the owner directly; otherwise its nearest
        // window ancestor does.
        Window w = c instanceof Window ?(Window)c :SwingUtilities.getWindowAncestor(c);
        MessageDialog md;
        if (w instanceof Dialog)
        {
            md = new MessageDialog((Dialog)w,title,message);
        }
        else
        {
            // Any window that is not a Dialog takes the Frame constructor.
            md = new MessageDialog((Frame)w,title,message);
        }
        md.setLocationRelativeTo(c);
        md.setVisible(true);
    }

    private void initDialog(String title, String message)
    {
        setTitle(title);
        // Closing from the window frame disposes the dialog instead of only hiding it.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        Container contentPane = getContentPane();
        GBLPanel panel = new GBLPanel();
        contentPane.add(panel);
        JTextArea messageArea = new NotesTextArea(message,strings[1]);
        messageArea.setEditable(false);
        // Copying the content pane's colors makes the text area blend into the dialog.
        messageArea.setBackground(contentPane.getBackground());
        messageArea.setForeground(contentPane.getForeground());
        panel.add(messageArea,583);
        // The same table entry serves as both arguments, and the CloseListener is tied to this
        // dialog.
        panel.addButtonPanel(strings[0],strings[0],515,new CloseListener(this));
        panel.finish();
        // pack sizes the window to the message before resizing is switched off, so the fitted size
        // stays fixed.
        pack();
        setResizable(false);
    }

    /**
     * Converts a string to chars, masking a lone character.
     */
    private static char[] xorChars(String unmodifiedString) {
        char[] chars = unmodifiedString.toCharArray();
        if(chars.length == 1) {
            // Only a one-character input is XORed, here with '~'.
            chars[0] = (char)(chars[0] ^ '~');
        }
        return chars;
    }

    /**
     * Decodes the chars with a repeating five-value XOR key.
     */
    private static String decodeString(char[] in) {
        int limit = in.length;
        char[] result = in;
        // The key cycles every five positions: index 2 uses 6, and index 6 (6 % 5 = 1) uses 71.
        for(int index = 0; index < limit; index++) {
            char rand = 0;
            switch (index % 5)
            {
                case 0:
                     rand = 14;
                    break;
                case 1:
                     rand = 71;
                    break;
                case 2:
                     rand = 6;
                    break;
                case 3:
                     rand = 21;
                    break;
                default:
                     rand = 126;
            }

            result[index] = (char)(in[index] ^ rand);
        }
        return new String(result).intern();
    }
}
