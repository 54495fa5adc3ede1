/*
 * Walks a subdirectory under each root, adding the root folder and each archive directly in it to
 * a fresh PluginClassLoader, and reports entries whose names end with a target name plus a fixed
 * suffix to a LaunchListener. scan makes one loader and one visited set per root; scanDirectory
 * recurses through folders, building dotted package names from folder names, and lists the entries
 * of root-level archives; maybeLaunch filters each candidate. A failure to open an archive is
 * reported through handleArgs and the scan goes on.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.AccessController;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ClassPathScanner {

  public static void scan(List roots, 
                          String subdirectory, 
                          LaunchListener listener, 
                          String targetName) {
    // An empty subdirectory skips every root; nothing found under one root is shared with the
    // next, since each root gets its own loader and visited set.
    for (int i = 0; i < roots.size() && subdirectory.length() > 0; i++) {
      // The loader comes from PrivilegedFactory run inside AccessController.doPrivileged, and the
      // returned object is cast here.
      PluginClassLoader loader 
        = (PluginClassLoader)AccessController.doPrivileged(new PrivilegedFactory());
      scanDirectory(new File((String) roots.get(i), subdirectory),
                    loader, null, new HashSet(), listener, targetName);
    }
  }

  private static void scanDirectory(File dir, 
                                    PluginClassLoader loader, String packageName, 
                                    Set visited, 
                                    LaunchListener listener, String targetName) {
    // Stops a directory already seen under this root from being scanned twice.
    if (visited.contains(dir)) { 
      return; 
    }
    visited.add(dir);
    // A null package name marks the scan root, so only the root folder is added as a URL; URL
    // conversion errors are ignored.
    if ( packageName == null ) {
      try {
        loader.addUrl(dir.toURI().toURL());
      } catch (MalformedURLException|IllegalArgumentException e) { }
    }
    File[] contents = dir.listFiles();
    // listFiles gives null when dir is not a readable directory; that and an empty folder both end
    // this call.
    if (contents == null || contents.length == 0) {
      return;
    }
    for (int i = 0; i < contents.length; i++) {
      if (contents[i].isDirectory()) {
        // Package names grow per level: folder a under the root gives "a", and a/b below it gives
        // "a.b".
        if (packageName == null) {
          scanDirectory(contents[i], loader, contents[i].getName(), 
                        visited, listener, targetName);
        } 
        else { 
          scanDirectory(contents[i], loader, 
                        packageName + '.' + contents[i].getName(),
                        visited, listener, targetName); 
        }
      } 
      else {
        String basename = contents[i].getName();
        String location = new File(dir, basename).getAbsolutePath();
        // Archives count only directly in the root (packageName null); one inside a package folder
        // falls through to the suffix test below.
        if (StringUtils.endsWithIgnoreCase(basename, strings[2]) 
            && packageName == null) {
          try {
            loader.addUrl(contents[i].toURI().toURL());
          } catch (MalformedURLException|IllegalArgumentException e) {}
          JarFile jar = null;
          try {
            jar = new JarFile(contents[i]);
          } catch (IOException e) { 
            // The message is strings[1], the path and strings[3] joined, with the exception
            // message as a second argument; the next file is then scanned.
            listener.handleArgs(new String[] {strings[1] 
                                              + contents[i].getPath()
                                              + strings[3],
                                              e.getMessage()});
            continue;
          }
          Enumeration entries = jar.entries();
          while (entries.hasMoreElements()) {
            String entryName 
              = ((JarEntry)entries.nextElement()).getName();
            if (!StringUtils.endsWithIgnoreCase(entryName, 
                                         strings[0])) 
              continue; 
            String pkgName = null;
            // Entry paths use '/' (47): "x/y/Name" gives package "x.y", while an entry with no
            // slash keeps a null package.
            int index = entryName.lastIndexOf(47);
            if (index >= 0) {
              pkgName = entryName.substring(0, index)
                .replace('/', '.');
            }
            maybeLaunch(entryName, pkgName, location, 
                        loader, targetName, listener);
          }
          // Closes the archive once all of its entries have been listed.
          FileUtil.closeZip(jar);
        } else if (StringUtils.endsWithIgnoreCase(basename, strings[0])) { 
          maybeLaunch(basename, packageName, location, 
                      loader, targetName, listener);
        } 
      }
    } 
  }

  private static void maybeLaunch(String name, 
                                  String pkgName, 
                                  String location, 
                                  ClassLoader loader, 
                                  String targetName, 
                                  LaunchListener listener) {
    // Any name containing character code 36 is skipped.
    if (name.indexOf(36) >= 0) {
      return;
    }
    // The name must end with targetName followed by the fixed suffix; with targetName "Plugin",
    // "MyPlugin" plus the suffix passes and "PluginX" plus the suffix does not.
    if (!name.endsWith(targetName + strings[0])) {
      return;
    }
    listener.launch(name, pkgName, location, loader);
  }

  private static String[] strings = {decode(toChars("")), 
                                     decode(toChars("")), 
                                     decode(toChars("")), 
                                     decode(toChars(""))};

  /**
   * Single-character input is XORed with 'o' first; decode then XORs every char in place with a
   * mask chosen by index modulo 5 and interns the result.
   */
  private static char[] toChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) chars[0] ^= 'o';
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      switch (i % 5) {
      case 0: chars[i] ^= '\020'; break;
      case 1: chars[i] ^= '\030'; break;
      case 2: chars[i] ^= '\n'; break;
      case 3: chars[i] ^= 'n'; break;
      default: chars[i] ^= 'o'; break;
      }
    }
    return new String(chars).intern();
  }
}
