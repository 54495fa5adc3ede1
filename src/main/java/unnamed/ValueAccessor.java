package unnamed;

import java.io.File;

/**
 * Renames a document window's document: an unsaved one takes the new name,
 * a saved one has its file renamed in its folder (keeping its extension).
 */
class ValueAccessor
{
    final DocumentWindow window;

    ValueAccessor(DocumentWindow window)
    {
        this.window = window;
    }

    /** Gives the document a new name; returns false if the file could not be renamed. */
    boolean setValue(String name)
    {
        File file = window.documentFile;
        // An unsaved document has no file: only its shown name changes, and it is marked modified
        // so it gets saved.
        if (file == null)
        {
            window.displayName = name;
            window.setModified(true);
            return true;
        }
        File target = new File(file.getParentFile(), name + FileListUtil.getExtension());
        // An existing file is never overwritten, and a failed rename leaves the document on its
        // old file.
        if (target.exists() || !file.renameTo(target))
            return false;
        window.setDocumentFile(target);
        FileRemover.fireFileAdded(target);
        return true;
    }
}
