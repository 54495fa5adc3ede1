package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file browser: go into a folder, open a file, go back, see a file that appears. */
public class FileBrowserPanelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FileBrowserPanel panel;
    private final List opened = new ArrayList();

    private static File canonical(File f) throws Exception {
        return f.getCanonicalFile();
    }

    private void pressEnterOn(File file) throws Exception {
        panel.fileList.setSelectedIndex(indexOf(file));
        KeyEvent enter = new KeyEvent(panel.fileList, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
        KeyListener[] listeners = panel.fileList.getKeyListeners();
        for (int i = 0; i < listeners.length; i++) listeners[i].keyPressed(enter);
    }

    private int indexOf(File file) throws Exception {
        DefaultListModel model = (DefaultListModel) panel.fileList.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            if (canonical(FileListItem.getFile((FileListItem) model.get(i))).equals(canonical(file))) return i;
        }
        return -1;
    }

    private boolean listed(File file) throws Exception {
        return indexOf(file) >= 0;
    }

    @Test
    public void navigatesOpensAndRefreshes() throws Exception {
        File app = tmp.newFolder("app");
        ProjectPaths.initialize(app);
        AppDirectories.initDirectories(new File(app, "settings").getAbsolutePath());
        final File root = tmp.newFolder("root");
        final File sub = new File(root, "sub");
        assertTrue(sub.mkdir());
        final File a = new File(sub, "A.txt");
        assertTrue(a.createNewFile());
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    panel = new FileBrowserPanel(new FileSystemProvider());
                    panel.addListener(new FileChooserListener3() {
                        public void directoryChanged(File dir) {}
                        public void fileActivated(File file) { opened.add(file); }
                        public void filesSelected(File[] files) {}
                        public void filesPopup(File[] files, Component c, int x, int y) {}
                    });
                    panel.navigateTo(root);
                    assertEquals(canonical(root), canonical(panel.getCurrentDirectory()));
                    assertTrue(listed(sub));

                    pressEnterOn(sub);
                    assertEquals(canonical(sub), canonical(panel.getCurrentDirectory()));
                    assertTrue(listed(a));

                    pressEnterOn(a);
                    assertEquals(1, opened.size());
                    assertEquals(canonical(a), canonical((File) opened.get(0)));

                    panel.goBack();
                    assertEquals(canonical(root), canonical(panel.getCurrentDirectory()));

                    File b = new File(root, "B.txt");
                    assertTrue(b.createNewFile());
                    panel.addFile(root, b);
                    assertTrue(listed(b));
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) throw failure[0];
    }
}
