/*
 * Picks a compiled class and runs or debugs it. runFile may first stop a running program, then
 * builds if needed and gathers class files from the project's main file, the current source file,
 * or every flagged project folder. classifyFiles sorts those files into application, applet and
 * midlet sets, using a static cache keyed by file and modification time. A single candidate is
 * used directly, while several are offered in a dialog whose title is remembered per project or
 * per source file. The chosen class goes to ActionPanel.startDebug or ActionPanel.startRun.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Figures out which class to run, asks the user to choose when there is
 * more than one candidate, then runs or debugs it.
 */
public class RunLauncher {

  /**
   * Runs or debugs a program.
   *
   * @param project the current project, or null
   * @param editorControl the current action panel
   * @param sourceFile the current source file, or null
   * @param parentComponent parent component for dialogs
   * @param levelled passed on to the run
   * @param runOptions the RunOption(s)
   * @param runArguments command line arguments, or null to use saved ones
   * @param breakpointLine passed on to the run
   */
  public static void runFile(Project project, ActionPanel editorControl,
                             File sourceFile, Component parentComponent,
                             Levelled levelled, EnumSet runOptions,
                             String runArguments, int breakpointLine) {

    boolean debug = runOptions.contains(RunOption.DEBUG);
    boolean canvas = runOptions.contains(RunOption.CANVAS);

    // Debug with canvas uses strings[2], debug alone uses strings[1], and any non-debug run uses
    // strings[3].
    String buttonLabel = debug
            ? (canvas ? strings[2] : strings[1]) : strings[3];

    RunTask rerunPostExecListener;
    // A running, stoppable program is ended first unless this call is already a rerun; if endRun
    // returns false, the launch is abandoned.
    if (!runOptions.contains(RunOption.RERUN) && ActionPanel.isRunning()
            && ActionPanel.isStoppable()) {
      if (!ActionPanel.endRun(true)) {
        return;
      }
      // The RunTask captures every argument of this call and is handed to buildIfNeeded; in all
      // other cases null is passed.
      rerunPostExecListener = new RunTask(runOptions,
              project, editorControl, sourceFile, parentComponent, levelled,
              runArguments, breakpointLine);
    }
    else {
      rerunPostExecListener = null;
    }

    // A false result from buildIfNeeded stops the launch before any class files are read.
    if (ActionPanel.buildIfNeeded(
            3, project, editorControl, buttonLabel,
            parentComponent, rerunPostExecListener) == false) {
      return;
    }

    File mainFile = (project == null ? null
            : project.findMainFile());

    // Each class file maps to the main file, source file or folder it was found through, and that
    // value becomes the third argument of its NamedItem2.
    Set<File> classFiles = new HashSet<File>();
    Map<File, File> classToMainFileMap = new HashMap<File, File>();
    // file passed on to the run
    File targetFile = null;
    if (mainFile != null) {
      Project.collectFiles(mainFile, false,
              false, classFiles, new Object[2], project);
      for (File file : classFiles) {
        classToMainFileMap.put(file, mainFile);
      }

      // targetFile is set only when the main file is the current source file; otherwise the run
      // gets null.
      if (mainFile.equals(sourceFile)) {
        targetFile = mainFile;
      }
    }
    else {
      if (sourceFile != null) {
        Project.collectFiles(sourceFile, false,
                false, classFiles, new Object[2], project);
        for (File file : classFiles) {
          classToMainFileMap.put(file, sourceFile);
        }
        targetFile = sourceFile;
      }
      else {
        // With neither a main file nor a source file, every folder returned by collectByFlags(1)
        // is scanned.
        collectFiles(project, classFiles, classToMainFileMap);
      }
    }

    Set<NamedItem2> applicationClasses = new HashSet<NamedItem2>();
    Set<NamedItem2> appletClasses = new HashSet<NamedItem2>();
    Set<NamedItem2> midletClasses = new HashSet<NamedItem2>();

    boolean j2me = runOptions.contains(RunOption.J2ME);
    classifyFiles(classFiles, classToMainFileMap, applicationClasses,
            appletClasses, midletClasses, j2me);

    // if the source file gives nothing runnable, search the whole project
    int runnable = applicationClasses.size() + appletClasses.size()
            + midletClasses.size();
    // Fallback example: with a project that has no main file, and a current source file that
    // yields zero runnable classes, targetFile is cleared and the whole project is scanned. The
    // three sets are still empty here, so they can be refilled.
    if (runnable == 0 && (mainFile == null) && (sourceFile != null)
            && (project != null)) {
      targetFile = null;
      classFiles.clear();
      classToMainFileMap.clear();
      collectFiles(project, classFiles, classToMainFileMap);
      classifyFiles(classFiles, classToMainFileMap, applicationClasses,
              appletClasses, midletClasses, j2me);
      runnable = applicationClasses.size() + appletClasses.size()
              + midletClasses.size();
    }

    // With no candidates, an error is shown whose ending depends on whether a project is open, and
    // nothing runs.
    if (runnable == 0) {
      String error = strings[4]
              + (project == null ? strings[6] : strings[5]);

      Dialogs.showError(parentComponent, error);

      return;
    }

    File folder = null;
    NamedItem2 item;
    String className;
    Node4 desiredType;

    // Each kind is sorted separately with the shared comparator before the dialog shows them.
    if (runnable > 1) {
      List<NamedItem2> list = new ArrayList<NamedItem2>();
      list.addAll(applicationClasses);
      Collections.sort(list, comparator);
      List<NamedItem2> appletList = new ArrayList<NamedItem2>();
      appletList.addAll(appletClasses);
      Collections.sort(appletList, comparator);
      List<NamedItem2> midletList = new ArrayList<NamedItem2>();
      midletList.addAll(midletClasses);
      Collections.sort(midletList, comparator);

      // The title is read from the project note strings[0], or from nameOverrides when there is no
      // project; an unsaved file gives null.
      String title = (project == null ? getOverride(sourceFile)
              : project.getNote(strings[0]));

      ToolbarPanel toolbarPanel = new ToolbarPanel(parentComponent, list,
              appletList, midletList, title, debug);

      StateHolder dialogFields = toolbarPanel.showDialog();
      // A null result from showDialog means cancel, so nothing is saved and nothing runs.
      if (dialogFields == null) {
        return; // user cancelled
      }

      item = dialogFields.item;
      className = item.getClassName();
      folder = item.getDirectory();
      desiredType = dialogFields.type;

      // save the title
      if (project != null) {
        project.setNote(strings[0], dialogFields.title);
      }
      else {
        setOverride(sourceFile, dialogFields.title);
      }
    }
    else {
      // Since runnable is 1 here, exactly one set holds the class: application is checked first,
      // then applet, and otherwise it must be a midlet.
      NamedItem2[] classArray = new NamedItem2[1];
      if (applicationClasses.size() == 1) {
        item = applicationClasses.toArray(classArray)[0];
        desiredType = Node4.APPLICATION;
      }
      else if (appletClasses.size() == 1) {
        item = appletClasses.toArray(classArray)[0];
        desiredType = Node4.APPLET;
      }
      else {
        item = midletClasses.toArray(classArray)[0];
        desiredType = Node4.MIDLET;
      }
      className = item.getClassName();
      folder = item.getDirectory();
    }

    // if command line arguments are not given, use the saved ones
    String arguments = runArguments;
    // Saved arguments are looked up only when no arguments were passed and the item has a
    // directory; an empty, non-null string prevents the lookup.
    if (arguments == null && folder != null) {
      arguments = ActionPanel.getRunArguments(folder);
    }

    EnumSet flags = EnumSet.of(ItemFlag.CHECKED);
    // Midlets are marked APPLET too, so both kinds take the same path in the run.
    if (desiredType == Node4.APPLET
            || desiredType == Node4.MIDLET) {
      flags.add(ItemFlag.APPLET);
    }

    Charset charset = ActionPanel.getCharset(folder);

    int runStatus = 3;

    // The canvas flags are added only when debugging, and CANVAS_OPEN is tested separately from
    // CANVAS.
    if (debug) {
      if (canvas) {
        flags.add(ItemFlag.CANVAS);
      }
      if (runOptions.contains(RunOption.CANVAS_OPEN)) {
        flags.add(ItemFlag.CANVAS_OPEN);
      }
      ActionPanel.startDebug(item.getFile().getAbsolutePath(),
              className, runStatus, breakpointLine, charset, project,
              targetFile, editorControl, arguments, parentComponent, levelled,
              flags);
    }
    else {
      ActionPanel.startRun(item.getFile().getAbsolutePath(),
              className, runStatus, breakpointLine, charset, project,
              targetFile, editorControl, arguments, parentComponent, levelled,
              flags);
    }
  }

