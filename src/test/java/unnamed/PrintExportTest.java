package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Printing and export of a source window's text as EditorPanel and the source window's popup ask
 * for them: to a PostScript file, as RTF, to the clipboard as RTF, through the print service, and
 * through the Java printing service's printer job (here one that renders the pages into an image
 * without asking). The PostScript operators and RTF control words are blank in this program,
 * so the files carry the text without them.
 */
public class PrintExportTest {
    private static File dir;
    private static Preferences prefs;

    @BeforeClass
    public static void setUp() throws Exception {
        dir = Files.createTempDirectory("print").toFile();
        ProjectPaths.initialize(dir);
        AppDirectories.initDirectories(new File(dir, "settings").getAbsolutePath());
    }

    // made in the tests, which have a time limit: a settings message at first load would wait for a click
    private static Preferences prefs() {
        if (prefs == null) {
            prefs = new Preferences(0);
        }
        return prefs;
    }

    private static ActionPanel2 panel(String text) {
        ActionPanel2 panel = new ActionPanel2(prefs(), null, false, false);
        panel.setText(text.toCharArray(), null, text.length(), null, false, false);
        // as in a source window: the renderer of its colours and glyphs is made when it is painted
        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.getContentPane().add(panel);
        frame.pack();
        panel.paint(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics());
        return panel;
    }

    @Test(timeout = 60000)
    public void printToAPostScriptFileWritesTheTextPageByPage() throws Exception {
        File file = new File(dir, "out.ps");
        assertTrue(PrintExporter.saveFile(PrintFormat.PRINT_PS_FILE, file, null, false, prefs(), panel("first\nsecond"), "T.java"));
        String ps = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        assertTrue(ps.contains("(first)"));
        assertTrue(ps.contains("(second)"));
    }

    @Test(timeout = 60000)
    public void aPostScriptFileWhoseLayoutFailsIsNotWrittenNorReportedSaved() throws Exception {
        File file = new File(dir, "wide.ps");
        double left = prefs().getDoubleValue(26);
        // a left margin as wide as the page leaves no room for a column
        prefs().setDoubleValue(26, prefs().getDoubleValue(22));
        try {
            assertFalse(PrintExporter.saveFile(PrintFormat.PRINT_PS_FILE, file, null, false, prefs(), panel("first"), "T.java"));
        } finally {
            prefs().setDoubleValue(26, left);
        }
        assertFalse(file.exists());
    }

    @Test(timeout = 60000)
    public void exportRtfWritesTheTextEscaped() throws Exception {
        File file = new File(dir, "out.rtf");
        assertTrue(PrintExporter.saveFile(PrintFormat.PRINT_RTF, file, null, false, prefs(), panel("a{b}\tc"), "T.java"));
        String rtf = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        assertTrue(rtf.contains("a"));
        assertTrue(rtf.contains("7b"));
        assertTrue(rtf.contains("7d"));
    }

    @Test(timeout = 60000)
    public void copyAsRtfHandsTheRtfToTheClipboard() throws Exception {
        ActionPanel2 panel = panel("word");
        panel.setSelection(0, 0, 0, 4, false);
        java.awt.datatransfer.Transferable selection = panel.getTransferable();
        InputStream in = null;
        for (java.awt.datatransfer.DataFlavor flavor : selection.getTransferDataFlavors()) {
            if (in == null && flavor.getRepresentationClass() == InputStream.class) {
                in = (InputStream) selection.getTransferData(flavor);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0;) {
            out.write(b);
        }
        assertTrue(out.toString("ISO-8859-1").contains("word"));
    }

    @Test(timeout = 60000)
    public void printThroughTheJavaPrinterJobPrintsEachPage() throws Exception {
        // the job PrintExporter keeps for the Java printing service; this one prints without a dialog
        java.lang.reflect.Field job = PrintExporter.class.getDeclaredField("printerJob");
        job.setAccessible(true);
        job.set(null, new ImagePrinterJob());
        ImagePrinterJob.pages = 0;
        assertTrue(PrintExporter.saveFile(PrintFormat.PRINT_JAVA, null, null, false, prefs(), panel("one\ntwo\fpage two"), "T.java"));
        assertEquals(2, ImagePrinterJob.pages);
    }

    /** The showing window of {@code type}, once it shows. */
    private static java.awt.Window waitFor(Class type) throws InterruptedException {
        for (int tries = 0; tries < 200; tries++) {
            java.awt.Window[] windows = java.awt.Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                if (windows[i].isShowing() && (type.isInstance(windows[i]) || windows[i] instanceof javax.swing.JDialog
                        && type.isInstance(((javax.swing.JDialog) windows[i]).getContentPane().getComponent(0)))) {
                    return windows[i];
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Clicks the item of the source window's popup that shows {@code icon}, on the event thread. */
    private static void click(final ActionPanel window, final IconName icon) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                java.awt.Component[] items = window.editor.contextMenu.getComponents();
                for (int i = 0; i < items.length; i++) {
                    if (items[i] instanceof JMenuItem && ((JMenuItem) items[i]).getIcon() == IconLoader.getIcon(icon)) {
                        ((JMenuItem) items[i]).doClick();
                        return;
                    }
                }
            }
        });
    }

