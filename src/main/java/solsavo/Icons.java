package solsavo;

import java.awt.Color;
import java.util.EnumSet;

import javax.swing.Icon;

import unnamed.IconFactory;
import unnamed.IconFlag;
import unnamed.IconKind;

/**
 * Access to folder and file icons.
 */
public class Icons {
    /**
     * Empty flag set; each icon gets its own clone so callers cannot change the shared set.
     */
    private static EnumSet flags = EnumSet.noneOf(IconFlag.class);

    /**
     * Return a folder icon of the given size.
     */
    public static Icon getFolderIcon(int size) {
        // Square icon of the given size.
        return IconFactory.forKindWithFlags(IconKind.FOLDER, size, 0, flags.clone());
    }

    /**
     * Return a file icon of the given size,
     * with the given letter and accent color.
     */
    public static Icon getFileIcon(int size, char letter, Color accent) {
        // Width and height are both the given size.
        return IconFactory.create(size, size,
                letter, IconKind.FILE, accent, flags.clone());
    }
}
