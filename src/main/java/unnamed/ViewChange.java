package unnamed;

import java.util.EventObject;

/** Tells the listeners of an {@link ActionPanel2} what undo and redo would now do. */
public class ViewChange extends EventObject {
    private final String undoName;
    private final String redoName;
    private final boolean canUndo;
    private final boolean canRedo;

    /**
     * canUndo and canRedo say whether each step is possible now; the names describe the edits that
     * undo and redo would act on.
     */
    public ViewChange(ActionPanel2 source, String undoName, String redoName, boolean canUndo, boolean canRedo) {
        super(source);
        this.undoName = undoName;
        this.redoName = redoName;
        this.canUndo = canUndo;
        this.canRedo = canRedo;
    }

    /** The name of the edit undo would take back. */
    public String getUndoName() {
        // The name of the edit undo takes back; meaningful only while canUndo is true.
        return undoName;
    }

    /** The name of the edit redo would do again. */
    public String getRedoName() {
        return redoName;
    }

    public boolean canUndo() {
        return canUndo;
    }

    public boolean canRedo() {
        return canRedo;
    }
}
