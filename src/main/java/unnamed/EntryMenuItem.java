/*
 * Menu item labelled with a project's base name that keeps the project in a public field.
 */
package unnamed;

import javax.swing.JMenuItem;

class EntryMenuItem extends JMenuItem {
    public Project entry;

    EntryMenuItem(Project aliasEntry) {
        super(aliasEntry.getBaseName());

        this.entry = aliasEntry;
    }
}
