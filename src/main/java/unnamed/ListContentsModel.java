/*
 * List model that holds no copy and reads the archive dialog's current libs from SettingsStore on
 * every call. Size and elements therefore follow the store at that moment, and notifyChanged is
 * how callers tell listeners the whole range may have changed.
 */
package unnamed;

import javax.swing.AbstractListModel;

class ListContentsModel extends AbstractListModel {

    final ArchiveDialog outer;

    public int getSize() {
        return SettingsStore.getCurrentLibs(outer.model).size();
    }

    public Object getElementAt(int i) {
        return SettingsStore.getCurrentLibs(outer.model).get(i);
    }

    public void notifyChanged() {
        // For an empty list this gives an end index of -1.
        int i = getSize() - 1;
        fireContentsChanged(this, 0, i);
    }

    private ListContentsModel(ArchiveDialog editor) {
        super();
        outer = editor;
    }

    ListContentsModel(ArchiveDialog editor, SettingsSection section) {
        this(editor);
    }
}
