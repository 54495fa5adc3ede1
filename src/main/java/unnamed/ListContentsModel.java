package unnamed;

import javax.swing.AbstractListModel;

class ListContentsModel extends AbstractListModel {

    final EntryStoreEditor outer;

    public int getSize() {
        return EntryStore.getEntries(outer.store).size();
    }

    public Object getElementAt(int i) {
        return EntryStore.getEntries(outer.store).get(i);
    }

    public void notifyChanged() {
        int i = getSize() - 1;
        fireContentsChanged(this, 0, i);
    }

    private ListContentsModel(EntryStoreEditor editor) {
        super();
        outer = editor;
    }

    ListContentsModel(EntryStoreEditor editor, SettingsSection section) {
        this(editor);
    }
}
