/*
 * Runnable that, when run, shows its message in a modal dialog with a shared title and no parent
 * component.
 */
package unnamed;

import javax.swing.JOptionPane;

class ErrorDialogRunner implements Runnable {
    final String message;

    ErrorDialogRunner(String message) {
        this.message = message;
    }

    public void run() {
        // Message type 2 is JOptionPane.WARNING_MESSAGE; the call blocks until the dialog is
        // closed.
        JOptionPane.showMessageDialog(null, this.message, dialogTitle, 2);
    }

    // Single-character constants get an extra XOR before decoding
    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 0x51;
        }

        return chars;
    }

    // Undoes the rotating five-key XOR applied to string constants
    private static String xorDecode(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 5) {
            case 0:
                key = 69;
                break;
            case 1:
                key = 46;
                break;
            case 2:
                key = 67;
                break;
            case 3:
                key = 78;
                break;
            default:
                key = 81;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * Decoded once, when the class is initialised, and shared by every instance.
     */
    private static String dialogTitle = xorDecode(xorChars(""));
}
