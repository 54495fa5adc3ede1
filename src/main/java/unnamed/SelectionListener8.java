/*
 * A callback interface that receives a CycleEvent when a cycling button changes its state.
 */
package unnamed;

import java.util.EventListener;

public interface SelectionListener8 extends EventListener {
  void selectionChanged(CycleEvent event);
}
