package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

public abstract class DebugView extends ViewerBase {

  public abstract DebugContext getDebugContext();

  public DebugView(DataSource dataSource) {
    super(dataSource);
  }
}
