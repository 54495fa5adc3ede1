package unnamed;

import java.awt.datatransfer.Transferable;

/**
 * A form of the clipboard's text that a paste can take: the program's own
 * form (text with its diagram and styles), rich text, plain text or text
 * data; {@link #ANY} takes the first of them that the clipboard has.
 */
public enum TransferMode implements EnumDefault {
    /** The first form the clipboard has, in the order below. */
    ANY,
    /** The program's own form. */
    INTERNAL,
    /** Rich text, read into text with styles. */
    RICH_TEXT,
    /** Plain text. */
    PLAIN_TEXT,
    /** Text of any other text flavor. */
    TEXT_DATA;

    /** Whether the mode is left out of the list of forms the user picks from: {@link #ANY} is. */
    public static boolean isRestricted(TransferMode mode) {
        return mode == ANY;
    }

    public String getLabel() {
        return name();
    }

    /** Whether {@code contents} has text in this form. */
    public boolean hasData(Transferable contents) {
        // Reads the whole data only to test for it, so this costs as much as getTransferData.
        return getTransferData(contents) != null;
    }

    /** The text of {@code contents} in this form, or null if it has none. */
    public TextBuffer getTransferData(Transferable contents) {
        if (contents == null) {
            return null;
        }
        switch (this) {
        case INTERNAL:
            // Only a TextBuffer counts; data of this flavor in any other type gives null.
            Object data = TransferUtil.getData(contents, EncryptedClipboardSelection.getFlavor());
            return (data instanceof TextBuffer) ? (TextBuffer) data : null;
        case RICH_TEXT:
            return ActionPanel2.readPlainText(contents);
        case PLAIN_TEXT:
            return ActionPanel2.readTextFlavor(contents);
        case TEXT_DATA:
            return ActionPanel2.readTextData(contents);
        default:
            // ANY tries the other modes in declaration order and skips itself, so it never calls
            // itself. Reordering the constants changes which form wins.
            TransferMode[] modes = values();
            for (int i = 0; i < modes.length; i++) {
                if (modes[i] != ANY) {
                    TextBuffer text = modes[i].getTransferData(contents);
                    if (text != null) {
                        return text;
                    }
                }
            }
            return null;
        }
    }
}
