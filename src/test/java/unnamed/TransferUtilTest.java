package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import org.junit.Test;

/** The clipboard and drop transfers the editor's cut, copy, paste and drop rest on. */
public class TransferUtilTest {

    @Test
    public void contentsGoOnTheClipboardAndTextComesBackInAnyTextFlavor() {
        Clipboard clipboard = new Clipboard("test");
        TransferUtil.transfer(clipboard, new StringSelection("a\nb"), null, true, null);
        Transferable contents = TransferUtil.readFrom(clipboard, null, true, null);
        assertEquals("a\nb", TransferUtil.getData(contents, DataFlavor.stringFlavor));
        assertEquals("a\nb", TransferUtil.extractData(contents.getTransferDataFlavors(), null, contents, false));
        assertEquals(DataFlavor.stringFlavor.getMimeType(),
                TransferUtil.findFlavor(contents.getTransferDataFlavors(), new DataFlavor[] {DataFlavor.stringFlavor},
                        null, true));
    }

    @Test
    public void missingDataGivesNull() {
        Transferable contents = new StringSelection("x");
        assertNull(TransferUtil.getData(contents, DataFlavor.javaFileListFlavor));
        assertNull(TransferUtil.getData(null, DataFlavor.stringFlavor));
        assertNull(TransferUtil.extractData(new DataFlavor[] {DataFlavor.javaFileListFlavor}, null, contents, true));
        assertNull(TransferUtil.getContents(new Clipboard("empty"), null, false, null));
    }
}
