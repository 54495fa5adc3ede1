package unnamed;

import javax.swing.WindowConstants;

class PreviewFrameStarter implements Runnable {
  public void run() {
    AppPaths.initialize(FileCleaner.forClass(ShadowIconRenderer.class));
    ShadowIconRenderer.frame = new AppFrame(null, WindowFlag.DEFAULT, null);
    ShadowIconRenderer.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    ShadowIconRenderer.frame.setSize(200, 200);
    PreviewPanel panel = new PreviewPanel(this);
    ShadowIconRenderer.frame.getContentPane().add(panel);
    ShadowIconRenderer.frame.setVisible(true);
  }
}
