package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionActionListener
    implements ActionListener {

    final DropTargetHost host;

    SelectionActionListener(DropTargetHost host) {
        this.host = host;
    }

    private static String actionCommand = xorDecode(toXorChars(""));

    public void actionPerformed(ActionEvent ev) {
        if (!actionCommand.equals(ev.getActionCommand())) return;
        if (host.updating) return;
        host.currentView.selectOption((Labeled)host.choiceBox.getSelectedItem());
        host.refresh();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) chars[0] ^= 18;           
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; n > i; i++) {
            chars[i] ^= "DX\\\u0005\u0012"
                    .charAt(i % 5);
        }
        return new String(chars).intern();
    }
    
}
