/*
 * Static helpers that each wrap one JDK call (file timestamp, exit, garbage collection, monitor
 * wait and notify, stream skip, reflective access, Swing ancestor lookup) or one primitive or
 * reference comparison. The results of setLastModified and skip are discarded.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.AccessibleObject;

import javax.swing.SwingUtilities;

public class AccessChecker {

  public AccessChecker() {
  }

  public static void setModifiedTime(File file, long modified) {
    file.setLastModified(modified);
  }

  public static void exit(int code) {
    System.exit(code);
  }

  public static void runGc() {
    System.gc();
  }

  /**
   * The caller must hold the monitor of o, or wait throws IllegalMonitorStateException; the same
   * holds for notifyAll below.
   */
  public static void waitOn(Object o, long timeout) throws InterruptedException {
    o.wait(timeout);
  }

  public static void notifyAllOn(Object o) {
    o.notifyAll();
  }

  public static void skipBytes(InputStream input, int n) throws IOException {
    input.skip(n);
  }

  /**
   * Returns true at once if already accessible; otherwise any exception from setAccessible yields
   * false instead of propagating.
   */
  public static boolean makeAccessible(AccessibleObject accessible) {
    if (accessible.isAccessible()) {
      return true;
    }
    try {
      accessible.setAccessible(true);
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  public static Object findAncestor(Class clazz, Component component) {
    return SwingUtilities.getAncestorOfClass(clazz, component);
  }

  /**
   * Primitive == is used, so NaN never equals itself and 0.0 equals -0.0.
   */
  public static boolean equalsDouble(double a, double b) {
    return a == b;
  }

  public static boolean equalsFloat(float a, float b) {
    return a == b;
  }

  /**
   * Compares references, not string contents.
   */
  public static boolean sameString(String a, String b) {
    return a == b;
  }
}
