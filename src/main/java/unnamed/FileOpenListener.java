/*
 * Opens the file whose path string the event source carries as its user object, passing the
 * controller and five true options to openFile.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileOpenListener implements ActionListener {
    final WindowManager controller;

    FileOpenListener(WindowManager controller) {
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent event) {
        String path = (String)((EventSource)event.getSource()).getUserObject();
        this.controller.openFile(new File(path), this.controller, true, true, true, true, true);
    }
}
