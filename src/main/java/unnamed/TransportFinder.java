/*
 * Picks the name of a JDI attaching-connector transport and remembers the answer for each
 * requested key in a static HashMap. Two candidate names live in strings, and the request or a
 * Windows check decides which one is preferred. The virtual machine manager's attaching connectors
 * are scanned: the preferred name is taken at once, else the fallback, else the first name seen.
 */
package unnamed;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.connect.AttachingConnector;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TransportFinder {
  /**
   * Keyed by the requested transport, which may be null because HashMap accepts a null key.
   */
  private static Map transportCache = new HashMap();
  static String[] strings = {
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")) };

  private TransportFinder() {
  }

  public static String findTransport(String transport) {
    String transportName;
    transportName = (String) transportCache.get(transport);
    if (transportName != null) {
      return transportName;
    }
    String preferredTransport,fallbackTransport;
    // strings[1] is preferred when the request is null and the Windows check passes, or when the
    // request equals strings[1]. Every other request prefers strings[0].
    if ( (transport == null && OsDetector.isWindowsSpecial()) ||
        strings[1].equals(transport)) {
      preferredTransport = strings[1];
      fallbackTransport = strings[0];
    }
    else {
      preferredTransport = strings[0];
      fallbackTransport = strings[1];
    }
    List connectors = Bootstrap.virtualMachineManager().attachingConnectors();
    if (connectors != null) {
      Iterator ptr = connectors.iterator();
      while (ptr.hasNext()) {
        AttachingConnector connector = (AttachingConnector) ptr.next();
        String name = connector.transport().name();
        // The first match with the preferred name ends the scan.
        if (name.equals(preferredTransport)) {
          transportName = name;
          break;
        }
        else if (transportName == null || name.equals(fallbackTransport)) {
          transportName = name;
        }
      }
    }
    // A null result is not cached, so a later call scans the connectors again.
    if (transportName != null) {
      transportCache.put(transport, transportName);
    }
    return transportName;
  }

  /**
   * XORs each char in place with a key that repeats every five positions, then interns the result.
   */
  private static String xorDecode(char[] array) {
    int index = 0;
    int limit = array.length;
    while (index < limit) {
      int param5;
      switch (index % 5) {
        case 0:
          param5 = 38;
          break;
        case 1:
          param5 = 96;
          break;
        case 2:
          param5 = 49;
          break;
        case 3:
          param5 = 31;
          break;
        default:
          param5 = 85;
      }
      array[index] = (char) (array[index] ^ param5);
      ++index;
    }
    return new String(array).intern();
  }

  private static char[] toXorChars(String in) {
    char[] chunk = in.toCharArray();
    // Only a one-char input is changed before decoding.
    if (chunk.length == 1) {
      chunk[0] = (char) ( (int) chunk[0] ^ 0x55);
    }
    return chunk;
  }
}