  /**
   * Adds the class files of each folder to classFiles and maps each file to its folder; a file
   * reached from two folders keeps the later folder. One scratch array is reused for every folder.
   */
  private static void collectFiles(Project project,
                                   Collection<File> classFiles,
                                   Map<File, File> classToMainFileMap) {

    // collect the files of each project folder
    Set<File> folders = project.collectByFlags(1);

    Object[] array = new Object[2];
    for (File folder : folders) {
      List<File> list = new ArrayList<File>();
      Project.collectFiles(folder, false, false,
              list, array, project);
      for (File file : list) {
        classToMainFileMap.put(file, folder);
        classFiles.add(file);
      }
    }
  }

  /**
   * Parsed results live in parseCache and are thrown away when lastModified differs, so a rebuilt
   * class is re-read. Files the scanner cannot read are not cached and are scanned again on every
   * call.
   */
  private static void classifyFiles(final Set files,
                                    final Map<File, File> classToMainFileMap,
                                    final Set<NamedItem2> applicationClasses,
                                    final Set<NamedItem2> appletClasses,
                                    final Set<NamedItem2> midletClasses,
                                    final boolean j2me) {

    // parsed results are cached, and reused unless the file's
    // modification time has changed
    boolean[] isApplication = new boolean[1];
    String[] mainClassName = new String[1];
    String className;

    for (Object element : files) {
      File file = (File)element;
      EntryInfo entryInfo = (EntryInfo)parseCache.get(file);
      long modificationTime = file.lastModified();
      if (entryInfo != null
              && modificationTime != entryInfo.getModificationTime()) {
        entryInfo = null;
      }
      if (entryInfo == null) {
        className = ClassFileScanner.readClassFile(file, isApplication,
                mainClassName, null, true);
        if (className == null) {
          continue;
        }

        // Slash-separated names become dotted ones, for example "a/b/Main" becomes "a.b.Main".
        className = className.replace('/', '.');
        // Bit 1 marks an application. Bit 2 is set when the second name read equals strings[7] or
        // strings[9], and bit 4 when it equals strings[8]; an application matching strings[8] ends
        // up with flags 5.
        int flags = isApplication[0] ? 1 : 0;
        if (mainClassName[0] != null) {
          mainClassName[0] = mainClassName[0].replace('/', '.');
          if (mainClassName[0].equals(strings[7])
                  || mainClassName[0].equals(strings[9])) {
            flags |= 2;
          }
          if (mainClassName[0].equals(strings[8])) {
            flags |= 4;
          }
        }
        entryInfo = new EntryInfo(modificationTime, className, flags);
        parseCache.put(file, entryInfo);
      }

      className = entryInfo.getClassName();

      // classes whose names contain '$' are skipped
      if (className != null
              && className.indexOf('$') < 0) {
        File mainFolder = (File)classToMainFileMap.get(file);
        // A class can go into the application set and also into one of the applet or midlet sets.
        // j2me decides whether bit 2 or bit 4 counts, never both.
        if ((entryInfo.getFlags() & 1) != 0) {
          applicationClasses.add(
                  new NamedItem2(file, className, mainFolder));
        }
        if (!j2me && (entryInfo.getFlags() & 2) != 0) {
          appletClasses.add(
                  new NamedItem2(file, className, mainFolder));
        }
        else if (j2me && (entryInfo.getFlags() & 4) != 0) {
          midletClasses.add(
                  new NamedItem2(file, className, mainFolder));
        }
      }
    }
  }

