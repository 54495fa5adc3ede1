package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The last item of a plug-in tool's menu: closes the windows the tool has open. */
class ToolWindowsCloser implements ActionListener {
    final ToolMenuBuilder builder;

    ToolWindowsCloser(ToolMenuBuilder builder) {
        this.builder = builder;
    }

    public void actionPerformed(ActionEvent e) {
        // All the work is done by the builder; the event itself is not read.
        builder.closeWindows();
    }
}
