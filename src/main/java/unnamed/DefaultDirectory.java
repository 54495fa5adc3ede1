package unnamed;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.filechooser.FileSystemView;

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

  /** Returns the default directory, or the file system's default one when
    * none is set or it no longer exists. */
  public static File get() {
    if (file != null && file.isDirectory()) {
      return file;
    }
    return FileSystemView.getFileSystemView().getDefaultDirectory();
  }

  /** Returns the size of drag cursors, which follows the font height. */
  public static int getPreferredCursorSize() {
    return getFontSize();
  }

  public static int getFontSize() {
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
