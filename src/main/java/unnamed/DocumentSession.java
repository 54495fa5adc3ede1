/*
 * Declares the operations on an open document: refresh, path setting, saving, modified state, text
 * access and discard.
 */
package unnamed;

public interface DocumentSession {
    void refresh();

    void setPaths(String filePath, String savePath, boolean keepNames);

    void save();

    void setModified(boolean modified);

    boolean isDirty();

    String getText();

    void discard();
}
