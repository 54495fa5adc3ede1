package unnamed;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;

public interface DesktopHost {
    /**
     * Returns the desktop pane for the given panel.
     */
    JDesktopPane getDesktopPane(EditorPanel2 panel);

    /**
     * Returns the frame for the given panel.
     */
    JFrame getFrame(EditorPanel2 panel);

    void removeFrame(EditorPanel2 panel);

    void closeFrame(EditorPanel2 panel);

    void setFrameIndex(EditorPanel2 panel, int frameIndex);
}
