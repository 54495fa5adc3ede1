/*
 * Runnable that applies a captured TreePath as the MenuHelper's selection when it runs.
 */
package unnamed;

import javax.swing.tree.TreePath;

class SelectPathTask implements Runnable {
    public void run() {
        outer.setSelectionPath(path);
    }

    SelectPathTask(MenuHelper menuhelper, TreePath treepath) {
        super();
        outer = menuhelper;
        path = treepath;
    }

    final MenuHelper outer;
    final TreePath path;
}
