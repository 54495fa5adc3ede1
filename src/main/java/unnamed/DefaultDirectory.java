package unnamed;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class DefaultDirectory
{
  private static File file;
  static JComponent sizer;
  static boolean measured;
  private static int height;

  public static void setFile(File initPath)
  {
    file = initPath;
  }

  public static File getFile() {
    return file;
  }

  public static int getHeight2() {
    if (measured) {
      return height;
    }

    if (sizer == null) {
      sizer = new JLabel("");
      sizer.revalidate();
      EventBus.register(new LookAndFeelRefresher());
    }

    height = sizer.getFontMetrics(sizer.getFont()).getHeight();

    measured = true;
    return height;
  }
}
