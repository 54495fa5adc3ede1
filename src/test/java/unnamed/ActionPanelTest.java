/*
 * Opens files through the shared main WindowManager and the ActionPanel windows it creates, then
 * drives them as a user would. Some tests run the actions bound to keys, some send key and mouse
 * events straight to a CodeView, and the last two use a Robot on the real screen. All Swing work
 * runs inside onEventThread, which rethrows failures on the test thread. Dialogs raised during a
 * test are answered by daemon threads that wait for them and click through invokeLater. The main
 * window and the temporary folder live for the whole class, so every test closes its window, and
 * any test that shows the main window hides it again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** A source file's window, opened from the main window: edit with undo and redo, save, close; bookmarks. */
public class ActionPanelTest {

    /**
     * The temporary folder that holds the settings and every file the tests write.
     */
    private static File dir;
    /**
     * Made once on the event thread before all tests and shared by them.
     */
    private static WindowManager main;

    @BeforeClass
    public static void mainWindowWithSettingsInATempFolder() throws Throwable {
        dir = Files.createTempDirectory("actionpanel").toFile();
        ProjectPaths.initialize(dir);
        AppDirectories.initDirectories(new File(dir, "settings").getAbsolutePath());
        onEventThread(new Body() {
            public void run() {
                main = new WindowManager(null, Preferences.getUserPrefs(), Preferences.getSystemPrefs(), null, null);
            }
        });
    }

    private static String read(File file) throws Exception {
        // read and write both use the default charset, so the ASCII test texts compare byte for
        // byte with the files.
        return new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
    }

