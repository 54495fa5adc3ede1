/*
 * Initializes project paths from the location of ShadowIconRenderer's class, then builds a 200 by
 * 200 frame kept in ShadowIconRenderer.frame, adds an ImagePanel2 tied to this runnable, and shows
 * it.
 */
package unnamed;

import javax.swing.WindowConstants;

class PreviewFrameStarter implements Runnable {
  public void run() {
    ProjectPaths.initialize(ClassLookup.getLocation(ShadowIconRenderer.class));
    ShadowIconRenderer.frame = new ScreenAwareFrame(null, WindowFlag.DEFAULT, null);
    // Closing the frame disposes of it rather than exiting the application.
    ShadowIconRenderer.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    ShadowIconRenderer.frame.setSize(200, 200);
    ImagePanel2 panel = new ImagePanel2(this);
    ShadowIconRenderer.frame.getContentPane().add(panel);
    ShadowIconRenderer.frame.setVisible(true);
  }
}