    /** Picks {@code target} in the export chooser the last click showed. */
    private static void choose(final File target) throws Exception {
        final FileChooserDialog chooser = (FileChooserDialog) ((JDialog) waitFor(FileChooserDialog.class)).getContentPane().getComponent(0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chooser.setSelectedFile(target);
                chooser.approveSelection();
            }
        });
    }

    @Test(timeout = 60000)
    public void theSourceWindowsPopupWritesPostScriptAndRtfFilesAndStartsAPrintJob() throws Exception {
        // outside the program's own folder, where writing would first be questioned
        File docs = Files.createTempDirectory("docs").toFile();
        final File source = new File(docs, "Window.java");
        Files.write(source.toPath(), "first\nsecond\n".getBytes("ISO-8859-1"));
        final ActionPanel[] window = new ActionPanel[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new WindowManager(null, Preferences.getUserPrefs(), Preferences.getSystemPrefs(), null, null);
                window[0] = ActionPanel.openFile(source.getPath(), -1, 0, null, 0L, -1);
            }
        });
        File ps = new File(docs, "window.ps");
        click(window[0], IconName.EXTRACT);
        choose(ps);
        assertTrue(new String(Files.readAllBytes(ps.toPath()), "ISO-8859-1").contains("(second)"));
        final File rtf = new File(docs, "window.rtf");
        click(window[0], IconName.HIDDEN);
        choose(rtf);
        assertTrue(new String(Files.readAllBytes(rtf.toPath()), "ISO-8859-1").contains("second"));
        // the overwrite question declined, then the chooser's Cancel: nothing is asked again or written
        Files.write(rtf.toPath(), "kept".getBytes("ISO-8859-1"));
        click(window[0], IconName.HIDDEN);
        final FileChooserDialog chooser = (FileChooserDialog) ((JDialog) waitFor(FileChooserDialog.class)).getContentPane().getComponent(0);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                chooser.setSelectedFile(rtf);
                chooser.approveSelection();
            }
        });
        final Dialogs question = DialogsTest.waitForDialog(null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                question.dispatchEvent(new java.awt.event.WindowEvent(question, java.awt.event.WindowEvent.WINDOW_CLOSING));
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                chooser.cancelSelection();
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                java.awt.Window[] windows = java.awt.Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    assertFalse(windows[i] instanceof Dialogs && windows[i].isShowing());
                }
            }
        });
        assertEquals("kept", new String(Files.readAllBytes(rtf.toPath()), "ISO-8859-1"));
        // no printer here: the print service has none to offer, and the code says so in its own message
        click(window[0], IconName.PRINT);
        final java.awt.Window message = waitFor(Dialogs.class);
        assertTrue(message != null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                message.dispose();
            }
        });
    }

    /** A printer job whose print dialog says yes and which renders the pages into an image. */
    public static class ImagePrinterJob extends PrinterJob {
        static int pages;
        private Printable printable;
        private PageFormat format = new PageFormat();

        public void setPrintable(Printable painter) {
            printable = painter;
        }

        public void setPrintable(Printable painter, PageFormat format) {
            printable = painter;
            this.format = format;
        }

        public void setPageable(Pageable document) {
        }

        public boolean printDialog() {
            return true;
        }

        public PageFormat pageDialog(PageFormat page) {
            return page;
        }

        public PageFormat defaultPage(PageFormat page) {
            return (PageFormat) page.clone();
        }

        public PageFormat validatePage(PageFormat page) {
            return page;
        }

        public void print() throws java.awt.print.PrinterException {
            BufferedImage image = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
            while (true) {
                Graphics g = image.getGraphics();
                int result = printable.print(g, format, pages);
                g.dispose();
                if (result != Printable.PAGE_EXISTS) {
                    break;
                }
                pages++;
            }
        }

        public void setCopies(int copies) {
        }

        public int getCopies() {
            return 1;
        }

        public String getUserName() {
            return "";
        }

        public void setJobName(String name) {
        }

        public String getJobName() {
            return "";
        }

        public void cancel() {
        }

        public boolean isCancelled() {
            return false;
        }
    }
}