  /**
   * Returns null until setOverride has stored a value.
   */
  private static String getOverride(File file) {
    if (nameOverrides == null) {
      return null;
    }
    return (String)nameOverrides.get(file);
  }

  /**
   * Saves the run title for the specified file.
   *
   * @param file the file
   * @param title the run title
   */
  private static void setOverride(File file, String title) {
    // The map is created on the first save and kept in a static field for the rest of the process.
    if (nameOverrides == null) {
      nameOverrides = new HashMap<File, String>();
    }
    nameOverrides.put(file, title);
  }

  // item name comparator
  private static Comparator comparator = new NameComparator();

  // map from files to saved titles
  private static Map<File, String> nameOverrides;

  // cache of parsed class information, keyed by file
  private static LruCache parseCache = new LruCache(100,
          10000);

  // Encoded strings
  private static final String[] strings = {
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars("")), 
    xorDecode(toXorChars(""))
  };

  /**
   * A one-character source gets an extra XOR with 0x6D before xorDecode runs.
   */
  private static char[] toXorChars(final String source) {
    final char[] chars = source.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0x6D);
    }
    return chars;
  }
  
  /**
   * Each character is XORed with one of five fixed keys picked by its index mod 5, and the result
   * is interned.
   */
  private static String xorDecode(final char[] chars) {
    int len = chars.length;
    int idx = 0;
    while (len > idx) {
      int decodeKey;
      switch (idx % 5) {
        case 0: decodeKey = 0x19; break;
        case 1: decodeKey = 0x19; break;
        case 2: decodeKey = 0x1E; break;
        case 3: decodeKey = 0x06; break;
        default: decodeKey = 0x6D;
      }
      chars[idx] = (char)(decodeKey ^ chars[idx]);
      ++idx;
    }
    return new String(chars).intern();
  }
  
}
