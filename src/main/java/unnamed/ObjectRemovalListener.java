/*
 * Looks up the index stored for the tab record and removes the current view mode's entry from the
 * source's map in mapB, if it has one. It then stores the index in mapA under the source and
 * refreshes the source.
 */
package unnamed;

import java.util.Map;

class ObjectRemovalListener implements ViewEventCallback
{
  final WindowManager manager;

  ObjectRemovalListener(WindowManager initTabRecord)
  {
    this.manager = initTabRecord;
  }

  public void handle(EditorPanel2 source,
      DragHost tabRec)
  {
    // A record missing from indexBySlot gives null, which is still stored in mapA.
    Integer tabIdx = (Integer) this.manager.indexBySlot
        .get(tabRec);

    Map idMap = (Map) this.manager.mapB.get(source);

    if (idMap != null) {
      idMap.remove(this.manager.viewMode);
    }

    this.manager.mapA.put(source, tabIdx);

    source.refresh();
  }
}
