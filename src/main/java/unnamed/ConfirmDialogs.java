/*
 * Launches an external program or debugger for the IDE, asks the user before an active run is
 * restarted or stopped, and tears the run down again. Two lazily created instances exist, one
 * returned by getRunner and one by getDebugRunner; each keeps the state of at most one foreground
 * run. The static entry points pick an instance and run its confirmation checks. Then
 * startWithArgs expands templates into a command line, launches the process and starts a timer
 * that reads its output. Every end of a run passes through stopProcessInternal, printStatus,
 * terminate or a failure path, and the full teardown ends in cleanup. A run with no process is
 * handled by beginRun, finishRun and stopIfIdle through outputQueue.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import solsavo.tool.DateTestType;
import solsavo.tool.ExecType;
import solsavo.tool.OutputListener;

/**
 * The running flag is the main guard of an instance. It is set by startWithArgs or beginRun, and
 * cleared by cleanup, finishRun and each foreground failure path of startWithArgs. While it is
 * set, a second foreground start or beginRun is refused.
 */
public final class ConfirmDialogs {
   /**
    * checkBeforeRun compares its instanceType argument with the literals 0 and 1, which are the
    * values given here.
    */
   public static final int INSTANCE_RUN = 0;
   public static final int INSTANCE_DEBUG = 1;
   /**
    * Each constructor copies this value into its runTimer, so a later change to the field does not
    * alter an instance that already exists.
    */
   private static int pollInterval = 10;
   /**
    * Both fields are created on first request and never reset; checkBeforeRun, stopAll,
    * confirmStop and currentProject read them directly and treat null as no instance.
    */
   private static ConfirmDialogs runInstance = null;
   private static ConfirmDialogs debugInstance = null;
   /**
    * Bit values for the flags argument; startWithArgs tests flags with literal masks, so changing
    * a value here does not change what that method does.
    */
   public static final int OPT_DEBUG_CONNECT = 1;
   public static final int OPT_CONSOLE = 2;
   public static final int OPT_NO_CLASSPATH = 32;
   public static final int OPT_BACKGROUND = 64;
   public static final int OPT_ENCODING = 128;
   public static final int OPT_JAVA_HOME = 256;
   public static final int OPT_ARGS = 512;
   public static final int OPT_LIBS = 1024;
   public static final int MODE_NONE = 0;
   public static final int MODE_RUN = 1;
   private static final int MODE_CHECK = 3;
   /**
    * The field is static and shared by both instances: each foreground start resets it to the
    * current time, and it is formatted in the detail-view start line, so a start on the other
    * instance overwrites it.
    */
   private static Date startTime = new Date();
   public static final int FLAG_1 = 1;
   public static final int FLAG_2 = 2;
   public static final int FLAG_4 = 4;
   public static final int FLAG_8 = 8;
   public static final int FLAG_16 = 16;
   public static final int FLAG_32 = 32;
   public static final int FLAG_64 = 64;
   public static final int FLAG_128 = 128;
   public static final int FLAG_512 = 512;
   public static final int FLAG_1024 = 1024;
   public static final int FLAG_2048 = 2048;
   public static final int FLAG_4096 = 4096;
   public static final int FLAG_8192 = 8192;
   /**
    * Non-null only from a successful launch in startWithArgs until stopProcessInternal or
    * terminate takes it; printStatus and stopAndGetOutput use null here to mean no process.
    */
   Process process;
   /**
    * The streams are taken from process at launch; when the launcher reports the output streams as
    * swapped, stdoutStream holds the error stream and stderrStream the output stream, and cleanup
    * closes and clears all three.
    */
   InputStream stdoutStream;
   InputStream stderrStream;
   OutputStream stdinStream;
   InputStreamReader outputReader;
   boolean localRun;
   private boolean stoppedByUser;
   private boolean exitNotified;
   /**
    * Package-visible read buffer of 65536 chars; startWithArgs resets bufferCount to zero just
    * before it starts runTimer.
    */
   char[] outputBuffer = new char[65536];
   int bufferCount;
   /**
    * Set to 0 at each launch, and to 2 when the launcher swapped the two output streams.
    */
   int readMode;
   char delimiter = ' ';
   boolean pendingNewline;
   int newlineState;
   /**
    * Reset to 0 at each launch; cleanup prints it in an extra report line when it is non-zero and
    * exitNotified is false.
    */
   int exitCode;
   byte[] readBytes = new byte[10];
   int lastByte;
   boolean echoPending;
   int waitCount;
   /**
    * Field initializers run before the constructor body, so this listener already exists when the
    * constructor passes it to runTimer.
    */
   private ActionListener runListener = new ProcessOutputPoller(this);
   DelayedAction2 runTimer;
   private boolean running;
   /**
    * Copied from flag bit 1024 at a foreground start; confirmCompile asks about stopping a running
    * program only when it is set.
    */
   private boolean restartOnError;
   /**
    * Holds the projectPath argument of startWithArgs or the name passed to beginRun, not the
    * command template; the dialogs show it, and it is null whenever the instance is idle.
    */
   private String programName;
   /**
    * Set only when a foreground start writes a template file; cleanup and the launch-failure path
    * delete it and reset the field.
    */
   private File tempFile;
   private DateFormat dateFormat = DateFormat.getDateTimeInstance();
   private Levelled sessionHandler;
   private Project project;
   /**
    * Called once from cleanup with the exit data and then cleared, so a second cleanup does not
    * report the same run again.
    */
   private ExecListener completionHandler;
   /**
    * beginRunWith sets it before starting and clears it when the start fails; cleanup writes it to
    * the main output for local runs or to the history for remote runs, then clears it.
    */
   private String commandPath;
   private boolean debugMode;
   /**
    * Holds the specVersion of the last debug start that had a transport; cleanup does not clear
    * it.
    */
   private String exitMessage;
   /**
    * autoFlush false marks an active process-less session opened by beginRun; stopAndGetOutput and
    * stopIfIdle test it.
    */
   OutputQueueHolder outputQueue = new OutputQueueHolder();
   private ActionListener debugListener = new NavigateListener(this);
   /**
    * Started by beginRun; terminate unregisters it together with runTimer.
    */
   DelayedAction2 debugTimer = new DelayedAction2(10, debugListener);
   /** The report a batch job writes now, or null; stopping the runs cancels it. */
   private ReportSink report;
   /**
    * Built once at class load by passing each entry through encodeChars and decodeString; the code
    * reaches every text by its index, so inserting or reordering entries shifts every messages[n]
    * reference in the class.
    */
   private static String[] messages = {decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars("")), decodeString(encodeChars("")),
         decodeString(encodeChars(""))};

   /**
    * Private, so instances come only from getRunner and getDebugRunner; runTimer is built here
    * with the pollInterval value current at that moment.
    */
   private ConfirmDialogs() {
      this.runTimer = new DelayedAction2(pollInterval, this.runListener);
   }

   /**
    * Creates the run instance on its first call and returns the same one afterwards; compileOrRun
    * and beginRunWith use it for every ExecType except RUN and DEBUG.
    */
   public static ConfirmDialogs getRunner() {
      if (runInstance == null) {
         runInstance = new ConfirmDialogs();
      }

      return runInstance;
   }

   /**
    * Creates the second instance on first use; compileOrRun and beginRunWith choose it for
    * ExecType.RUN and ExecType.DEBUG.
    */
   public static ConfirmDialogs getDebugRunner() {
      if (debugInstance == null) {
         debugInstance = new ConfirmDialogs();
      }

      return debugInstance;
   }

   /* Other names the callers use for the runner and its entry points. */
   public static ConfirmDialogs getInstance() {
      return getRunner();
   }

   public static ConfirmDialogs instance() {
      return getRunner();
   }

   /**
    * Opens the report of a batch job in the message pane, headed by title and
    * text: null while a program runs here.
    */
   public ReportSink openReport(String title, String text) {
      // Refuses while a program runs here; otherwise it replaces any earlier report, so terminate
      // cancels only the latest one.
      if (this.running) {
         return null;
      }
      this.report = new ReportSink();
      // The title is printed at stage level 1 and the text at level 0, in that order.
      WindowManager.printStage(title, null, 1, true);
      WindowManager.printStage(text, null, 0, true);
      return this.report;
   }

   public static boolean confirm(int instanceType, Component parent, String sourcePath, String newSourcePath, boolean requireRebuild) {
      return checkBeforeRun(instanceType, parent, sourcePath, newSourcePath, requireRebuild);
   }

   public static boolean checkDates(String name, Project prj) {
      return checkClasspath(name, prj);
   }

   public static boolean prepareExec(ExecType mode, String closeLabel) {
      return compileOrRun(mode, closeLabel);
   }

   public static boolean executeCommand(String programName, ExecType execMode, String command, String progArgs, String mainFilePath, String contextFilePath, String encoding, Levelled sessionHandler, Charset displayCharset, Project project, ExecListener callback, OutputListener listener, String cp, DateTestType dateTestType, Collection selectedFiles, Collection preSelectedFiles) {
      return beginRunWith(programName, execMode, command, progArgs, mainFilePath, contextFilePath, encoding, sessionHandler, displayCharset, project, callback, listener, cp, dateTestType, selectedFiles, preSelectedFiles);
   }

   /**
    * run, runTool and launch each pass every argument unchanged to startWithArgs on this instance,
    * so they differ only in name.
    */
   public BuildResult run(String programName, String projectPath, String projectLabel, String mainClassFqn, String encoding, String cp, String buildCp, String runCp, String compilerOptsFile, String srcDir, Component mainWin, String sourceEncoding, String compileOpts, String libs, String errorSummary, String warningSummary, String javaHome, String generatedJava, String processEnv, String runArgs, int flags, ExecListener callback, OutputListener listener, int format, Levelled loadedItem, String messageId, Charset displayCharset, Project project, File mainFile, boolean promptOnError) {
      return startWithArgs(programName, projectPath, projectLabel, mainClassFqn, encoding, cp, buildCp, runCp, compilerOptsFile, srcDir, mainWin, sourceEncoding, compileOpts, libs, errorSummary, warningSummary, javaHome, generatedJava, processEnv, runArgs, flags, callback, listener, format, loadedItem, messageId, displayCharset, project, mainFile, promptOnError);
   }

   public BuildResult runTool(String programName, String projectPath, String projectLabel, String mainClassFqn, String encoding, String cp, String buildCp, String runCp, String compilerOptsFile, String srcDir, Component mainWin, String sourceEncoding, String compileOpts, String libs, String errorSummary, String warningSummary, String javaHome, String generatedJava, String processEnv, String runArgs, int flags, ExecListener callback, OutputListener listener, int format, Levelled loadedItem, String messageId, Charset displayCharset, Project project, File mainFile, boolean promptOnError) {
      return startWithArgs(programName, projectPath, projectLabel, mainClassFqn, encoding, cp, buildCp, runCp, compilerOptsFile, srcDir, mainWin, sourceEncoding, compileOpts, libs, errorSummary, warningSummary, javaHome, generatedJava, processEnv, runArgs, flags, callback, listener, format, loadedItem, messageId, displayCharset, project, mainFile, promptOnError);
   }

   public BuildResult launch(String programName, String projectPath, String projectLabel, String mainClassFqn, String encoding, String cp, String buildCp, String runCp, String compilerOptsFile, String srcDir, Component mainWin, String sourceEncoding, String compileOpts, String libs, String errorSummary, String warningSummary, String javaHome, String generatedJava, String processEnv, String runArgs, int flags, ExecListener callback, OutputListener listener, int format, Levelled loadedItem, String messageId, Charset displayCharset, Project project, File mainFile, boolean promptOnError) {
      return startWithArgs(programName, projectPath, projectLabel, mainClassFqn, encoding, cp, buildCp, runCp, compilerOptsFile, srcDir, mainWin, sourceEncoding, compileOpts, libs, errorSummary, warningSummary, javaHome, generatedJava, processEnv, runArgs, flags, callback, listener, format, loadedItem, messageId, displayCharset, project, mainFile, promptOnError);
   }

   /**
    * Reads only the debug instance; the result is null when that instance was never created or
    * when cleanup has cleared its project.
    */
   public static Project currentProject() {
      return debugInstance == null ? null : debugInstance.getProject();
   }

   /**
    * First asks the instance of the given type to confirm a restart; if rebuilding is required,
    * also asks the other instance to confirm a compile. Example: type 0 with both instances
    * running checks confirmRestart on the run instance, then confirmCompile on the debug instance.
    * A type other than 0 or 1 finds no instance in either step and returns true.
    */
   public static boolean checkBeforeRun(int instanceType, Component parent, String sourcePath, String newSourcePath, boolean requireRebuild) {
      ConfirmDialogs cd = null;
      if (instanceType == 0) {
         cd = runInstance;
      } else if (instanceType == 1) {
         cd = debugInstance;
      }

      if (cd != null && !cd.confirmRestart(parent, sourcePath, newSourcePath)) {
         return false;
      } else if (!requireRebuild) {
         return true;
      } else {
         cd = null;
         if (instanceType == 0) {
            cd = debugInstance;
         } else if (instanceType == 1) {
            cd = runInstance;
         }

         return cd == null ? true : cd.confirmCompile(parent, newSourcePath);
      }
   }

   /**
    * Copies every file of project kind 8 whose scanned name is non-null to destRoot, under a path
    * made from that name with '/' turned into the platform separator plus the suffix in
    * messages[24].
    */
   private static Set copyResources(Project prj, File destRoot) {
      Set resourceFiles = prj.getFilesByKind(8);
      Set changedFiles = new HashSet();
      Iterator it = resourceFiles.iterator();

      while(it.hasNext()) {
         File srcResource = (File)it.next();
         String pkgName = ClassFileScanner.readClassFile(srcResource, null, null, null, true);
         if (pkgName == null) {
            continue;
         }
         String relativePath = pkgName.replace('/', File.separatorChar) + messages[24];
         File dstResource = new File(destRoot, relativePath);
         // An existing target is deleted before the copy; only targets that did not exist before
         // go into the returned set, so the caller reports new files only.
         boolean existedBefore = dstResource.exists();
         if (existedBefore) {
            FileUtil.deleteOrWarn(dstResource, messages[79]);
         }

         FileCopier.copyFileIfNewer(srcResource, dstResource);
         if (!existedBefore) {
            changedFiles.add(dstResource);
         }
      }

      return changedFiles;
   }

   /**
    * Source roots come from project setting 91; with none, an empty set is returned at once and
    * nothing is scanned.
    */
   private static Set copySourceFiles(Project prj, File destRoot) {
      List rawRoots = prj.getSettings().parseList(91, false, true, false);
      Set changedSources = new HashSet();
      if (rawRoots.size() == 0) {
         return changedSources;
      } else {
         List sourceRoots = new ArrayList(rawRoots.size());

         for(int i = 0; i < rawRoots.size(); ++i) {
            sourceRoots.add(new File((String)rawRoots.get(i)));
         }

         // scanList is never extended, so only the direct dependencies of the scanned kind-32
         // files are copied, not the dependencies of those dependencies.
         List scanList = new ArrayList(prj.getFilesByKind(32));
         // Holds both the scanned class names and every dependency handled so far, so each
         // dependency is looked up and copied at most once per call.
         Set processed = new HashSet();

         for(int index = 0; index < scanList.size(); ++index) {
            File current = (File)scanList.get(index);
            Set deps = new HashSet();
            String className = ClassFileScanner.readClassFile(current, null, null, deps, true);
            if (className != null) {
               processed.add(className);
               Iterator it = deps.iterator();

               while(it.hasNext()) {
                  String dep = (String)it.next();
                  if (!processed.contains(dep)) {
                     processed.add(dep);
                     // A dependency name such as a.b.C becomes a/b/C plus the messages[24] suffix
                     // on a system whose separator is '/'.
                     String relPath = dep.replace('.', File.separatorChar) + messages[24];

                     // Roots are tried in settings order; the first root that holds the file wins
                     // and the loop stops there.
                     for(int i = 0; i < sourceRoots.size(); ++i) {
                        File origFile = new File((File)sourceRoots.get(i), relPath);
                        if (origFile.exists()) {
                           File destFile = new File(destRoot, relPath);
                           boolean wasPresent = destFile.exists();
                           if (wasPresent) {
                              FileUtil.deleteOrWarn(destFile, messages[23]);
                           }

                           FileCopier.copyFileIfNewer(origFile, destFile);
                           if (!wasPresent) {
                              changedSources.add(destFile);
                           }
                           break;
                        }
                     }
                  }
               }
            }
         }

         return changedSources;
      }
   }

   // Splits a command line into arguments using backslash/quote escaping; special tokens are
   // replaced by the given argument lists.
   private static List splitArguments(String command, List primaryArgs, List secondaryArgs) {
      List tokens = new ArrayList();
      int pos = 0;
      int len = command.length();

      while(true) {
         while(true) {
            // Characters below '!' (space and control characters) separate tokens and are skipped.
            while(pos < len && command.charAt(pos) < '!') {
               ++pos;
            }

            int start = pos;
            // Reaching the end between tokens is the only way out of the loops.
            if (pos == len) {
               return tokens;
            }

            StringBuilder argBuilder = new StringBuilder();
            // A token that starts with a quote is read up to the closing quote, and whitespace
            // inside it is kept.
            boolean hasQuotes = command.charAt(pos) == '"';
            if (hasQuotes) {
               ++pos;
            }

            while(pos < len) {
               char c = command.charAt(pos);
               int slashCount;
               // For a run of backslashes followed by a quote, each pair gives one backslash; an
               // odd leftover makes the quote literal. Example: a\\\"b gives a\"b. With an even
               // run, the quote ends a quoted token or is dropped from an unquoted one.
               if (c == '\\') {
                  slashCount = 1;
                  ++pos;

                  while(pos < len && command.charAt(pos) == '\\') {
                     ++pos;
                     ++slashCount;
                  }

                  if (pos < len && command.charAt(pos) == '"') {
                     while(slashCount >= 2) {
                        argBuilder.append('\\');
                        slashCount -= 2;
                     }

                     if (slashCount == 1) {
                        argBuilder.append('"');
                        ++pos;
                     } else {
                        ++pos;
                        if (hasQuotes) {
                           break;
                        }

                        argBuilder.append("");
                     }
                     continue;
                  }

                  // Backslashes not followed by a quote are kept literally; stepping back one
                  // keeps the shared increment at the loop end from skipping the character after
                  // them.
                  --pos;

                  while(slashCount > 0) {
                     argBuilder.append('\\');
                     --slashCount;
                  }
               } else {
                  // A bare quote closes a quoted token; in an unquoted token it is dropped and
                  // reading goes on, so ab"c yields abc.
                  if (c == '"') {
                     ++pos;
                     if (hasQuotes) {
                        break;
                     }

                     argBuilder.append("");
                     continue;
                  }

                  // An unquoted token ends at any character up to and including space.
                  if (!hasQuotes && c <= ' ') {
                     break;
                  }

                  argBuilder.append(c);
               }

               ++pos;
            }

            // A quoted empty pair "" yields an empty token. When primaryArgs is given, tokens
            // equal to any of four messages entries are replaced by all of primaryArgs, tokens
            // equal to four other entries by all of secondaryArgs, and the rest are kept.
            String token = argBuilder.toString();
            if (primaryArgs != null) {
               if (!token.equals(messages[78]) && !token.equals(messages[72]) && !token.equals(messages[71]) && !token.equals(messages[76])) {
                  if (!token.equals(messages[75]) && !token.equals(messages[74]) && !token.equals(messages[77]) && !token.equals(messages[73])) {
                     tokens.add(token);
                  } else {
                     tokens.addAll(secondaryArgs);
                  }
               } else {
                  tokens.addAll(primaryArgs);
               }
            } else {
               tokens.add(token);
            }
         }
      }
   }

   /**
    * Applies three section passes in fixed order: D/N on whether the debug level is DEBUG, K/I on
    * the debugMode argument, and S/T on ActionPanel.isFlagIb.
    */
   public static String expandMacros(String input, boolean debugMode) {
      input = expandSection(input, 'D', 'N', DebugLevel.DEBUG == ActionPanel.getDebugLevel());
      input = expandSection(input, 'K', 'I', debugMode);
      input = expandSection(input, 'S', 'T', ActionPanel.isFlagIb());
      return input;
   }

   // Keeps or drops the text between paired %X markers, depending on which marker opens the block
   // and on the flag.
   private static String expandSection(String input, char trueChar, char falseChar, boolean useTrue) {
      // Returns input unchanged unless it holds a '%' and at least one of the two marker letters
      // somewhere.
      if (input.indexOf(37) != -1 && (input.indexOf("" + trueChar) != -1 || input.indexOf("" + falseChar) != -1 || input.indexOf(messages[85] + trueChar + "") != -1 || input.indexOf(messages[85] + falseChar + "") != -1)) {
         StringBuilder resultBuilder = new StringBuilder();
         int position = 0;
         boolean inTrueBlock = false;
         boolean inFalseBlock = false;
         char activeChar = ' ';

         int matchPos;
         while((matchPos = input.indexOf(37, position)) != -1) {
            // Text before each '%' is copied unless it lies inside a block being dropped.
            if (!inFalseBlock) {
               resultBuilder.append(input.substring(position, matchPos));
            }

            // A '%' as the last character ends the scan; the tail copy after the loop keeps it.
            if (matchPos >= input.length() - 1) {
               position = matchPos;
               break;
            }

            position = matchPos + 1;
            char markerChar = input.charAt(matchPos + 1);
            boolean hasDirectionFlag = false;
            // The form %<X> names the marker inside angle brackets and uses four characters. The
            // plain %X must be followed by a space or the end of input and uses two, so the space
            // stays in the output.
            if (markerChar == '<' && matchPos + 3 < input.length() && input.charAt(matchPos + 3) == '>') {
               hasDirectionFlag = true;
               markerChar = input.charAt(matchPos + 2);
            }

            // Either marker letter opens a block when none is open, but only the letter that
            // opened it closes it. Example with D/N: "a %D x%D b" gives "a  b" when the flag is
            // false and "a  x b" when it is true.
            if ((markerChar == trueChar || markerChar == falseChar) && (!inTrueBlock || markerChar == activeChar) && (hasDirectionFlag || matchPos + 2 >= input.length() || input.charAt(matchPos + 2) == ' ')) {
               inTrueBlock = !inTrueBlock;
               if (inTrueBlock) {
                  activeChar = markerChar;
                  // The block is dropped when the true marker opened it and the flag is false, or
                  // the false marker opened it and the flag is true.
                  inFalseBlock = markerChar == trueChar != useTrue;
               } else {
                  inFalseBlock = false;
               }

               if (hasDirectionFlag) {
                  position = matchPos + 4;
               } else {
                  position = matchPos + 2;
               }
            } else {
               resultBuilder.append('%');
            }
         }

         // If a dropped block is never closed, everything after its opening marker is left out.
         if (!inFalseBlock) {
            resultBuilder.append(input.substring(position, input.length()));
         }

         return resultBuilder.toString();
      } else {
         return input;
      }
   }

   /**
    * Turns %/ and %\ into the platform file separator, and %: and %; into the path separator, so
    * "a%/b%;c" becomes "a/b:c" on Unix. A '%' followed by any other character yields nothing for
    * either character, and a trailing '%' is kept.
    */
   public static String unescapePath(String path) {
      if (path.indexOf(37) == -1) {
         return path;
      } else {
         int length = path.length();
         StringBuilder result = new StringBuilder(length);

         for(int i = 0; i < length; ++i) {
            if (path.charAt(i) == '%' && i + 1 < length) {
               ++i;
               switch(path.charAt(i)) {
               case '/':
               case '\\':
                  result.append(File.separator);
                  break;
               case ':':
               case ';':
                  result.append(File.pathSeparator);
               }
            } else {
               result.append(path.charAt(i));
            }
         }

         return result.toString();
      }
   }

   /**
    * Terminates each instance that has been created.
    */
   public static void stopAll() {
      if (runInstance != null) {
         runInstance.terminate();
      }

      if (debugInstance != null) {
         debugInstance.terminate();
      }

   }

   /**
    * Returns true at once when neither instance runs. Otherwise it names each running program,
    * falling back to messages entries when its name is null, and returns true only when the user
    * picks the first choice.
    */
   public static boolean confirmStop(Component parent) {
      boolean runProgramRunning = runInstance != null && runInstance.running;
      boolean debuggerRunning = debugInstance != null && debugInstance.running;
      if (!runProgramRunning && !debuggerRunning) {
         return true;
      } else {
         String programName = null;
         String debuggerName = null;
         if (runProgramRunning) {
            programName = runInstance.programName != null ? runInstance.programName : messages[13];
         }

         if (debuggerRunning) {
            debuggerName = debugInstance.programName != null ? debugInstance.programName : (runProgramRunning ? messages[20] : messages[16]);
         }

         String confirmMsg = null;
         if (runProgramRunning && debuggerRunning) {
            confirmMsg = programName + messages[14] + debuggerName + messages[12];
         } else if (runProgramRunning) {
            confirmMsg = programName + messages[11];
         } else if (debuggerRunning) {
            confirmMsg = debuggerName + messages[11];
         }

         int response = Dialogs.showQuestion(parent, confirmMsg + messages[17], messages[19], messages[18], messages[15]).getChoice();
         return response == 0;
      }
   }

   /**
    * With debugging off, returns false when the user declines the file-operation check. With it
    * on, canCloseAll is called, its result does not change the return value, and the method
    * returns true.
    */
   public static boolean checkClasspath(String cp, Project prj) {
      WindowManager wm = WindowManager.getInstance();
      if (!ActionPanel.isDebugOn()) {
         if (!ActionPanel.confirmFileOps(wm, messages[21] + cp, false, null, null, prj, true, true, true, false)) {
            return false;
         }
      } else {
         ActionPanel.canCloseAll(false);
      }

      return true;
   }

   /**
    * Picks the instance the same way as beginRunWith and passes closeLabel as the new source path
    * of the restart question.
    */
   public static boolean compileOrRun(ExecType mode, String closeLabel) {
      WindowManager wm = WindowManager.getInstance();
      ConfirmDialogs cd;
      if (mode == ExecType.RUN || mode == ExecType.DEBUG) {
         cd = getDebugRunner();
      } else {
         cd = getRunner();
      }

      return cd.confirmRestart(wm, null, closeLabel);
   }

   /**
    * Asks about restarting the chosen instance and checks files according to dateTestType. It then
    * gathers settings and file contents for the run, and hands everything to startWithArgs.
    */
   public static boolean beginRunWith(String programName, ExecType execMode, String command, String progArgs, String mainFilePath, String contextFilePath, String encoding, Levelled sessionHandler, Charset displayCharset, Project project, ExecListener callback, OutputListener listener, String cp, DateTestType dateTestType, Collection selectedFiles, Collection preSelectedFiles) {
      WindowManager wm = WindowManager.getInstance();
      ConfirmDialogs cd;
      if (execMode == ExecType.RUN || execMode == ExecType.DEBUG) {
         cd = getDebugRunner();
      } else {
         cd = getRunner();
      }

      if (!cd.confirmRestart(wm, null, mainFilePath)) {
         return false;
      } else if (dateTestType == DateTestType.TARGETS) {
         // The seventh argument is true when no selection was passed or when a preselection
         // exists.
         if (!ActionPanel.confirmFileOps(wm, messages[21] + mainFilePath, false, selectedFiles, preSelectedFiles, project, selectedFiles == null || preSelectedFiles != null, false, false, false)) {
            return false;
         }
      } else if (dateTestType == DateTestType.STRICT) {
         if (!ActionPanel.confirmFileOps(wm, messages[21] + mainFilePath, false, selectedFiles, preSelectedFiles, project, selectedFiles == null || preSelectedFiles != null, false, false, true)) {
            return false;
         }
      } else if (dateTestType == DateTestType.SOURCES && (execMode == ExecType.RUN || execMode == ExecType.DEBUG || !ActionPanel.isDebugOn()) && !ActionPanel.confirmFileOps(wm, messages[21] + mainFilePath, false, selectedFiles, preSelectedFiles, project, selectedFiles == null || preSelectedFiles != null, false, true, false)) {
         return false;
      }

      // Settings come from the open editor of contextFilePath when there is one, otherwise from
      // the user preferences.
      Preferences fi = null;
      if (contextFilePath != null) {
         ActionPanel openedFile = ActionPanel.getFileInfoByPath(contextFilePath, wm, false);
         if (openedFile != null) {
            fi = openedFile.getParser();
         }
      }

      if (fi == null) {
         fi = Preferences.getUserPrefs();
      }

      String pathSetting = fi.getText(90);
      String sourceRoots = fi.getText(91);
      String suffix = fi.getLangString(55);
      String content = null;
      // The charset is displayCharset if given, else the one detected from the context file, else
      // the input encoding.
      Charset actualEncoding = displayCharset;
      if (contextFilePath != null) {
         if (actualEncoding == null) {
            actualEncoding = ActionPanel.detectCharset(new File(contextFilePath));
         }

         content = SourceFileUtil.readFile(contextFilePath, actualEncoding);
      }

      if (actualEncoding == null) {
         actualEncoding = Preferences.getInputEncoding();
      }

      Object entryParser = null;
      File mainFile = null;
      if (project != null) {
         mainFile = project.findMainFile();
      }

      // The main file's cached content is used when the project names one; otherwise the context
      // file's content stands in.
      String mainFileContent;
      if (mainFile != null) {
         mainFileContent = SourceFileUtil.readFileCached(mainFile, actualEncoding);
      } else {
         mainFileContent = content;
      }

      // Bits 1024 and 2048 (0xc00) are always set; 256 is set for a tag-kind language, 4 for RUN
      // and DEBUG, and 1 for DEBUG. Example: DEBUG with a non-tag language gives 3072 | 4 | 1 =
      // 3077, which startWithArgs reads as debug mode, not local, restart on error.
      int exeFlags = 0;
      exeFlags |= 0xc00;
      exeFlags |= KeyCodes.isTagKind(fi.getCurrentLanguage()) ? 256 : 0;
      if (execMode == ExecType.RUN || execMode == ExecType.DEBUG) {
         exeFlags |= 4;
      }

      if (execMode == ExecType.DEBUG) {
         exeFlags |= 1;
      }

      // The value reaches startWithArgs as its format argument and is handed on to
      // Preferences.transformText for the program arguments.
      int outputMode;
      if (execMode == ExecType.RUN) {
         outputMode = 23;
      } else if (execMode == ExecType.DEBUG) {
         outputMode = 33;
      } else if (execMode == ExecType.COMPILE) {
         outputMode = 10;
      } else {
         outputMode = 15;
      }

      // Set before the start so that cleanup can write the command once the run ends.
      cd.commandPath = cp;
      ItemRefresher r = new ItemRefresher(callback, project);
      FileLoader.record(mainFilePath, fi.getCurrentLanguage());
      // The arguments map by position. programName becomes the command template, mainFilePath the
      // tracked program name, contextFilePath the compilerOptsFile, and suffix the main-name
      // template. encoding becomes the working-directory template and progArgs the runArgs.
      // buildCp and runCp are null, so command tokens are kept literally, and promptOnError is
      // false, so a missing name shows a dialog.
      boolean success = cd.startWithArgs(programName, mainFilePath, messages[22] + mainFilePath + "", null, pathSetting, sourceRoots, null, null, contextFilePath, suffix, wm, encoding, content, mainFileContent, "", "", command, "", "", progArgs, exeFlags, r, listener, outputMode, sessionHandler, null, actualEncoding, project, null, false) == BuildResult.SUCCESS;
      if (!success) {
         // Cleared on failure so that the cleanup of a later run started another way does not
         // write this command.
         cd.commandPath = null;
      }

      return success;
   }

   public static int getPollInterval() {
      return pollInterval;
   }

   /**
    * With a process, stops it and returns the captured output of a remote session. Without one, it
    * ends an active beginRun session and returns null.
    */
   public String stopAndGetOutput(boolean clearOutput) {
      if (this.process != null) {
         return this.stopProcessInternal(false, clearOutput);
      }

      if (!this.outputQueue.autoFlush) {
         this.stopIfIdle();
      }

      return null;
   }

   public String stop() {
      return this.stopProcessInternal(false, false);
   }

   /**
    * Stops without asking when the current view mode matches activeView. For WORKBENCH,
    * INTERACTIONS, or NONE with a current source, it first asks a question for that mode and
    * returns null unless the first choice is picked; other view modes stop without asking.
    */
   public String stopIfAllowed(ViewType activeView, Component parent) {
      if (WindowManager.getInstance().getViewMode() == activeView) {
         return this.stopProcessInternal(false, true);
      } else {
         int response;
         if (WindowManager.getInstance().getViewMode() == ViewType.WORKBENCH) {
            response = Dialogs.showQuestion(parent, messages[28], messages[26], messages[18], messages[15]).getChoice();
            if (response != 0) {
               return null;
            }
         } else if (WindowManager.getInstance().getViewMode() == ViewType.INTERACTIONS) {
            response = Dialogs.showQuestion(parent, messages[27], messages[30], messages[18], messages[15]).getChoice();
            if (response != 0) {
               return null;
            }
         } else if (WindowManager.getInstance().getViewMode() == ViewType.NONE && WindowManager.getInstance().getCurrentSource() != null) {
            response = Dialogs.showQuestion(parent, messages[29], messages[31], messages[18], messages[15]).getChoice();
            if (response != 0) {
               return null;
            }
         }

         return this.stopProcessInternal(false, false);
      }
   }

   /**
    * For remote runs the current DataSource is taken before anything changes, so its output can be
    * returned after the process is destroyed.
    */
   public String stopProcessInternal(boolean finished, boolean showError) {
      DataSource currentSessionSrc = null;
      if (!this.localRun) {
         currentSessionSrc = WindowManager.getInstance().getCurrentSource();
      }

      if (this.process != null) {
         Process p = this.process;
         // The field is cleared before destroy, so each stored process is destroyed here at most
         // once and a repeated call takes the no-process branch.
         this.process = null;
         // printStatus uses these two flags to choose its message, and cleanup uses exitNotified
         // to hide the exit-code line; only a stop that was not a normal finish counts as stopped
         // by the user.
         this.exitNotified = finished;
         if (!finished) {
            this.stoppedByUser = true;
         }

         p.destroy();
         String capturedOutput = null;
         // With a remote session, the session is detached and its output returned, and cleanup is
         // not run here.
         if (currentSessionSrc != null) {
            WindowManager.getInstance().getToolbarHolder().setSession((DataSource)null);
            capturedOutput = currentSessionSrc.getOutput();
         }

         // A local run, or one with no current source, prints the stop message and a newline, then
         // cleans up without its own exit report.
         if (currentSessionSrc == null) {
            this.printMessage(messages[80], null, 64);
            this.printMessage("\n", null, 66);
            this.cleanup(true, true);
         }

         return capturedOutput;
      } else {
         // With no process but a remote session, the run still counts as stopped by the user and
         // the session is detached.
         if (currentSessionSrc != null) {
            this.stoppedByUser = true;
            WindowManager.getInstance().getToolbarHolder().setSession((DataSource)null);
         }

         return null;
      }
   }

   public void printStatus(ViewType activeView, Project project) {
      // Acts only once no process remains. In WORKBENCH the message depends on stoppedByUser and
      // exitNotified, in INTERACTIONS on stoppedByUser alone, and in other views a line is printed
      // only after a user stop. Each message names the project when one is given.
      if (this.process == null) {
         boolean wasRunning = true;
         if (activeView == ViewType.WORKBENCH) {
            if (this.stoppedByUser && !this.exitNotified) {
               if (project != null) {
                  this.printMessage(messages[90] + project.getBaseName() + "", null, 64);
               } else {
                  this.printMessage(messages[86], null, 64);
               }
            } else if (project != null) {
               this.printMessage(messages[93] + project.getBaseName() + "", null, 64);
            } else {
               this.printMessage(messages[92], null, 64);
            }
         } else if (activeView == ViewType.INTERACTIONS) {
            if (this.stoppedByUser) {
               if (project != null) {
                  this.printMessage(messages[89] + project.getBaseName() + "", null, 64);
               } else {
                  this.printMessage(messages[88], null, 64);
               }
            } else if (project != null) {
               this.printMessage(messages[87] + project.getBaseName() + "", null, 64);
            } else {
               this.printMessage(messages[91], null, 64);
            }
         } else if (this.stoppedByUser) {
            this.printMessage(messages[80], null, 64);
         } else {
            wasRunning = false;
         }

         if (wasRunning) {
            this.printMessage("\n", null, 66);
         }

         // When a status line was printed, wasRunning is true and tells cleanup to skip its own
         // exit report; otherwise cleanup prints it.
         this.cleanup(true, wasRunning);
      }
   }

   public void closeStdin() {
      // The stream is closed but the field stays set; cleanup later closes it again and clears it.
      if (this.stdinStream != null) {
         FileUtil.closeQuietly(this.stdinStream);
      }

   }

   /**
    * Returns true when idle. For a run where isLocalRun gives false, the user must first choose to
    * stop. Then the run is stopped; captured session output or a run that still counts as running
    * makes it refuse with an error.
    */
   private boolean confirmRestart(Component parent, String sourcePath, String newSourcePath) {
      if (!this.running) {
         return true;
      } else {
         // Read before stopping, so the pause below depends on the save state at the time of the
         // question.
         boolean canPromptForSave = WindowManager.getInstance().isSaveEnabled();
         boolean isLocalRun = this.isLocalRun();
         if (!isLocalRun) {
            String oldSource = this.programName;
            if (oldSource == null) {
               oldSource = messages[6];
            }

            boolean opensDifferentFile = oldSource != null && oldSource.equals(newSourcePath);
            // Dialog text, title and both button labels are built from messages entries, the
            // running name and the two paths; a different fragment is used when the running name
            // equals newSourcePath.
            int decision = Dialogs.showQuestion(parent, (this.programName != null ? oldSource : messages[100]) + messages[95] + (sourcePath != null ? sourcePath : "") + messages[96] + oldSource + (opensDifferentFile ? messages[94] : messages[98] + newSourcePath) + "", messages[99] + oldSource + "", messages[5] + (this.programName != null ? oldSource : messages[97]) + messages[7], messages[5] + (this.programName != null ? oldSource : messages[97])).getChoice();
            if (decision != 0) {
               return false;
            }
         }

         String message = this.stopAndGetOutput(isLocalRun);
         if (message != null) {
            Dialogs.showErrorMessage(parent, messages[9] + message);
            return false;
         } else {
            if (this.running) {
               Dialogs.showErrorMessage(parent, messages[2]);
               return false;
            } else {
               if (canPromptForSave) {
                  // Waits 500 ms after a successful stop when saving was enabled.
                  ThreadUtil.sleepFor(500);
               }

               return true;
            }
         }
      }
   }

   /**
    * Asks only when a run is active and restartOnError is set. The first choice returns true and
    * leaves the run going. The second stops the run and goes on as confirmRestart does. Any other
    * choice refuses.
    */
   private boolean confirmCompile(Component parent, String openedFile) {
      if (this.running && this.restartOnError) {
         boolean isLocalRun = this.isLocalRun();
         if (!isLocalRun) {
            String currentRunningProgram = this.programName;
            if (currentRunningProgram == null) {
               currentRunningProgram = messages[6];
            }

            String errorPart = messages[5] + currentRunningProgram + messages[3];
            int decision = Dialogs.showQuestion(parent, "" + currentRunningProgram + messages[4] + openedFile + messages[1], messages[8] + openedFile + "", messages[10] + errorPart + messages[7], errorPart).getChoice();
            if (decision == 0) {
               return true;
            }

            if (decision != 1) {
               return false;
            }
         }

         String errorMessage = this.stopAndGetOutput(isLocalRun);
         if (errorMessage != null) {
            Dialogs.showErrorMessage(parent, messages[9] + errorMessage);
            return false;
         } else if (this.running) {
            Dialogs.showErrorMessage(parent, messages[2]);
            return false;
         } else {
            return true;
         }
      } else {
         return true;
      }
   }

   public Project getProject() {
      return this.project;
   }

   public BuildResult startWithArgs(String programName, String projectPath, String projectLabel, String mainClassFqn, String encoding, String cp, String buildCp, String runCp, String compilerOptsFile, String srcDir, Component mainWin, String sourceEncoding, String compileOpts, String libs, String errorSummary, String warningSummary, String javaHome, String generatedJava, String processEnv, String runArgs, int flags, ExecListener callback, OutputListener listener, int format, Levelled loadedItem, String messageId, Charset displayCharset, Project project, File mainFile, boolean promptOnError) {
      // Flag bits: 64 background, 4 not local, 8 connect notice or DOSWIN_CONNECT, 1 debug, 2
      // quick mode, and 1024 restart on error. Bits 256, 4096 and 8192 map to process bits 256,
      // 512 and 1024. Bit 512 passes through to the view option, 32 to process bit 32, and 128 to
      // process bit 64.
      boolean background = (flags & 64) != 0;
      // A background start may run beside a foreground run; it writes none of the instance fields
      // and shows no dialogs, returning FAILURE instead.
      if (this.running && !background) {
         return BuildResult.FAILURE;
      }

      boolean dosLongPaths = (flags & 4) != 0;
      boolean dosConnect = (flags & 8) != 0;
      if (!background) {
         this.stoppedByUser = false;
         this.exitNotified = false;
         this.completionHandler = callback;
         this.debugMode = (flags & 1) != 0;
      }

      boolean quickMode = (flags & 2) != 0;
      if (!background) {
         this.running = true;
         this.restartOnError = (flags & 1024) != 0;
         this.programName = projectPath;
         // localRun is the inverse of flag bit 4, and it chooses between the local output and the
         // session view throughout the run.
         this.localRun = !dosLongPaths;
         this.project = project;
      }

      List opts = null;
      if (buildCp != null) {
         opts = splitArguments(buildCp, null, null);
      }

      List otherOpts = null;
      if (runCp != null) {
         otherOpts = splitArguments(runCp, null, null);
      }

      // sourceEncoding carries the working-directory template here; it must not be null, and an
      // empty value means no template.
      String currentPath = sourceEncoding;
      if (currentPath.length() == 0) {
         currentPath = null;
      }

      String exeClassPath = null;
      if (project != null) {
         // The class path passed to each FileInfo is the absolute form of project path 94, or null
         // without a project.
         File cpFile = project.getPathFor(94);
         if (cpFile != null) {
            exeClassPath = cpFile.getAbsolutePath();
         }
      }

      FileInfo baseInfo = new FileInfo(compilerOptsFile, compileOpts, exeClassPath);
      String currentDir = WindowManager.getInstance().getWorkingDirectory().getAbsolutePath();
      String mainTemplate = srcDir;
      String mainFqn;
      // With an empty template, compilerOptsFile is used as the main name directly; otherwise the
      // template is expanded.
      if (mainTemplate.length() == 0) {
         mainFqn = compilerOptsFile;
      } else {
         EntryInfo2 mainFqnInfo = new FileNode(baseInfo, baseInfo, encoding, cp, currentDir, generatedJava, processEnv, displayCharset, project, warningSummary).expand(mainTemplate);
         String mainFqnErr = mainFqnInfo.getDescription();
         // Each foreground failure below shows an error and resets running, programName and
         // project, so a later start is not blocked.
         if (mainFqnErr != null) {
            if (background) {
               return BuildResult.FAILURE;
            }

            Dialogs.showErrorMessage(mainWin, messages[44] + mainTemplate + messages[53] + mainFqnErr);
            this.running = false;
            this.programName = null;
            this.project = null;
            return BuildResult.FAILURE;
         }

         mainFqn = mainFqnInfo.getName();
      }

      FileInfo mainInfo = new FileInfo(mainFqn, libs, exeClassPath);
      FileNode fnb = new FileNode(baseInfo, mainInfo, encoding, cp, currentDir, generatedJava, processEnv, displayCharset, project, warningSummary);
      boolean isPublic = false;
      boolean isFinal = false;
      boolean referencesBasePkgs = false;
      boolean dependsOnProject = false;
      // The working-directory template goes through the macro sections first; its isPublic and
      // isFinal results add to the totals. A private result outside a project also sets isPublic.
      if (currentPath != null) {
         EntryInfo2 srcDirInfo = fnb.expand(expandMacros(currentPath, quickMode));
         String srcDirErr = srcDirInfo.getDescription();
         if (srcDirErr != null) {
            if (background) {
               return BuildResult.FAILURE;
            }

            Dialogs.showErrorMessage(mainWin, messages[32] + currentPath + messages[66] + srcDirErr);
            this.running = false;
            this.programName = null;
            this.project = null;
            return BuildResult.FAILURE;
         }

         currentPath = srcDirInfo.getName();
         // isPublic later causes a failure when compilerOptsFile is null, and isFinal when mainFqn
         // is null.
         isPublic |= srcDirInfo.isPublic();
         isFinal |= srcDirInfo.isFinal();
         if (srcDirInfo.isPrivate() && project == null) {
            isPublic = true;
         }
      }

      String projectDir = null;
      if (compilerOptsFile != null) {
         projectDir = FileUtil.parentPathOf(compilerOptsFile);
      }

      // The working directory is the expanded template, else the parent of compilerOptsFile, else
      // null; with null, File(workDir, name) resolves name against the process's current
      // directory.
      String workDir = null;
      if (currentPath != null) {
         workDir = currentPath;
      } else if (compilerOptsFile != null) {
         workDir = projectDir;
      }

      File workDirFile = null;
      if (workDir != null) {
         workDirFile = new File(workDir);
      }

      // When projectPath equals messages[47] inside a project, resources and the direct source
      // dependencies are copied into the output directory under workDir, and only newly created
      // files are reported as changed.
      if (projectPath.equals(messages[47]) && project != null) {
         File outputDir = new File(workDir, messages[61]);
         File srcRoot = new File(ActionPanel.resolveFilePath(outputDir, project, Preferences.getInputEncoding()));
         Set changedFiles = new HashSet();
         changedFiles.addAll(copyResources(project, srcRoot));
         changedFiles.addAll(copySourceFiles(project, srcRoot));
         FileRemover.fireSelectionChanged(changedFiles, new HashSet());
      }

      char suffix = 'a';
      File tempCandidate;
      if (!background) {
         // Pick the first temporary file name (suffix a..z) that is free or can be removed.
         for (tempCandidate = new File(workDir, messages[68] + suffix + messages[63]); tempCandidate.exists() && !tempCandidate.delete() && tempCandidate.exists(); tempCandidate = new File(workDir, messages[68] + suffix + messages[63])) {
            WindowManager.printMainAt(messages[57] + tempCandidate.getAbsolutePath() + messages[48], null, 0);
            ++suffix;
            if (suffix > 'z') {
               break;
            }
         }
      } else {
         // Background starts always use one fixed name and never write it.
         tempCandidate = new File(workDir, messages[65]);
      }

      String commandLine = expandMacros(programName, quickMode);
      EntryInfo2 commandInfo = fnb.expandConditional(commandLine);
      String commandErr = commandInfo.getDescription();
      if (commandErr != null) {
         if (background) {
            return BuildResult.FAILURE;
         }

         Dialogs.showErrorMessage(mainWin, messages[46] + commandLine + messages[66] + commandErr);
         this.running = false;
         this.programName = null;
         this.project = null;
         return BuildResult.FAILURE;
      }

      // Placeholder tokens in the command are replaced by the split buildCp and runCp lists.
      List joptions = splitArguments(commandInfo.getName(), opts, otherOpts);

      // The first pass only checks each option and collects flags. It must come before the real
      // expansion, because the transport lookup needs dependsOnProject and the template file needs
      // referencesBasePkgs.
      for(int k = 0; k < joptions.size(); ++k) {
         String opt = (String)joptions.get(k);
         if (opt.length() != 0) {
            EntryInfo2 moptInfo = fnb.checkMacros(opt);
            String moptErr = moptInfo.getDescription();
            if (moptErr != null) {
               if (background) {
                  return BuildResult.FAILURE;
               }

               Dialogs.showErrorMessage(mainWin, messages[40] + opt + messages[66] + moptErr);
               this.running = false;
               this.programName = null;
               this.project = null;
               return BuildResult.FAILURE;
            }

            isPublic |= moptInfo.isPublic();
            isFinal |= moptInfo.isFinal();
            referencesBasePkgs |= moptInfo.isProtected();
            dependsOnProject |= moptInfo.isStatic();
            if (project == null && moptInfo.isPrivate()) {
               isPublic = true;
            }
         }
      }

      String transport = null;
      String specVersion = null;
      int k;
      // Finds the first option that starts with either of two messages prefixes. Transport and
      // spec version values are then read from a fixed offset after their keys, up to the next
      // comma or the end.
      for(k = 0; k < joptions.size(); ++k) {
         String opt = (String)joptions.get(k);
         if (opt.startsWith(messages[38]) || opt.startsWith(messages[64])) {
            break;
         }
      }

      if (k < joptions.size() && messages[67].length() > 0) {
         String releaseVersion = (String)joptions.get(k);
         int index = releaseVersion.indexOf(messages[67]);
         if (index >= 0) {
            index += 10;
            int endIndex = releaseVersion.indexOf(44, index);
            if (endIndex == -1) {
               endIndex = releaseVersion.length();
            }

            String declaredValue = releaseVersion.substring(index, endIndex);
            // A value that still begins with '%' is an unexpanded macro and is ignored.
            if (declaredValue.length() > 0 && declaredValue.charAt(0) != '%') {
               transport = declaredValue;
            }
         }

         index = releaseVersion.indexOf(messages[60]);
         if (index >= 0) {
            index += 8;
            int endIndex = releaseVersion.indexOf(44, index);
            if (endIndex == -1) {
               endIndex = releaseVersion.length();
            }

            String declaredSpecVersion = releaseVersion.substring(index, endIndex);
            if (declaredSpecVersion.length() > 0 && declaredSpecVersion.charAt(0) != '%') {
               specVersion = declaredSpecVersion;
            }

            boolean isJDWPEnabled = specVersion != null || declaredSpecVersion.equals(messages[35]);
         }
      }

      boolean goodLib = false;
      Object fileNode = null;
      boolean jdwpSafe = SourceFileUtil.isJavaVersionUnsupported();
      // Only when isJavaVersionUnsupported is true is a transport looked up by the toolbar's
      // transport name, and only if none was declared and an option depends on the project.
      if (jdwpSafe && transport == null && dependsOnProject) {
         transport = TransportFinder.findTransport(WindowManager.getInstance().getToolbarHolder().getTransportName());
      }

      ScopeType runConfig = null;
      ValueType echoMode = null;
      // && binds tighter than ||, so this is (isPublic with no compilerOptsFile) or (isFinal with
      // no mainFqn). Quick mode shows a dialog, and promptOnError returns NEED_NAMED or
      // NEED_NAMED_OR_MAIN without one so the caller can ask. The isPublic case is checked first.
      if (isPublic && compilerOptsFile == null || isFinal && mainFqn == null) {
         if (background) {
            return BuildResult.FAILURE;
         }

         BuildResult expansionResult = BuildResult.FAILURE;
         if (isPublic) {
            if (quickMode) {
               Dialogs.showErrorMessage(mainWin, messages[56]);
            } else if (promptOnError) {
               expansionResult = BuildResult.NEED_NAMED;
            } else {
               Dialogs.showErrorMessage(mainWin, messages[69]);
            }
         } else if (quickMode) {
            Dialogs.showErrorMessage(mainWin, messages[43]);
         } else if (promptOnError) {
            expansionResult = BuildResult.NEED_NAMED_OR_MAIN;
         } else {
            Dialogs.showErrorMessage(mainWin, messages[41]);
         }

         this.running = false;
         this.programName = null;
         this.project = null;
         return expansionResult;
      }

      // A debug start whose options depend on the project needs a transport; the error text
      // depends on isJavaVersionUnsupported.
      if (!background && this.debugMode && dependsOnProject && transport == null) {
         if (!jdwpSafe) {
            Dialogs.showErrorMessage(mainWin, messages[36] + SourceFileUtil.getPlatformName());
         } else {
            Dialogs.showErrorMessage(mainWin, messages[34]);
         }

         this.running = false;
         this.programName = null;
         this.project = null;
         return BuildResult.FAILURE;
      }

      // errorSummary is the template of a file that is written before launch. It is expanded with
      // the temp file, transport, spec version and working directory, and written in the input
      // encoding, but only if the file does not exist yet.
      if (!background && referencesBasePkgs) {
         String template = errorSummary;
         if (template == null) {
            Dialogs.showErrorMessage(mainWin, messages[70]);
            this.running = false;
            this.programName = null;
            this.project = null;
            return BuildResult.FAILURE;
         }

         EntryInfo2 templateInfo = fnb.expandWith(expandMacros(template, quickMode), tempCandidate, transport, specVersion, workDirFile);
         String templateErr = templateInfo.getDescription();
         if (templateErr != null) {
            Dialogs.showErrorMessage(mainWin, messages[42] + template + messages[66] + templateErr);
            this.running = false;
            this.programName = null;
            this.project = null;
            return BuildResult.FAILURE;
         }

         String fileContent = templateInfo.getName();
         this.tempFile = tempCandidate;
         if (this.tempFile.exists()) {
            Dialogs.showErrorMessage(mainWin, messages[52] + this.tempFile.getAbsolutePath() + messages[33] + messages[62] + messages[37] + messages[55]);
            this.running = false;
            this.programName = null;
            this.project = null;
            return BuildResult.FAILURE;
         }

         String writeError = FileUtil.writeFile(this.tempFile, Preferences.getInputEncoding(), false, fileContent);
         if (writeError != null) {
            Dialogs.showErrorMessage(mainWin, writeError);
            this.running = false;
            this.programName = null;
            this.project = null;
            return BuildResult.FAILURE;
         }
      }

      boolean fileHasBeenChanged = false;

      // The second pass expands every option with the now known temp file and transport. An option
      // that expands to nothing is dropped from the command, the last non-null scope and value
      // type win, and flag 1 marks a changed file.
      for(int i = 0; i < joptions.size(); ++i) {
         String opt = (String)joptions.get(i);
         if (opt.length() != 0) {
            EntryInfo2 moptInfo = fnb.expandWith(opt, tempCandidate, transport, specVersion, workDirFile);
            String moptErr = moptInfo.getDescription();
            if (moptErr != null) {
               if (background) {
                  return BuildResult.FAILURE;
               }

               Dialogs.showErrorMessage(mainWin, messages[40] + opt + messages[66] + moptErr);
               this.running = false;
               this.programName = null;
               this.project = null;
               return BuildResult.FAILURE;
            }

            String soptS = moptInfo.getName();
            if (soptS.length() == 0) {
               joptions.set(i, null);
            } else {
               joptions.set(i, soptS);
            }

            if (moptInfo.getScope() != null) {
               runConfig = moptInfo.getScope();
            }

            if (moptInfo.getValueType() != null) {
               echoMode = moptInfo.getValueType();
            }

            fileHasBeenChanged |= moptInfo.hasFlag(1);
         }
      }

      List argList = new ArrayList();

      for(int i = 0; i < joptions.size(); ++i) {
         if (joptions.get(i) != null) {
            argList.add(joptions.get(i));
         }
      }

      ArrayList npargs = (ArrayList)argList;
      Object processParams = null;
      // With connect bit 8, a transport without a spec version only prints a notice; any other
      // case forces DOSWIN_CONNECT.
      if (!background && dosConnect) {
         if (transport != null && specVersion == null) {
            this.printMessage("\n", null, 64);
            this.printMessage(messages[39], null, 65);
            this.printMessage(messages[49], null, 64);
            this.printMessage(messages[51], null, 66);
         } else {
            runConfig = ScopeType.DOSWIN_CONNECT;
         }
      }

      // Default is PIPE_CONNECT. Echo is off only for DEBUG_CONNECT unless an option chose a value
      // type.
      if (runConfig == null) {
         runConfig = ScopeType.PIPE_CONNECT;
      }

      if (echoMode == null) {
         if (runConfig == ScopeType.DEBUG_CONNECT) {
            echoMode = ValueType.ECHO_OFF;
         } else {
            echoMode = ValueType.ECHO_ON;
         }
      }

      if (!this.localRun && !background) {
         WindowManager.getInstance().setEchoMode(echoMode);
         WindowManager.getInstance().setHexMode(runConfig == ScopeType.DEBUG_CONNECT);
      }

      // Process bit 2 for non-local or 1 for local, combined with the connection's own flag value.
      int procFlags = (dosLongPaths ? 2 : 1) | runConfig.getFlagValue();
      if ((flags & 256) != 0) {
         procFlags |= 256;
      }

      if ((flags & 4096) != 0) {
         procFlags |= 512;
      }

      if ((flags & 8192) != 0) {
         procFlags |= 1024;
      }

      String classArgs = runArgs;
      // Each line of runArgs is expanded on its own, joined back with '\n', and passed through
      // transformText with the format argument.
      if (classArgs != null) {
         String[] cargs = StringUtils.splitLines(classArgs);
         StringBuilder stmp = new StringBuilder();

         for(int i = 0; i < cargs.length; ++i) {
            String tmpOpt = expandMacros(cargs[i], quickMode);
            EntryInfo2 ioptInfo = fnb.expand(tmpOpt);
            String ioptErr = ioptInfo.getDescription();
            if (ioptErr != null) {
               if (background) {
                  return BuildResult.FAILURE;
               }

               Dialogs.showErrorMessage(mainWin, messages[54] + tmpOpt + messages[66] + ioptErr);
               this.running = false;
               this.programName = null;
               this.project = null;
               return BuildResult.FAILURE;
            }

            if (i > 0) {
               stmp.append('\n');
            }

            stmp.append(ioptInfo.getName());
            isPublic |= ioptInfo.isPublic();
            isFinal |= ioptInfo.isFinal();
            if (project == null && ioptInfo.isPrivate()) {
               isPublic = true;
            }
         }

         classArgs = Preferences.transformText(stmp.toString(), format, quickMode);
      }

      if (!background && this.localRun) {
         // A local foreground run must be prepared first; on error, renamed files are restored
         // before the failure is reported.
         String errorMsg = ActionPanel.prepareLocalRun((flags & 1024) != 0);
         if (errorMsg != null) {
            ActionPanel.restoreRenamedFiles();
            Dialogs.showErrorMessage(mainWin, errorMsg);
            this.running = false;
            this.programName = null;
            this.project = null;
            return BuildResult.FAILURE;
         }
      }

      // A remote foreground run whose options changed a file needs all editors closable while
      // debugging is on.
      if (fileHasBeenChanged && !background && !this.localRun && ActionPanel.isDebugOn() && !ActionPanel.canCloseAll(false)) {
         Dialogs.showErrorMessage(mainWin, messages[45]);
         this.running = false;
         this.programName = null;
         this.project = null;
         return BuildResult.FAILURE;
      }

      WindowManager.getInstance().setStatusText(mainClassFqn);
      // The UI is set up before the launch: view slot 0 for local or 1 for remote, the title, the
      // run context, the current text from project path 93, and a fresh start time.
      if (!background) {
         WindowManager.getInstance().setViewOption(this.localRun ? 0 : 1, true, (flags & 512) != 0);
         WindowManager.getInstance().setTitleText(projectLabel, this.localRun ? 0 : 1);
         if (workDirFile != null) {
            File projectDirFile = projectDir == null ? null : new File(projectDir);
            WindowManager.getInstance().runFile(workDirFile, javaHome, listener, project, mainFqn, projectDirFile, mainFile, this.localRun);
         }

         if (!this.localRun && project != null) {
            File catFile = project.getPathFor(93);
            if (catFile != null) {
               WindowManager.setCurrentText(catFile.getAbsolutePath());
            }
         }

         this.printMessage("\n", null, 64);
         startTime.setTime(System.currentTimeMillis());
      }

      boolean detailView = background ? false : WindowManager.getInstance().isDetailView();
      if (!background) {
         // The start line shows messageId when given and detail view is off; otherwise it shows
         // the joined command.
         if (messageId != null && !detailView) {
            this.printMessage(messageId + "\n", null, 65);
         } else {
            this.printMessage(messages[59] + StringUtils.join(npargs, " ") + "\n", null, 65);
         }

         if ((flags & 32) != 0) {
            procFlags |= 32;
         }

         // Detail view adds process bit 128 and a start line with the formatted start time.
         if (detailView) {
            procFlags |= 128;
            this.printMessage(messages[50] + this.dateFormat.format(startTime) + "\n", null, 64);
         }
      }

      if ((flags & 128) != 0) {
         procFlags |= 64;
      }

      Process p = null;
      String errmsg = null;
      boolean[] swapped = new boolean[1];

      try {
         // The launcher fills swapped[0] to report that the output and error streams came back
         // exchanged.
         p = ProcessLauncher.launch(npargs, workDir, classArgs, procFlags, mainWin, swapped);
      } catch (LaunchException e) {
         errmsg = e.getMessage();
      }

      // A background launch drains the process output and returns at once; it never becomes the
      // tracked process.
      if (background) {
         if (p == null) {
            return BuildResult.FAILURE;
         }

         ProcessRunner.drainProcessOutput(p);
         return BuildResult.SUCCESS;
      }

      // On a failed foreground launch, the launcher's message is printed and the UI state set
      // above is undone. Renamed files are restored for local runs, the template file is deleted,
      // and running is cleared; completionHandler is not called on this path.
      if (p == null) {
         this.printMessage(errmsg + "\n", null, 66);
         WindowManager.getInstance().runFile(null, null, null, null, null, null, null, this.localRun);
         if (!this.localRun) {
            WindowManager.setCurrentText((String)null);
            WindowManager.bindHistoryStream((OutputStream)null, (Charset)null);
         }

         if (this.localRun) {
            ActionPanel.restoreRenamedFiles();
         }

         this.running = false;
         this.programName = null;
         this.project = null;
         WindowManager.getInstance().setViewOption(this.localRun ? 0 : 1, false, false);
         WindowManager.getInstance().setTitleText("", this.localRun ? 0 : 1);
         if (this.tempFile != null) {
            FileUtil.deleteOrWarn(this.tempFile, messages[58]);
         }

         this.tempFile = null;
         return BuildResult.FAILURE;
      }

      if (loadedItem != null) {
         this.sessionHandler = loadedItem;
         this.sessionHandler.setHighlighted(true);
      }

      // Per-run read state is reset before the streams are bound and the timer starts, so no value
      // from an earlier run is carried over.
      this.process = p;
      this.exitCode = 0;
      this.readMode = 0;
      this.pendingNewline = false;
      this.newlineState = 0;
      this.lastByte = 0;
      this.echoPending = false;
      this.stdoutStream = this.process.getInputStream();
      this.stderrStream = this.process.getErrorStream();
      if (swapped[0]) {
         InputStream tmpIn = this.stderrStream;
         this.stderrStream = this.stdoutStream;
         this.stdoutStream = tmpIn;
         this.readMode = 2;
         this.delimiter = ' ';
      }

      this.stdinStream = this.process.getOutputStream();
      // The debug session is attached before the poll timer starts.
      if (this.debugMode) {
         DebugSession.debugRun(p, transport, workDir);
      }
      if (this.debugMode && transport != null) {
         this.exitMessage = specVersion;
         WindowManager.getInstance().setSessionFlag(true);
      }

      this.bufferCount = 0;
      // From here the output is read by runListener through runTimer, and the run ends through one
      // of the stop paths.
      this.runTimer.start();
      return BuildResult.SUCCESS;
   }

   /**
    * postProcess adds a newline before the exit line and is passed to the completion handler;
    * exitSilently hides the exit report. The handler is called last, after running is cleared, so
    * it can start another run at once.
    */
   void cleanup(boolean postProcess, boolean exitSilently) {
      if (this.sessionHandler != null) {
         this.sessionHandler.setHighlighted(false);
         this.sessionHandler = null;
      }

      FileUtil.closeQuietly(this.stdoutStream);
      FileUtil.closeQuietly(this.stderrStream);
      FileUtil.closeQuietly(this.stdinStream);
      this.stdoutStream = null;
      this.stderrStream = null;
      this.stdinStream = null;
      this.outputReader = null;
      if (!exitSilently) {
         if (postProcess) {
            this.printMessage("\n", null, 64);
         }

         // A non-zero exit that was not a normal finish prints the exit line in colour 64 and a
         // second line with the code. Example: exit code 1 with exitNotified false gives both
         // lines, while code 0 gives colour 64|2 and no code line.
         boolean errorThrown = this.exitCode != 0 && !this.exitNotified;
         this.printMessage(messages[84], null, 64 | (errorThrown ? 0 : 2));
         if (errorThrown) {
            this.printMessage(messages[83] + this.exitCode + messages[82], null, 66);
         }
      }

      // Only local runs report whether a session is open, read before runFile resets the run
      // context; it reaches the handler as the third value.
      boolean postProcess2 = false;
      if (this.localRun) {
         postProcess2 = WindowManager.isSessionOpen();
      }

      WindowManager.getInstance().runFile(null, null, null, null, null, null, null, this.localRun);
      if (!this.localRun) {
         WindowManager.setCurrentText((String)null);
         WindowManager.bindHistoryStream((OutputStream)null, (Charset)null);
      }

      if (this.localRun) {
         ActionPanel.restoreRenamedFiles();
      }

      if (this.tempFile != null) {
         int maxTries = 20;
         int attempts = 0;

         // Up to 20 delete attempts, 100 ms apart. If every attempt fails, attempts ends at 21 and
         // a warning follows; a file that disappears or is deleted in time gives no warning.
         while (this.tempFile.exists() && attempts++ < maxTries && !this.tempFile.delete()) {
            ThreadUtil.sleepFor(100);
         }

         if (attempts > maxTries) {
            FileUtil.deleteOrWarn(this.tempFile, messages[81]);
         }
      }

      this.tempFile = null;
      this.running = false;
      this.programName = null;
      this.project = null;
      WindowManager.getInstance().setViewOption(this.localRun ? 0 : 1, false, false);
      WindowManager.getInstance().setTitleText("", this.localRun ? 0 : 1);
      // The stored command goes to the main output for local runs or to the history for remote
      // runs, and that output is flushed either way.
      if (this.localRun) {
         if (this.commandPath != null) {
            WindowManager.writeMainLine(this.commandPath);
            this.commandPath = null;
         }

         WindowManager.flushMain();
      } else {
         if (this.commandPath != null) {
            WindowManager.writeHistory(this.commandPath);
            this.commandPath = null;
         }

         WindowManager.flushHistory();
      }

      if (this.completionHandler != null) {
         ExecListener handler = this.completionHandler;
         this.completionHandler = null;
         handler.handlePostExec(new SearchOptions(this.exitCode, postProcess, postProcess2));
      }

      if (this.localRun) {
         WindowManager.finishLocalRun();
      }

   }

   private void printMessage(String message, Charset requestedCharset, int colorIndex) {
      // Remote runs print to the status line without a charset; local runs pass the requested
      // charset on.
      if (!this.localRun) {
         WindowManager.printStatus(message, colorIndex);
      } else {
         WindowManager.printStatus(message, requestedCharset, colorIndex);
      }
   }

   void printChars(char[] chars, int length, Charset requestedCharset, int colorIndex) {
      if (!this.localRun) {
         WindowManager.writeText(chars, length, colorIndex);
      } else {
         WindowManager.writeChars(chars, 0, length, requestedCharset, colorIndex);
      }
   }

   private void terminate() {
      // Cancels the current report and unregisters both timers. A live process is destroyed, a
      // stop message printed, and a full cleanup with exit report run.
      if (this.report != null) {
         this.report.cancelled = true;
      }

      if (this.runTimer != null) {
         this.runTimer.unregister();
      }

      if (this.debugTimer != null) {
         this.debugTimer.unregister();
      }

      if (this.process != null) {
         this.process.destroy();
         this.printMessage(messages[25], null, 64);
         this.process = null;
         this.cleanup(true, false);
      }
   }

   public boolean isRunning() {
      return this.running;
   }

   public boolean isDebugRunning() {
      // True only while a run is active and it was started with debug bit 1.
      return this.running && this.debugMode;
   }

   /** Shows on the button of the run (its Levelled) whether the run is under way. */
   public void setActive(boolean active) {
      if (this.sessionHandler != null) {
         this.sessionHandler.setHighlighted(active);
      }
   }

   public String getExitMessage() {
      return this.exitMessage;
   }

   /**
    * Starts a session without a process: output goes through outputQueue, autoFlush false marks it
    * active, view slot 2 is used, and debugTimer is started. Returns null when a run is already
    * active.
    */
   public OutputQueueHolder beginRun(String name, String jdwpMessage) {
      if (this.running) {
         return null;
      } else {
         this.outputQueue.autoFlush = false;
         this.outputQueue.ignoreErrors = false;
         this.running = true;
         this.programName = name;
         WindowManager.getInstance().setViewOption(2, true, false);
         WindowManager.getInstance().setTitleText(jdwpMessage, 2);
         WindowManager.getInstance().runFile(null, WindowManager.getBaseTitle(), null, null, null, null, null, true);
         this.debugTimer.start();
         return this.outputQueue;
      }
   }

   final void finishRun() {
      // Marks the queue as flushing and ignoring errors, then empties it, clears the running state
      // and resets view slot 2.
      this.outputQueue.ignoreErrors = true;
      this.outputQueue.autoFlush = true;
      this.outputQueue.clear();
      this.running = false;
      this.commandPath = null;
      this.programName = null;
      WindowManager.getInstance().setViewOption(2, false, false);
      WindowManager.getInstance().setTitleText("", 2);
   }

   public void stopIfIdle() {
      // Acts only on an active beginRun session: prints the interrupt text and a newline, then
      // ends the session through finishRun.
      if (!this.outputQueue.autoFlush) {
         String interrupt = messages[0];
         WindowManager.printMainText(interrupt);
         WindowManager.printStatus("\n", null, 2);
         this.outputQueue.autoFlush = true;
         this.finishRun();
      }
   }

   public void adjustWaitCount(boolean increment) {
      if (increment) {
         ++this.waitCount;
      } else {
         --this.waitCount;
      }

   }

   /**
    * Returns false for local runs. For remote runs it is true only when a current source exists
    * and reports ready, in which case confirmRestart and confirmCompile skip their question.
    */
   private boolean isLocalRun() {
      if (this.localRun) {
         return false;
      } else {
         DataSource lds = WindowManager.getInstance().getCurrentSource();
         return lds == null ? false : lds.isReady();
      }
   }

   /**
    * Only a one-character string is changed, by XOR with 112; longer strings come back as plain
    * char arrays.
    */
   private static char[] encodeChars(String a) {
      char[] chars = a.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 112);
      }

      return chars;
   }

   /**
    * Each char is XORed with one of five fixed keys chosen by its position modulo 5, the array is
    * changed in place, and the result is interned so equal texts share one instance.
    */
   private static String decodeString(char[] chars) {
      int len = chars.length;

      for(int i = 0; len > i; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 11;
            break;
         case 1:
            key = 94;
            break;
         case 2:
            key = 119;
            break;
         case 3:
            key = 17;
            break;
         default:
            key = 112;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
