/*
 * Gives a base size together with the lowest and highest ratios a view allows.
 */
package unnamed;

import java.awt.Dimension;

public interface FileBrowserView {

  public abstract double getMinRatio();

  public abstract double getMaxRatio();

  public abstract Dimension getBaseSize();
}
