/*
 * A label that, whenever Swing asks for its painting Graphics, first applies text rendering hints
 * chosen by its antialias flag, and keeps a reference to its owning config editor.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;

public class AntialiasedComponent extends ParentScaledLabel {
  AntialiasedComponent(final ConfigEditor optionsDialog, String noAntialias, String antialias) {
    super(noAntialias, antialias);
    this.optionsDialog = optionsDialog;
  }

  @Override
  public Graphics getComponentGraphics(Graphics g) {
    // The cast assumes Swing hands over a Graphics2D; the hints follow the current antialias value
    // at each paint, so changing the flag affects the next repaint.
    AwtSwingUtils.applyTextHints(this.getToolkit(), (Graphics2D) g, this.antialias);
    return g;
  }

  public boolean antialias;

  final ConfigEditor optionsDialog;
}
