/*
 * Dispatches button and popup commands for a Comparators owner by comparing the action command
 * with entries of a static string table. Entry 1 selects the popup's edge in the layout, repaints
 * it and refreshes details. Entry 3 forwards entry 2 to the WindowManager for the owner's project.
 * Entry 0 makes the project perform an action from the owner's action source. Commands matching no
 * entry are ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandListener7 implements ActionListener {
    final Comparators owner;
    /**
     * The entries are built once, when the class loads, by passing each literal through toXorChars
     * and then decode.
     */
    private static String[] actionCommands = {decode(toXorChars("")),decode(toXorChars("")),decode(toXorChars("")),decode(toXorChars(""))};
    
    CommandListener7(Comparators vc2) {
        owner = vc2;
    }
    
    public void actionPerformed(ActionEvent ae) {
        String cmd = ae.getActionCommand();
        if (cmd.equals(actionCommands[1])) {
            owner.layout.setEdgeSelected(EdgeItem.getEdge(owner.edgePopup),true);
            owner.layout.paintLayout(null,null);
            owner.updateDetails(1);
        }
        else if (cmd.equals(actionCommands[3])) {
            WindowManager.getInstance().handleAction(actionCommands[2],
                                                                  new Project[] {owner.app},
                                                                  owner.alignLeftButton);
        }
        else if (cmd.equals(actionCommands[0])) {
            owner.app.performAction(owner.getActionSource(),owner.alignRightButton,null);
        }
    }
    
    /**
     * Only a one-character string gets this extra XOR with 42; longer strings pass through
     * unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {ca[0] = (char)((int)ca[0]^42);}
        return ca;
    }
    
    /**
     * Each char is XORed with the key char at position i mod 5. The result is interned, so it is
     * the same String instance that other interned literals with equal text use.
     */
    private static String decode(char[] ca) {
        for (int i = 0, n = ca.length; i<n; i++) {
            ca[i] = (char)(ca[i]^("Z{m\u0011*".substring(i%5,i%5+1)).charAt(0));
        }
        return String.copyValueOf(ca).intern();
    }
}
