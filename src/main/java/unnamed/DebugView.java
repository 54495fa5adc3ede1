/*
 * An abstract event whose source is a DataSource and which supplies a DebugContext to its
 * receivers.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

public abstract class DebugView extends java.util.EventObject {

  public abstract DebugContext getDebugContext();

  public DebugView(DataSource dataSource) {
    super(dataSource);
  }
}
