package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LeadingDigitsStripper implements ActionListener {
    final WindowManager windowManager;

    /**
     * Creates a listener that strips leading digits from the action command.
     * @param windowManager manager related to implementation
     */
    LeadingDigitsStripper(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void actionPerformed(ActionEvent ae) {
        String url = ae.getActionCommand();
        // strip off any leading digits
        int i = 0;
        for (int length = url.length(); i < length; i += 1) {
            char c = url.charAt(i);
            if ((c < '0') || (c > '9')) {
                break;
            }
        }
        if (i > 0) {
            url = url.substring(i);
        }
        FileOpener.openUrl(url, true, windowManager);
    }
}
