package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * What a class diagram's file lists lead to: the sources of its classes open
 * in source windows (at the lines a search found), sources it found or that
 * were dropped on it join its project, and a changed diagram is kept with the
 * project.
 */
class DiagramSourceHandler implements FileListHandler {
    final Comparators owner;

    DiagramSourceHandler(Comparators owner) {
        this.owner = owner;
    }

    /** Opens each file in its source window. */
    public void setFiles(List files) {
        for (int i = 0; i < files.size(); i++) {
            // A line of -1 means no line is selected.
            open(((File) files.get(i)).getPath(), -1);
        }
    }

    /** Adds the files to the project and reads the project's classes again. */
    public void addFiles(List files) {
        // Without an app there is no project to add to, so the files are dropped.
        if (owner.app == null) {
            return;
        }
        // The classes are read again only when adding succeeded.
        if (owner.app.addFiles(files, false, FileKind.SOURCE, owner.getParentComponent())) {
            owner.refresh(false);
        }
    }

    /** Keeps a changed diagram with its project. */
    public void setFlag(boolean changed) {
        if (changed && owner.app != null) {
            owner.app.save();
        }
    }

    /** Opens the files of the selected classes. */
    public void showItems(Collection items, Component component) {
        for (Iterator i = items.iterator(); i.hasNext();) {
            open(((File) i.next()).getPath(), -1);
        }
    }

    /** Opens the file at the first of the lines; null or no lines opens it where it was. */
    public void setNamedList(String fieldName, List obs) {
        // The list holds Integer line numbers, and only the first is used.
        open(fieldName, obs == null || obs.isEmpty() ? -1 : ((Integer) obs.get(0)).intValue());
    }

    /**
     * The flag is ignored.
     */
    public void setNamedListFlag(String fieldName, List obs, boolean flag) {
        setNamedList(fieldName, obs);
    }

    /** Opens the file at the line. */
    public void setNamedInt(String fieldName, int val) {
        open(fieldName, val);
    }

    /**
     * A line below zero opens the file without moving the selection.
     */
    private void open(String path, int line) {
        ActionPanel window = ActionPanel.openFile(path, -1, 0, owner.getParentComponent(), 0L, line);
        // openFile may return null; then nothing is selected.
        if (window != null && line >= 0) {
            window.select(line, true);
        }
    }
}
