/*
 * Thread helpers: sleepFor and sleep pause the current thread and swallow interruption.
 * interruptThread invokes a no-argument Thread method, found by reflection when the class loads,
 * on the given thread.
 */
package unnamed;

import java.lang.reflect.Method;

public final class ThreadUtil {
  /**
   * An InterruptedException ends the sleep early and is discarded; throwing it has already cleared
   * the thread's interrupted status.
   */
  private ThreadUtil() {} public static void sleepFor(int millis) { try {


      Thread.currentThread();
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      
    } }

  public static void sleep(int millis) {
    sleepFor(millis);
  }
  
  public static void interruptThread(Thread thread) {
    if (SLEEP_METHOD == null) {
      return;
    }
    // No arguments are passed, and any result of the call is ignored.
    ClassLoaderUtil.invokeMethod(SLEEP_METHOD, thread, null, new Object[0]);
  }
  
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) chars[0] ^= 0x2e;
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      switch (i % 5) {
      case 0: chars[i] ^= '7'; break;
      case 1: chars[i] ^= '\t'; break;
      case 2: chars[i] ^= '%'; break;
      case 3: chars[i] ^= 'o'; break;
      default: chars[i] ^= '.'; break;
      }
    }
    return new String(chars).intern();
  }

  /**
   * Looked up once at class load; a null result makes interruptThread do nothing.
   */
  private static Method SLEEP_METHOD
    = ClassLoaderUtil.getMethod(Thread.class, decode(toChars("")), null, new Class[0]);
        
}
