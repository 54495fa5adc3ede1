package unnamed;

import java.awt.Dimension;

public interface FileBrowserView {

  public abstract double getZoom();

  public abstract double getOffset();

  public abstract Dimension getPreferredSize();
}
