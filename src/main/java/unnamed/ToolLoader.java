/*
 * Scans plugin jars for tool classes and builds each tool through a constructor that takes
 * ToolCreateData, passing a new ToolDataStore. It keeps the tools in a sorted list and in a map by
 * data id. The scan runs on the first getTools call after construction or setSources.
 * buildClasspath and getToolById read what the last scan built, so getTools must run before them.
 * A class that cannot be built is reported to messageSink as an array of message lines, unless its
 * constructor throws PluginOptOut.
 */
package unnamed;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import solsavo.PluginOptOut;
import solsavo.Tool;
import solsavo.tool.ToolCreateData;

/**
 * Class for loading tools.
 */
public class ToolLoader {

  ArrayConsumer messageSink;
  private List pluginJars;
  // The class handler is called by the class path scanner for each class
  // file it finds.
  private LaunchListener classHandler = new ToolClassHandler(this);
  private List toolClasses;
  private List tools;
  private Map toolsById;
  private List compilerEnvironments;
  private static Class[] constructorArgTypes;
  /**
   * True while a scan is pending; getTools clears it and setSources sets it again.
   */
  private boolean loaded = true;

  private static String[] encodedStrings = {
          decodeStrings(toXorChars("")),
          decodeStrings(toXorChars("")),
          decodeStrings(toXorChars("")),
          decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
          decodeStrings(toXorChars("")),
          decodeStrings(toXorChars("")),
          decodeStrings(toXorChars("")),
          decodeStrings(toXorChars("")),
          decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
          decodeStrings(toXorChars("")),
          decodeStrings(toXorChars(""))
  };

  private static Comparator toolOrder =
          new ToolComparator();

  public ToolLoader(
          ArrayConsumer messageSink,
          List pluginJars) {
    this.messageSink = messageSink;
    this.pluginJars = pluginJars;
  }

  public String buildClasspath() {
    StringBuilder buf = new StringBuilder();
    // Joins the non-null classpath of each tool with the platform separator. Tools giving "a.jar",
    // null and "b.jar" produce "a.jar:b.jar" on Unix.
    for (Iterator it = tools.iterator(); it.hasNext(); ) {
      Tool tool = (Tool) it.next();
      String jr = tool.getClasspath();
      if (jr == null) {
        continue;
      }
      if (buf.length() > 0) {
        buf.append(File.pathSeparator);
      }
      buf.append(jr);
    }
    return buf.toString();
  }

  private void loadTools(List pluginJars) {
    // toolClasses is reset before the scan because launch adds each class found during it.
    toolClasses = new ArrayList();
    compilerEnvironments = new ArrayList();
    ClassPathScanner.scan(
            pluginJars,
            encodedStrings[4],
            classHandler,
            encodedStrings[12]);
    tools = new ArrayList();
    toolsById = new HashMap();

    for (Iterator it = toolClasses.iterator(); it.hasNext(); ) {
      Class toolClass = (Class) it.next();

      if (constructorArgTypes == null)
        constructorArgTypes = new Class[]{ToolCreateData.class};
      // One-slot out-parameter in which the ClassLoaderUtil calls leave the failure cause.
      Throwable[] errors = new Throwable[1];
      Constructor ctor =
              ClassLoaderUtil.findConstructor(
                      toolClass,
                      errors,
                      constructorArgTypes);
      if (ctor == null) {
        messageSink.accept((encodedStrings[8] +
                toolClass.getName() + encodedStrings[2] + encodedStrings[3]
                + errors[0]).split(encodedStrings[0]));
        continue;
      }
      ToolDataStore dataStore = new ToolDataStore();
      Object instance =
              ClassLoaderUtil.newInstance(
                      ctor,
                      errors,
                      new Object[]{dataStore});
      if (instance == null) {
        if (errors[0] instanceof InvocationTargetException) {
          Throwable eToolConstr =
                  ((InvocationTargetException) errors[0]).getTargetException();
          // A tool that opts out by throwing PluginOptOut from its constructor is skipped without
          // a message.
          if (eToolConstr instanceof PluginOptOut) {
            continue;
          }
          StringWriter sw = new StringWriter();
          eToolConstr.printStackTrace(new PrintWriter(sw));
          String msg =
                  (encodedStrings[5] + toolClass.getName()
                          + encodedStrings[9] + sw.toString());
          messageSink.accept(msg.split(encodedStrings[0]));
        } else {
          messageSink.accept((encodedStrings[6] +
                          toolClass.getName() + encodedStrings[11]
                          + errors[0])
                  .split(encodedStrings[0]));
        }
        continue;
      }
      if (instance instanceof Tool) {
        final Tool tool = (Tool) instance;
        tools.add(tool);
        // Tools with the same data id share one map key, and the later tool wins; both stay in the
        // list.
        toolsById.put(tool.getDataId(), tool);
        List envs = tool.getCompilerEnvironments();
        if (envs != null) {
          compilerEnvironments.addAll(envs);
        }
      } else {
        messageSink.accept(new String[]{
                encodedStrings[1] +
                        toolClass.getName() + encodedStrings[10] +
                        encodedStrings[7]});
      }
    }
    // Sorting happens after every class is handled, so the list order does not depend on the scan
    // order.
    Collections.sort(tools, toolOrder);
  }

  final void launch(
          String entry,
          String jarFile,
          String timestamp,
          ClassLoader cl) {
    // Drops the last six characters of the entry, the length of ".class", and loads the rest as a
    // class name. Classes that fail to load are left out.
    String className = entry.substring(0, entry.length() - 6);
    Class clazz = ClassLoaderUtil.loadClass(cl, className, null);
    if (clazz != null) {
      toolClasses.add(clazz);
    }
  }

  public List getTools() {
    if (loaded) {
      loaded = false;
      loadTools(pluginJars);
    }
    // Returns a copy, so callers cannot change the loader's list.
    return new ArrayList(tools);
  }

  public void setSources(List sources) {
    loaded = true;
    this.pluginJars = sources;
  }

  public Tool getToolById(String dataId) {
    return (Tool) toolsById.get(dataId);
  }

  private static char[] toXorChars(String s) {
    char[] ret = s.toCharArray();
    if (ret.length == 1) ret[0] ^= 0x73;
    return ret;
  }

  private static String decodeStrings(char[] data) {
    for (int i = 0, n = data.length; i < n; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 0x16;
          break;
        case 1:
          mask = 0x16;
          break;
        case 2:
          mask = 0x1b;
          break;
        case 3:
          mask = 110;
          break;
        default:
          mask = 115;
          break;
      }
      data[i] = (char) (data[i] ^ mask);
    }
    return new String(data).intern();
  }
}
