/*
 * A scroll pane whose viewport background is reset to the view's background each time the UI is
 * updated. The stored editor is not used here.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

class SyncedScrollPane extends JScrollPane {
    final FileSettingsEditor editor;

    SyncedScrollPane(FileSettingsEditor fileEditor, Component view) {
        super(view);
        editor = fileEditor;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // JScrollPane's constructor sets the view before calling updateUI, so the view is in place
        // on the first call.
        getViewport().setBackground(getViewport().getView().getBackground());
    }
}
