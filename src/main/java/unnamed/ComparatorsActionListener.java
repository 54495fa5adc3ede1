/*
 * Routes two action commands from a Comparators view. One hands a window action to the
 * WindowManager for the view's project, anchored at the left-align button. The other applies
 * alignment to the view's selected file, passing the right-align button. Any other command is
 * ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComparatorsActionListener
implements ActionListener
{
    final Comparators app;
    
    ComparatorsActionListener (Comparators app)
    {
        this.app = app;
    }
    
    public void actionPerformed (ActionEvent ev)
    {
        String command = ev.getActionCommand();
            
        // Commands are matched against decoded strings by equals; texts[0] is the action name
        // passed on, not a command.
        if (command.equals (texts[1]))
        {
                    WindowManager.getInstance().handleAction (texts[0],
                            new Project[] {app.app},
                            app.alignLeftButton);

                return;
        }

        if (command.equals (texts[2]))
        {
            app.app.applyAlignment (app.getSelectedFile(), 
                                       app.alignRightButton, 
                                       null);
            return;
        }
    }
    
    
    
    
    private static String[] texts = {
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
                                   };
    
    /**
     * Only single-character strings are changed, XOR-ed with 0x40, before the positional decoding
     * below.
     */
    private static char[] xorChars (String text)
    { char[] array = text.toCharArray(); if (array.length == 1) array[0] ^= 0x40; return array; }
    
    // XORs each character with a key chosen by its position modulo 5.
    private static String decodeString (char[] source)
    {
        // Same scheme as the other decoders but with its own keys: position 3, for example, uses
        // 5.
        for (int i = 0; i < source.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 28; break;
                case 1: key = 83; break;
                case 2: key = 59; break;
                case 3: key = 5; break;
                default: key = 64; break;
            }
            source[i] = (char) (source[i] ^ key);
        }
        return new String (source).intern();
    }
}
