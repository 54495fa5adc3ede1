/*
 * Menu carrying a public label and listener. The three-argument constructor uses the menu text as
 * the label.
 */
package unnamed;

import java.awt.event.ActionListener;

class LabeledMenuItem
extends ListSupport
{
    
    public String                label;
    public ActionListener   listener;
    
    LabeledMenuItem (String text, char mnemonic, ActionListener listener)
    {
        this (text, mnemonic, text, listener);
    }
    
    LabeledMenuItem (String menutext, char mnemonic, String label, ActionListener listener)
    {
        super (65535, menutext, mnemonic, null, false);
        this.label = label;
        this.listener = listener;
    }
}
