package unnamed;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.io.Reader;

/**
 * Clipboard and drag-and-drop transfers that do not fail with an exception:
 * a busy system clipboard is tried again a few times, and data that cannot be
 * had gives null.
 */
public class TransferUtil {
    /** How often a busy clipboard is tried. */
    private static final int TRIES = 5;

    /**
     * No instances are made; every member is static.
     */
    private TransferUtil() {
    }

    /**
     * Puts {@code contents} on {@code clipboard}. With {@code retry} a busy
     * clipboard is tried again; if it stays busy the error is shown over
     * {@code parent} (when not null). Null contents (nothing selected) put nothing.
     */
    public static void transfer(Clipboard clipboard, Transferable contents, ClipboardOwner owner,
            boolean retry, Component parent) {
        // Example: with retry there are up to 5 tries with 4 pauses of 20 ms between them; without
        // retry there is one try and no pause.
        int tries = retry ? TRIES : 1;
        // The loop test only stops on null contents; the tries end through the returns inside the
        // catch.
        for (int i = 0; contents != null; i++) {
            try {
                clipboard.setContents(contents, owner);
                return;
            } catch (IllegalStateException e) {
                // i + 1 is the number of tries made so far.
                if (i + 1 >= tries) {
                    if (parent != null) {
                        Dialogs.showErrorMessage(parent, e.getMessage());
                    }
                    return;
                }
                pause();
            }
        }
    }

    public static void setContents(Clipboard clipboard, Transferable contents, ClipboardOwner owner,
            boolean retry, Component parent) {
        transfer(clipboard, contents, owner, retry, parent);
    }

    /**
     * The contents of {@code clipboard}, or null if it is empty or stays busy
     * (then the error is shown over {@code parent}, when not null).
     */
    public static Transferable getContents(Clipboard clipboard, Object requestor, boolean retry, Component parent) {
        int tries = retry ? TRIES : 1;
        // There is no loop test: every path returns, at the latest after the last try.
        for (int i = 0; ; i++) {
            try {
                return clipboard.getContents(requestor);
            } catch (IllegalStateException e) {
                if (i + 1 >= tries) {
                    if (parent != null) {
                        Dialogs.showErrorMessage(parent, e.getMessage());
                    }
                    return null;
                }
                pause();
            }
        }
    }

    public static Transferable readFrom(Clipboard clipboard, Object requestor, boolean retry, Component parent) {
        return getContents(clipboard, requestor, retry, parent);
    }

    /** The data of {@code contents} in {@code flavor}, or null if it has none or it cannot be read. */
    public static Object getData(Transferable contents, DataFlavor flavor) {
        // Checking support first avoids the exception path for flavors the contents do not have.
        if (contents == null || flavor == null || !contents.isDataFlavorSupported(flavor)) {
            return null;
        }
        try {
            return contents.getTransferData(flavor);
        } catch (Exception e) {
            // UnsupportedFlavorException, IOException, or an error of the source
            return null;
        }
    }

    public static Object getTransferData(Transferable contents, DataFlavor flavor) {
        return getData(contents, flavor);
    }

    public static Object read(Transferable contents, DataFlavor flavor) {
        return getData(contents, flavor);
    }

    public static Object extract(Transferable contents, DataFlavor flavor) {
        return getData(contents, flavor);
    }

    /** A reader of the text of {@code contents} in the text flavor {@code flavor}, or null. */
    public static Reader getReader(DataFlavor flavor, Transferable contents) {
        if (flavor == null || contents == null) {
            return null;
        }
        try {
            // getReaderForText throws for flavors that are not text and for data that cannot be
            // read; all such cases give null.
            return flavor.getReaderForText(contents);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Looks among {@code available} for a flavor that is one of
     * {@code accepted} (or, if that is null, any text flavor).
     *
     * @param contents where the text is read from unless {@code checkOnly}
     * @param checkOnly only tell whether there is such a flavor
     * @return with {@code checkOnly} the MIME type of the flavor found, else
     *         the text read in it; null if there is none or it cannot be read
     */
    public static String extractData(DataFlavor[] available, DataFlavor[] accepted, Transferable contents,
            boolean checkOnly) {
        if (available == null) {
            return null;
        }
        java.util.List found = new java.util.ArrayList();
        for (int i = 0; i < available.length; i++) {
            DataFlavor flavor = available[i];
            // With accepted null any text flavor counts; otherwise only a flavor equal to one in
            // accepted does.
            if (accepted == null ? flavor.isFlavorTextType() : contains(accepted, flavor)) {
                found.add(flavor);
            }
        }
        if (found.isEmpty()) {
            return null;
        }
        DataFlavor[] flavors = (DataFlavor[]) found.toArray(new DataFlavor[found.size()]);
        // selectBestTextFlavor can give null; then the first match, in the order of available, is
        // used.
        DataFlavor best = DataFlavor.selectBestTextFlavor(flavors);
        if (best == null) {
            best = flavors[0];
        }
        if (checkOnly) {
            return best.getMimeType();
        }
        Reader reader = getReader(best, contents);
        // With no reader, the data is taken directly and used only if it is a String.
        if (reader == null) {
            Object data = getData(contents, best);
            return (data instanceof String) ? (String) data : null;
        }
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        try {
            int n;
            // Reads until the end of the stream (-1); read gives 0 only for an empty buffer, and
            // this one is not empty.
            while ((n = reader.read(buffer)) > 0) {
                text.append(buffer, 0, n);
            }
        } catch (IOException e) {
            // On a read error any text read so far is dropped and null is returned.
            return null;
        } finally {
            try {
                // An error on close is ignored, since the text is already read or already given
                // up.
                reader.close();
            } catch (IOException e) {
            }
        }
        return text.toString();
    }

    public static String findFlavor(DataFlavor[] available, DataFlavor[] accepted, Transferable contents,
            boolean checkOnly) {
        return extractData(available, accepted, contents, checkOnly);
    }

    private static boolean contains(DataFlavor[] flavors, DataFlavor flavor) {
        for (int i = 0; i < flavors.length; i++) {
            if (flavors[i].equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    private static void pause() {
        try {
            // A short wait before the busy clipboard is tried again.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it; with the flag set, later
            // sleeps throw at once, so the remaining tries follow without waiting.
            Thread.currentThread().interrupt();
        }
    }
}