    private static File write(String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(Charset.defaultCharset()));
        return file;
    }

    /** Runs {@code body} on the event thread and rethrows what it threw. */
    private static void onEventThread(final Body body) throws Throwable {
        // A one-slot array lets the Runnable pass a throwable back to the waiting thread. Catching
        // inside the Runnable keeps assertion errors as they are, instead of wrapped in the
        // InvocationTargetException that invokeAndWait would throw.
        final Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    body.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /**
     * Like Runnable, but its run may throw checked exceptions, which onEventThread passes on.
     */
    interface Body {
        void run() throws Exception;
    }

    /** Does what the window's key binding for {@code key} does. */
    private static void press(ActionPanel window, int key, int modifiers) {
        // Finds the action name bound to the key stroke in the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
        // map and runs that action with a null event. No focus or real key event is needed.
        Object name = window.editor.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .get(KeyStroke.getKeyStroke(key, modifiers));
        window.editor.getActionMap().get(name).actionPerformed(null);
    }

    @Test
    public void openFromMenuAndBrowserEditUndoSaveAndClose() throws Throwable {
        final File file = write("Hello.txt", "alpha\nbeta\n");
        onEventThread(new Body() {
            public void run() throws Exception {
                // Opening registers the window by file, so forFile finds it. Activating the same
                // file through the file watcher must reuse that window instead of opening a second
                // one.
                assertTrue(main.openFile(file, main, true, true, true, true, true));
                ActionPanel window = ActionPanel.forFile(file);
                assertEquals("alpha\nbeta\n", window.getText());
                assertFalse(window.isDirty());
                main.fileWatcher.fireFileActivated(file, true);
                assertSame(window, ActionPanel.forFile(file));

                // One typed character makes the window dirty. Undo and redo step back and forth
                // over it, and the save binding then writes the redone text and clears the dirty
                // state.
                window.editor.moveCaret(0, 0);
                window.editor.insertChar(null, 'x', false);
                assertTrue(window.isDirty());
                assertEquals("xalpha\nbeta\n", window.getText());
                window.editor.undo();
                assertEquals("alpha\nbeta\n", window.getText());
                window.editor.redo();
                // getMenuShortcutKeyMask gives the platform's menu modifier, Ctrl or Command, so
                // the same test runs on either platform.
                press(window, KeyEvent.VK_S, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
                assertFalse(window.isDirty());
                assertEquals("xalpha\nbeta\n", read(file));

                window.close(false);
                assertNull(ActionPanel.forFile(file));
                // After close, no window is registered for the file, and opening the folder path
                // itself gives no window.
                assertNull(ActionPanel.openFile(dir.getPath(), -1, 0, null, 0L, -1));
            }
        });
    }

    @Test
    public void aFileWithCrlfLineEndsIsEditedAtItsLineEndsAndSavedWithThem() throws Throwable {
        final File file = write("Crlf.txt", "one\r\ntwo\r\n");
        onEventThread(new Body() {
            public void run() throws Exception {
                ActionPanel window = ActionPanel.openFile(file.getPath(), -1, 0, main, 0L, -1);
                // The key events go straight to the view's handlers: End moves to the end of
                // "one", and 'X' is typed there.
                CodeView view = window.editor.lineViews[0];
                view.keyPressed(new KeyEvent(view.editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
                view.keyTyped(new KeyEvent(view.editor, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'X'));
                // In memory the lines end in '\n', although the file had "\r\n". Saving must write
                // "\r\n" back after each line.
                assertEquals("oneX\ntwo\n", window.getText());
                window.save();
                assertEquals("oneX\r\ntwo\r\n", read(file));
                window.close(false);
            }
        });
    }

    @Test
    public void ctrlXCVZYCutCopyPasteUndoRedoAndTheCutKeyRemovesTheSelection() throws Throwable {
        final File file = write("Keys.txt", "one two\n");
        onEventThread(new Body() {
            public void run() throws Exception {
                ActionPanel window = ActionPanel.openFile(file.getPath(), -1, 0, main, 0L, -1);
                int menu = java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
                window.editor.setSelection(1, 1, 1, 3, false, false, false, 0L);
                press(window, KeyEvent.VK_C, menu);
                window.gotoLine(1, 8);
                press(window, KeyEvent.VK_V, menu);
                assertEquals("one twoone\n", window.getText());
                press(window, KeyEvent.VK_Z, menu);
                assertEquals("one two\n", window.getText());
                press(window, KeyEvent.VK_Y, menu);
                // Redo brought back "one twoone". Columns 1 to 4 cover "one " with its space, so
                // cutting them leaves "twoone".
                window.editor.setSelection(1, 1, 1, 4, false, false, false, 0L);
                press(window, KeyEvent.VK_X, menu);
                assertEquals("twoone\n", window.getText());
                // the keyboard's own Cut key, as the text view hears it: the selection goes to the clipboard
                window.editor.setSelection(1, 1, 1, 3, false, false, false, 0L);
                CodeView view = window.editor.lineViews[0];
                // Columns 1 to 3 now cover "two". The view's own Cut key handler removes the text
                // and puts it on the clipboard, as the paste below shows.
                view.keyPressed(new KeyEvent(view.editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_CUT, KeyEvent.CHAR_UNDEFINED));
                assertEquals("one\n", window.getText());
                // Pasting at the caret, where the cut text began, restores "twoone".
                press(window, KeyEvent.VK_V, menu);
                assertEquals("twoone\n", window.getText());
                window.close(false);
            }
        });
    }

    @Test
    public void typingWhereAWindowOpensAtALineKeepsEveryCharacter() throws Throwable {
        final File file = write("Lost.java", "class T {\n        int s = 0;\n}\n");
        onEventThread(new Body() {
            public void run() throws Exception {
                ActionPanel window = ActionPanel.openDocument(file.getPath(), -1, 0, main, 2, 9, -1, -1, 0L, 0);
                CodeView view = window.editor.lineViews[0];
                String typed = "int t = 1;";
                for (int i = 0; i < typed.length(); i++) {
                    view.keyTyped(new KeyEvent(view.editor, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, typed.charAt(i)));
                }
                view.keyPressed(new KeyEvent(view.editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                assertEquals("class T {\n        int t = 1;\n        int s = 0;\n}\n", window.getText());
                window.close(false);
            }
        });
    }

    @Test
    public void toolBarAndPopupUndoRedoSaveAndSplitTheViews() throws Throwable {
        final File file = write("Split.txt", "one\ntwo\n");
        onEventThread(new Body() {
            public void run() throws Exception {
                ActionPanel window = ActionPanel.openFile(file.getPath(), -1, 0, main, 0L, -1);
                // The primary button is disabled until the text changes. Clicking it undoes the
                // typed 'x', which enables the secondary control. The secondary menu item then
                // redoes the change, and the tool bar's first button saves it.
                assertFalse(window.primaryButton.isEnabled());
                window.editor.insertChar(null, 'x', false);
                assertTrue(window.primaryButton.isEnabled() && window.primaryMenuItem.isEnabled());
                window.primaryButton.doClick();
                assertEquals("one\ntwo\n", window.getText());
                assertTrue(window.secondaryButton.isEnabled());
                window.secondaryMenuItem.doClick();
                ((javax.swing.JButton) window.getToolBar().getComponent(0)).doClick();
                assertFalse(window.isDirty());
                assertEquals("xone\ntwo\n", read(file));
                // the popup's split choice: one view, side by side, one above the other
                java.awt.Component[] items = window.editor.contextMenu.getComponents();
                int first = 0;
                while (!(items[first] instanceof javax.swing.JRadioButtonMenuItem)) {
                    first++;
                }
                ((javax.swing.AbstractButton) items[first + 1]).doClick();
                assertEquals(2, window.editor.lineViewCount);
                ((javax.swing.AbstractButton) items[first]).doClick();
                assertEquals(1, window.editor.lineViewCount);
                // the view's own split button: the popup marks the split it made (one above the other)
                window.editor.lineViews[0].actionButton.doClick();
                assertEquals(2, window.editor.lineViewCount);
                assertTrue(((javax.swing.AbstractButton) items[first + 2]).isSelected());
                window.close(false);
            }
        });
    }

    @Test
    public void theInsertKeyTurnsOverwriteOnAndOffAgain() throws Throwable {
        final File file = write("Insert.txt", "abc\n");
        onEventThread(new Body() {
            public void run() throws Exception {
                ActionPanel window = ActionPanel.openFile(file.getPath(), -1, 0, main, 0L, -1);
                CodeView view = window.editor.lineViews[0];
                // The first Insert turns overwrite on: 'x' replaces 'a', and statusLabel2 is
                // enabled. A second Insert turns it off, so 'y' is inserted before 'b' and the
                // label is disabled again.
                view.keyPressed(new KeyEvent(view.editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED));
                view.keyTyped(new KeyEvent(view.editor, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
                assertEquals("xbc\n", window.getText());
                assertTrue(window.statusLabel2.isEnabled());
                view.keyPressed(new KeyEvent(view.editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED));
                view.keyTyped(new KeyEvent(view.editor, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'y'));
                assertEquals("xybc\n", window.getText());
                assertFalse(window.statusLabel2.isEnabled() || window.editor.isOverwrite());
                window.close(false);
            }
        });
    }

    /** The text component as it paints itself. */
    private static int[] pixels(ActionPanel window) {
        // Paints into a 300 by 60 off-screen RGB image clipped to that size and returns its pixels
        // row by row, so two paints can be compared.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setClip(0, 0, 300, 60);
        window.editor.paint(g);
        g.dispose();
        return image.getRGB(0, 0, 300, 60, null, 0, 300);
    }

    @Test
    public void aSelectionIsShownAndTabIndentsItsLines() throws Throwable {
        final File file = write("Indent.txt", "one\ntwo\nthree\n");
        onEventThread(new Body() {
            public void run() throws Exception {
                // shown, so that the view has the screen's graphics to paint with
                main.setVisible(true);
                ActionPanel window = ActionPanel.openFile(file.getPath(), -1, 0, main, 0L, -1);
                CodeView view = window.editor.lineViews[0];
                // Selects from row 0 into row 1. The accessible selection must start at offset 0,
                // and the painted pixels must change once the selection is cleared, so the
                // selection is drawn. Tab then indents both selected lines by three spaces, and
                // Shift+Tab removes the indent.
                window.editor.selectRange(0, 0, 1, 1, false);
                int[] selected = pixels(window);
                assertEquals(0, view.editor.getAccessibleContext().getAccessibleText().getSelectionStart());
                window.editor.clearSelection();
                assertFalse(java.util.Arrays.equals(selected, pixels(window)));
                window.editor.selectRange(0, 0, 1, 1, false);
                view.keyPressed(new KeyEvent(view.editor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB, '\t'));
                assertEquals("   one\n   two\nthree\n", window.getText());
                view.keyPressed(new KeyEvent(view.editor, KeyEvent.KEY_PRESSED, 0, InputEvent.SHIFT_MASK, KeyEvent.VK_TAB, '\t'));
                assertEquals("one\ntwo\nthree\n", window.getText());
                window.close(false);
                main.setVisible(false);
            }
        });
    }

    @Test
    public void f9MakesTheStructureDiagramAndShiftF9TakesItOut() throws Throwable {
        final File file = write("Csd.c", "x = 1;\ny = f(x, a[2]);\n");
        onEventThread(new Body() {
            public void run() throws Exception {
                ActionPanel window = ActionPanel.openFile(file.getPath(), -1, 0, main, 0L, -1);
                window.document.setLanguageIndex(0);
                press(window, KeyEvent.VK_F9, 0);
                press(window, KeyEvent.VK_F9, InputEvent.SHIFT_MASK);
                // no diagram character has a glyph (blank hidden tables): the text stays as it was
                assertEquals("x = 1;\ny = f(x, a[2]);\n", window.getText());
                assertFalse(window.isDirty());
                window.close(false);
            }
        });
    }

    @Test
    public void bookmarkedLinesAreVisitedInTurn() throws Throwable {
        final File file = write("Marks.txt", "one\ntwo\nthree\nfour\n");
        onEventThread(new Body() {
            public void run() throws Exception {
                ActionPanel window = ActionPanel.openFile(file.getPath(), -1, 0, main, 0L, 2);
                assertEquals(1, window.getCaretLine());
                int menu = java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
                press(window, KeyEvent.VK_F2, menu);
                window.gotoLine(4, 1);
                press(window, KeyEvent.VK_F2, menu);
                window.gotoLine(1, 1);
                press(window, KeyEvent.VK_F4, 0);
                assertEquals(1, window.getCaretLine());
                press(window, KeyEvent.VK_F4, 0);
                assertEquals(3, window.getCaretLine());
                press(window, KeyEvent.VK_F4, InputEvent.SHIFT_MASK);
                assertEquals(1, window.getCaretLine());
                window.close(false);
            }
        });
    }

    @Test
    public void theBracketUnderTheMouseShowsItsPartner() throws Throwable {
        final File file = write("Brackets.java", "f(a[1]) {\n  x;\n}\n");
        final ActionPanel[] window = new ActionPanel[1];
        onEventThread(new Body() {
            public void run() {
                window[0] = ActionPanel.openFile(file.getPath(), -1, 0, main, 0L, 1);
                window[0].editor.lineViews[0].editor.requestFocusInWindow();
            }
        });
        // Polls up to 100 times, 20 ms apart, for the focus requested on the event thread, because
        // focus arrives later through the event queue. The test goes on once focus arrives or the
        // tries run out.
        for (int i = 0; i < 100 && !window[0].editor.lineViews[0].editor.hasFocus(); i++) {
            Thread.sleep(20);
        }
        onEventThread(new Body() {
            public void run() {
                CodeView view = window[0].editor.lineViews[0];
                // Moves over row 0, column 8, the '{' in "f(a[1]) {", with Ctrl held. That bracket
                // is recorded at row 0, column 8, and hoverLine must be row 2, where its partner
                // '}' is.
                int x = CodeView.charX(view, 0, 8) + 1;
                int y = CodeView.rowY(view, 0) + 2;
                view.mouseMoved(new MouseEvent(view.editor, MouseEvent.MOUSE_MOVED, 0, InputEvent.CTRL_MASK, x, y, 0, false));
                assertEquals(0, window[0].editor.bracketLine);
                assertEquals(8, window[0].editor.bracketCol);
                assertEquals(2, window[0].editor.hoverLine);
                assertEquals(0, window[0].editor.hitCount);
                window[0].close(false);
            }
        });
    }

    /** Answers the next question dialog: presses its first button, or closes it when {@code button} is -1. */
    private static void answer(final int button) {
        // A daemon thread waits for the next dialog found by DialogsTest.waitForDialog, then
        // answers it on the event thread through invokeLater. It must start before the call that
        // opens the modal dialog, because that call does not return until the dialog closes. Being
        // a daemon thread, it cannot keep the JVM alive if no dialog comes.
        Thread closer = new Thread() {
            public void run() {
                final Dialogs dialog = DialogsTest.waitForDialog(null);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (button < 0) {
                            dialog.dispatchEvent(new java.awt.event.WindowEvent(dialog, java.awt.event.WindowEvent.WINDOW_CLOSING));
                        } else {
                            ((javax.swing.JButton) dialog.buttonPanel.getComponent(button)).doClick();
                        }
                    }
                });
            }
        };
        closer.setDaemon(true);
        closer.start();
    }

    @Test(timeout = 30000)
    public void closingAChangedWindowAsksWhetherToSave() throws Throwable {
        final File file = write("Changed.txt", "text\n");
        onEventThread(new Body() {
            public void run() throws Exception {
                ActionPanel window = ActionPanel.openFile(file.getPath(), -1, 0, main, 0L, -1);
                window.editor.insertChar(null, '!', false);
                // Closing the question without choosing an answer cancels the close: the window
                // stays registered and the file keeps its old text.
                answer(-1);
                press(window, KeyEvent.VK_W, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
                assertSame(window, ActionPanel.forFile(file));
                assertEquals("text\n", read(file));
                // the question's buttons are blank hidden strings: its one button is "save"
                answer(0);
                // close(true) asks the question again, and the save answer writes "!text" before
                // the window is removed.
                window.close(true);
                assertNull(ActionPanel.forFile(file));
                assertEquals("!text\n", read(file));
            }
        });
    }

    @Test(timeout = 30000)
    public void aFileThatCantBeReadInItsCharsetOpensNoWindowAndKeepsItsBytes() throws Throwable {
        final File file = new File(dir, "Malformed.txt");
        // These bytes are not valid UTF-8. Opening them with that charset must show an error, open
        // no window and leave the file's bytes as they were.
        final byte[] bytes = {'a', (byte) 0xC3, '(', '\n', (byte) 0xFF, '\n'};
        Files.write(file.toPath(), bytes);
        onEventThread(new Body() {
            public void run() throws Exception {
                // the read's error message: its one button closes it
                answer(0);
                assertNull(ActionPanel.openDocument(file.getPath(), -1, 0, main, -1, -1, -1, -1, 0L,
                        java.nio.charset.StandardCharsets.UTF_8, 0));
                assertNull(ActionPanel.forFile(file));
                assertTrue(java.util.Arrays.equals(bytes, Files.readAllBytes(file.toPath())));
            }
        });
    }

    /** The file chooser of the dialog that shows next, once it shows. */
    private static javax.swing.JFileChooser waitForChooser() throws InterruptedException {
        // Polls every 50 ms, up to 200 times (about 10 seconds), for a showing JDialog whose
        // content pane's first component is a JFileChooser. Returns null if none shows in that
        // time.
        for (int tries = 0; tries < 200; tries++) {
            java.awt.Window[] windows = java.awt.Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                if (windows[i] instanceof javax.swing.JDialog && windows[i].isShowing()) {
                    java.awt.Container pane = ((javax.swing.JDialog) windows[i]).getContentPane();
                    if (pane.getComponentCount() > 0 && pane.getComponent(0) instanceof javax.swing.JFileChooser) {
                        return (javax.swing.JFileChooser) pane.getComponent(0);
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test(timeout = 30000)
    public void saveAsWritesTheChosenFileAndTheWindowShowsIt() throws Throwable {
        final File file = write("Original.txt", "one\n");
        // a name without a dot is written as typed
        final File copy = new File(dir, "Copy");
        // Started before Save As, because the modal chooser blocks that call until it closes. The
        // thread picks the copy and approves it on the event thread.
        Thread chooser = new Thread() {
            public void run() {
                try {
                    final javax.swing.JFileChooser c = waitForChooser();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            c.setSelectedFile(copy);
                            c.approveSelection();
                        }
                    });
                } catch (InterruptedException e) {
                    // the test times out
                }
            }
        };
        chooser.setDaemon(true);
        chooser.start();
        onEventThread(new Body() {
            public void run() throws Exception {
                ActionPanel window = ActionPanel.openFile(file.getPath(), -1, 0, main, 0L, -1);
                window.editor.insertChar(null, '2', false);
                // The menu modifier with Shift runs Save As. The edited text goes to the new file,
                // the original keeps its old text, and the window is now registered under the new
                // file only.
                press(window, KeyEvent.VK_S, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_MASK);
                assertEquals("2one\n", read(copy));
                assertEquals("one\n", read(file));
                assertSame(window, ActionPanel.forFile(copy));
                assertNull(ActionPanel.forFile(file));
                window.close(false);
            }
        });
    }

    /**
     * Shows the main window with {@code file} open in it and clicks, by the Robot, at {@code column}
     * of {@code row} of its text, which gives the text the focus.
     */
    private static ActionPanel clickInto(final File file, final int row, final int column, Robot robot) throws Throwable {
        final ActionPanel[] window = new ActionPanel[1];
        final Point[] point = new Point[1];
        // Shows the main window and opens the file, waits for pending events, then works out the
        // screen point of the character. The click there gives the text focus, which is checked
        // before returning.
        onEventThread(new Body() {
            public void run() {
                main.setVisible(true);
                window[0] = ActionPanel.openFile(file.getPath(), -1, 0, main, 0L, -1);
            }
        });
        robot.waitForIdle();
        onEventThread(new Body() {
            public void run() {
                CodeView view = window[0].editor.lineViews[0];
                point[0] = view.editor.getLocationOnScreen();
                // The offset of one pixel right and two down puts the point inside the character's
                // cell, not on its top-left corner.
                point[0].translate(CodeView.charX(view, row, column) + 1, CodeView.rowY(view, row) + 2);
            }
        });
        robot.mouseMove(point[0].x, point[0].y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        assertTrue(window[0].editor.lineViews[0].editor.hasFocus());
        return window[0];
    }

    /** Presses and releases {@code key} by the Robot, with {@code modifier} held unless it is 0. */
    private static void key(Robot robot, int modifier, int key) {
        if (modifier != 0) {
            robot.keyPress(modifier);
        }
        robot.keyPress(key);
        robot.keyRelease(key);
        if (modifier != 0) {
            robot.keyRelease(modifier);
        }
        // Waits for the events to be handled before the caller reads the text.
        robot.waitForIdle();
    }

    /** Closes {@code window} and hides the main window again. */
    private static void closeAndHide(final ActionPanel window) throws Throwable {
        onEventThread(new Body() {
            public void run() {
                window.close(false);
                main.setVisible(false);
            }
        });
    }

    @Test(timeout = 30000)
    public void ctrlEndFromTheEndOfALongerLineGoesToTheLastLinesEndAndTheNextKeyIsTyped() throws Throwable {
        File file = write("End.java", "x\npublic static void main(String[] args) {\nend");
        Robot robot = new Robot();
        // Starting at row 1, column 0, End goes to the end of the long line, and Ctrl+End goes to
        // the end of the last line, "end". Shift+1 then types '!' there, leaving the caret at row
        // 2, column 4.
        ActionPanel window = clickInto(file, 1, 0, robot);
        key(robot, 0, KeyEvent.VK_END);
        key(robot, KeyEvent.VK_CONTROL, KeyEvent.VK_END);
        key(robot, KeyEvent.VK_SHIFT, KeyEvent.VK_1);
        assertEquals("x\npublic static void main(String[] args) {\nend!", window.getText());
        assertEquals(2, window.getCaretLine());
        assertEquals(4, window.getCaretColumn());
        closeAndHide(window);
    }

    @Test(timeout = 30000)
    public void tabThenShiftTabOnSelectedLinesKeepsThemSelected() throws Throwable {
        File file = write("Outdent.txt", "alpha\nbeta\ngamma\ndelta\n");
        Robot robot = new Robot();
        ActionPanel window = clickInto(file, 1, 0, robot);
        // Ctrl+C puts the selection on the system clipboard
        java.awt.datatransfer.Clipboard clipboard = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
        // Two Shift+Down presses from the start of row 1 select "beta" and "gamma" as whole lines.
        // After Tab and Shift+Tab, the second copy must give the same text, so the same two lines
        // stay selected.
        key(robot, KeyEvent.VK_SHIFT, KeyEvent.VK_DOWN);
        key(robot, KeyEvent.VK_SHIFT, KeyEvent.VK_DOWN);
        key(robot, KeyEvent.VK_CONTROL, KeyEvent.VK_C);
        assertEquals("beta\ngamma\n", clipboard.getData(DataFlavor.stringFlavor));
        key(robot, 0, KeyEvent.VK_TAB);
        assertEquals("alpha\n   beta\n   gamma\ndelta\n", window.getText());
        key(robot, KeyEvent.VK_SHIFT, KeyEvent.VK_TAB);
        assertEquals("alpha\nbeta\ngamma\ndelta\n", window.getText());
        key(robot, KeyEvent.VK_CONTROL, KeyEvent.VK_C);
        assertEquals("beta\ngamma\n", clipboard.getData(DataFlavor.stringFlavor));
        closeAndHide(window);
    }
}
