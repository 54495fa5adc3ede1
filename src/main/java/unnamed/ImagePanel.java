/*
 * Draws the splash window's buffered image, scaled from its width and height to its scaled width
 * and height, and paints nothing while that buffer is null.
 */
package unnamed;

import java.awt.Graphics;

import javax.swing.JPanel;

class ImagePanel extends JPanel {
  ImagePanel(SplashWindow rsw, boolean doubleBuffered) {
    super(doubleBuffered);
    this.splashWindow = rsw;
  }

  @Override
  public void paint(Graphics g) {
    if (splashWindow.buffer!=null) {
      g.drawImage(splashWindow.buffer, 0, 0, splashWindow.scaledWidth, splashWindow.scaledHeight,
                  0, 0, splashWindow.width, splashWindow.height, null);
    }

  }

  final SplashWindow splashWindow;
}
