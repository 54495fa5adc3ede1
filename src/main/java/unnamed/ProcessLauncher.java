/*
 * Starts an external command either through a launcher executable in the lib directory, passing it
 * an encoded environment string, flags, working directory and arguments, or directly with a
 * ProcessBuilder. The static block picks the launcher name from two system properties. launch
 * tries the launcher first and offers verifyInstall when the default one is missing; otherwise it
 * falls back to buildProcess and reports the reason once by setting the shared disabled flag.
 * buildProcess applies the environment string through applyEnvSettings, may append search-path
 * arguments trimmed by dedupePath, resolves the program with findOnPath, echoes the command and
 * quotes arguments on Windows. The string table is filled by xorChars and unmaskString when the
 * class loads, before the static block reads from it.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts external processes, through a launcher executable when one is
 * available, otherwise directly with a ProcessBuilder.
 */
public final class ProcessLauncher {

    /**
     * Launcher file name looked up in the lib directory; it is set only by the static block, and
     * an empty name makes launch start every process directly.
     */
    private static String executableName;
    /**
     * When true, urlEncode encodes the environment, directory and command values that launch
     * passes to the launcher.
     */
    private static boolean needsUrlEncoding;
    /**
     * Scratch space for the three characters urlEncode writes for each encoded character.
     */
    private static char[] hexBuffer = new char[3];
    /**
     * Once true, launch skips the launcher and shows no further dialog; it is set by the static
     * block, by launch after its one report, or by disable().
     */
    private static boolean disabled;

    // Strings are XOR masked
    private static String[] strings = {
        /* 0 */ unmaskString(xorChars("")),
        /* 1 */ unmaskString(xorChars("")),
        /* 2 */ unmaskString(xorChars("")),
        /* 3 */ unmaskString(xorChars("")),
        /* 4 */ unmaskString(xorChars("")),
        /* 5 */ unmaskString(xorChars("")),
        /* 6 */ unmaskString(xorChars("")),
        /* 7 */ unmaskString(xorChars("")),
        /* 8 */ unmaskString(xorChars("")),
        /* 9 */ unmaskString(xorChars("")),
        /* 10 */ unmaskString(xorChars("")),
        /* 11 */ unmaskString(xorChars("")),
        /* 12 */ unmaskString(xorChars("")),
        /* 13 */ unmaskString(xorChars("")),
        /* 14 */ unmaskString(xorChars("")),
        /* 15 */ unmaskString(xorChars("")),
        /* 16 */ unmaskString(xorChars("")),
        /* 17 */ unmaskString(xorChars("")),
        /* 18 */ unmaskString(xorChars("")),
        /* 19 */ unmaskString(xorChars("")),
        /* 20 */ unmaskString(xorChars("")),
        /* 21 */ unmaskString(xorChars("")),
        /* 22 */ unmaskString(xorChars("")),
        /* 23 */ unmaskString(xorChars("")),
        /* 24 */ unmaskString(xorChars("")),
        /* 25 */ unmaskString(xorChars("")),
        /* 26 */ unmaskString(xorChars("")),
        /* 27 */ unmaskString(xorChars("")),
        /* 28 */ unmaskString(xorChars("")),
        /* 29 */ unmaskString(xorChars("")),
        /* 30 */ unmaskString(xorChars("")),
        /* 31 */ unmaskString(xorChars("")),
        /* 32 */ unmaskString(xorChars("")),
        /* 33 */ unmaskString(xorChars("")),
        /* 34 */ unmaskString(xorChars("")),
        /* 35 */ unmaskString(xorChars("")),
        /* 36 */ unmaskString(xorChars("")),
        /* 37 */ unmaskString(xorChars("")),
        /* 38 */ unmaskString(xorChars("")),
        /* 39 */ unmaskString(xorChars("")),
        /* 40 */ unmaskString(xorChars("")),
        /* 41 */ unmaskString(xorChars("")),
        /* 42 */ unmaskString(xorChars("")),
        /* 43 */ unmaskString(xorChars("")),
        /* 44 */ unmaskString(xorChars("")),
        /* 45 */ unmaskString(xorChars("")),
        /* 46 */ unmaskString(xorChars("")),
        /* 47 */ unmaskString(xorChars("")),
        /* 48 */ unmaskString(xorChars("")),
        /* 49 */ unmaskString(xorChars("")),
        /* 50 */ unmaskString(xorChars("")),
        /* 51 */ unmaskString(xorChars("")),
        /* 52 */ unmaskString(xorChars("")),
        /* 53 */ unmaskString(xorChars("")),
        /* 54 */ unmaskString(xorChars("")),
        /* 55 */ unmaskString(xorChars("")),
        /* 56 */ unmaskString(xorChars("")),
        /* 57 */ unmaskString(xorChars("")),
        /* 58 */ unmaskString(xorChars("")),
        /* 59 */ unmaskString(xorChars("")),
        /* 60 */ unmaskString(xorChars("")),
        /* 61 */ unmaskString(xorChars("")),
        /* 62 */ unmaskString(xorChars("")),
        /* 63 */ unmaskString(xorChars("")),
        /* 64 */ unmaskString(xorChars("")),
        /* 65 */ unmaskString(xorChars("")),
        /* 66 */ unmaskString(xorChars("")),
        /* 67 */ unmaskString(xorChars("")),
        /* 68 */ unmaskString(xorChars("")),
        /* 69 */ unmaskString(xorChars("")),
        /* 70 */ unmaskString(xorChars("")),
        /* 71 */ unmaskString(xorChars("")),
    };

    static {
        // Default launcher name; the branches below may replace it, and launch and
        // describeMissingFile compare against this same entry to recognise the default.
        executableName = strings[6];

        // Both property lookups default to an empty string, so the string tests below never see
        // null.
        String envTermValue = System.getProperties().getProperty(unmaskString(xorChars("")), "");
        String cpuTypeValue = System.getProperties().getProperty(unmaskString(xorChars("")), "");

        // This branch applies when the second property matches none of the four patterns; only one
        // exact pair of values then changes the name, otherwise the default stays.
        if (!cpuTypeValue.endsWith(unmaskString(xorChars("")))
                && !cpuTypeValue.startsWith(unmaskString(xorChars("")))
                && !cpuTypeValue.equals(unmaskString(xorChars("")))
                && !cpuTypeValue.startsWith(unmaskString(xorChars("")))) {
            if (envTermValue.equals(unmaskString(xorChars("")))
                    && cpuTypeValue.equals(unmaskString(xorChars("")))) {
                executableName = unmaskString(xorChars(""));
            }
        } else if (envTermValue.equals(unmaskString(xorChars("")))) {
            if (cpuTypeValue.endsWith(unmaskString(xorChars("")))
                    && !cpuTypeValue.startsWith(unmaskString(xorChars("")))) {
                executableName = unmaskString(xorChars(""));
            } else {
                executableName = unmaskString(xorChars(""));
            }
        } else if (envTermValue.startsWith(unmaskString(xorChars("")))) {
            // A first property with this prefix and none of the three endings selects a launcher
            // whose arguments urlEncode must encode; any of those endings switches the launcher
            // off for good.
            if (!envTermValue.endsWith(unmaskString(xorChars("")))
                    && !envTermValue.endsWith(unmaskString(xorChars("")))
                    && !envTermValue.endsWith(unmaskString(xorChars("")))) {
                executableName = unmaskString(xorChars(""));
                needsUrlEncoding = true;
            } else {
                // no launcher executable for this environment, start processes directly
                disabled = true;
            }
        } else if (envTermValue.equals(unmaskString(xorChars("")))) {
            executableName = unmaskString(xorChars(""));
        }
    }
    /**
     * Private constructor: the class has only static members.
     */
    private ProcessLauncher() {
    }

    /**
     * Launches a tool with the given parameters.
     *
     * @param commandList The list containing the command line
     * @param directory The working directory, or null for a default
     * @param environmentString The environment string
     * @param flags Additional flags
     * @param parentComponent The parent component to use for message boxes, or
     * null
     * @param usedTempSetup Set to true when the process is started directly
     * instead of through the launcher executable
     * @return The process
     * @throws LaunchException If a launch error occurs
     */
    public static Process launch(List commandList, String directory,
        String environmentString, int flags, Component parentComponent, boolean[] usedTempSetup)
        throws LaunchException {
        // An empty command list is rejected before anything else, since later steps read the
        // program name from element 0.
        if (commandList.size() == 0) {
            throw new LaunchException(strings[9]);
        }

        // environment is a local copy that the Windows branch below may rewrite; the rewritten
        // string is what both launch paths receive.
        String environment = environmentString;

        if (directory != null) {
            if (OsDetector.isWindows()) {
                // Only a directory that starts with strings[15], is longer than two characters and
                // whose third character is not a backslash qualifies, and only when the program
                // name contains strings[1].
                if (directory.startsWith(strings[15])
                    && directory.length() > 2 && directory.charAt(2) != '\\') {
                    if (((String) commandList.get(0)).indexOf(strings[1])
                        >= 0) {
                        int startPos = environment.indexOf(strings[2]);

                        // The rewrite happens when strings[2] begins the environment string and
                        // the string ends with strings[0], or when strings[2] starts right after a
                        // two-character \n sequence, the entry terminator that applyEnvSettings
                        // reads.
                        if ((environment.endsWith(strings[0]) && startPos == 0)
                            || (startPos > 1 && environment.charAt(startPos - 1) == 'n'
                            && environment.charAt(startPos - 2) == '\\')) {
                            String temp = strings[8]
                                + directory.replace("", strings[15]);
                            // Drops the last two characters of the environment string and puts
                            // temp followed by strings[0] in their place.
                            environment = environment.substring(0,
                                environment.length() - 2) + temp
                                + strings[0];
                        }
                    }
                }
            }
        }

        String dialogText = null;

        // usedTempSetup must hold at least one element; it is written false on the launcher path
        // and true on the direct path, so the caller learns which one ran. When the launcher is
        // switched off or has no name, this block is skipped and no dialog is shown.
        if (!disabled && executableName.length() > 0) {
            // the launcher executable is tried first
            usedTempSetup[0] = false;

            // File.exists reads the file system on every call, so the second check below sees a
            // launcher that verifyInstall has just set up.
            File exe = new File(ProjectPaths.getLibDir(),
                executableName);
            if (!exe.exists()) {
                // Only the default launcher can be set up by verifyInstall; if the user declines
                // or a step fails, strings[5] becomes the reason and the missing-file text is not
                // built.
                if (executableName.equals(strings[6]) && !verifyInstall(parentComponent)) {
                    dialogText = strings[5];
                }
            }

            if (!exe.exists() && dialogText == null) {
                dialogText = describeMissingFile(exe);
            }

            Runtime runtime = Runtime.getRuntime();
            // Layout of cmdarray: [0] launcher path, [1] encoded environment, [2] flags in
            // decimal, [3] encoded working directory, [4..] each encoded command element; a
            // two-element command gives six slots.
            String[] cmdarray = new String[4 + commandList.size()];
            String dirName = directory;

            if (dirName == null) {
                // Without a directory, the system property named by strings[7] supplies the
                // launcher's working directory, while buildProcess uses the current absolute path
                // instead.
                dirName = System.getProperties().getProperty(strings[7]);
            }

            if (dialogText == null) {
                cmdarray[1] = urlEncode(environment, false);
                cmdarray[2] = Integer.toString(flags);
                cmdarray[3] = urlEncode(dirName, true);

                for (int i = 0; i < commandList.size(); i++) {
                    cmdarray[i + 4] = urlEncode((String) commandList.get(i), true);
                }

                cmdarray[0] = exe.getPath();

                try {
                    // A failed exec does not fall back to the direct path; it surfaces as a
                    // LaunchException carrying the text from errorMessage.
                    return runtime.exec(cmdarray);
                } catch (IOException e) {
                    throw new LaunchException(errorMessage(exe,
                        e.getMessage()));
                }
            }
        }

        // the process is started directly
        usedTempSetup[0] = true;

        // Report once why the launcher executable is not used
        if (!disabled && dialogText != null) {
            // Setting disabled first makes later launches go straight to buildProcess without
            // showing this dialog again. strings[13] is added to the message only when OsDetector
            // reports Windows XP or later.
            disabled = true;
            Dialogs.showErrorMessage(parentComponent,
                strings[14] + dialogText
                + strings[3]
                + strings[16]
                + strings[10]
                + strings[12]
                + strings[11]
                + strings[4]
                + ((OsDetector.isWindowsXpOrLater()) ? strings[13] : ""));
        }

        try {
            // An IOException from buildProcess, such as one from ProcessBuilder.start, becomes a
            // LaunchException prefixed with strings[17].
            return buildProcess(commandList, directory, environment, flags, parentComponent);
        } catch (IOException e) {
            throw new LaunchException(strings[17]
                + e.getMessage());
        }
    }

    /**
     * ProcessBuilder(List) keeps paramList itself as its command list without copying it. Every
     * add and set through command() below therefore changes the caller's list, which has to be
     * modifiable.
     */
    public static Process buildProcess(List paramList, String directory,
        String environmentString, int flags, Component parentComponent)
        throws IOException {
        // build the process
        ProcessBuilder processBuilder = new ProcessBuilder(paramList);
        // The map starts as a copy of this JVM's environment, and changes to it affect only the
        // child process.
        Map<String, String> environment = processBuilder.environment();
        // A null directory becomes the JVM's current directory, so dedupePath and findOnPath
        // always get a real path.
        if (directory == null) {
            directory = new File("").getAbsolutePath();
        }
        File directoryFile = new File(directory);
        processBuilder.directory(directoryFile);
        // Merging stderr into stdout lets the caller read all output from one stream.
        processBuilder.redirectErrorStream(true);
        
        // includeNetDir and path are set by 'i' entries in the environment string
        boolean[] includeNetDir = new boolean[1]; // by default "false"
        boolean[] path = new boolean[1]; // by default "false"
        applyEnvSettings(environment, environmentString, includeNetDir, path); // side effects

        // switch the flag off if the command already has one of these arguments
        if (includeNetDir[0]) {
            // The scan starts at index 1 so the program name is not compared, and it runs before
            // anything is appended, so only arguments the caller supplied can switch the flag off.
            for (int i = 1; i < paramList.size(); i++) {
                if (((String) paramList.get(i)).equals(ProcessLauncher.strings[26])
                    || ((String) paramList.get(i)).equals(ProcessLauncher.strings[23])) {
                    includeNetDir[0] = false;
                    break;
                }
            }
        }
        
        // use the map's own spelling of the variable name
        String envVar = ProcessLauncher.strings[32];
        // On Windows the key matching strings[32] case-insensitively is used with its stored
        // spelling for the lookups below.
        if (OsDetector.isWindows()) // preserve case
        {
            for (Map.Entry<String, String> e : environment.entrySet()) {
                String k = e.getKey();
                if (k.equalsIgnoreCase(ProcessLauncher.strings[32])) {
                    envVar = k;
                    break;
                }
            }
        }
        
        // When both flags are set, the includeNetDir form wins and path is not used; an unset
        // variable adds nothing.
        if (includeNetDir[0] || path[0])
        {
            String pathV = environment.get(envVar);
            if (pathV != null) {
                List cmds = processBuilder.command();
                if (includeNetDir[0]) {
                    // Entries pointing at the working directory are removed; for example, with
                    // directory C:\w the value C:\w;bin becomes bin.
                    pathV = dedupePath(pathV, directory);
                }
                // An empty trimmed path adds no arguments.
                if (pathV.length() == 0)
                    pathV = null;
                else if (includeNetDir[0]) {
                    // The includeNetDir form adds strings[26] and one argument joining strings[29]
                    // with the path, while the path form adds strings[27] and the path as two
                    // separate arguments.
                    cmds.add(ProcessLauncher.strings[26]);
                    cmds.add(ProcessLauncher.strings[29] + pathV);
                } else if (path[0]) {
                    cmds.add(ProcessLauncher.strings[27]);
                    cmds.add(pathV);
                }
            }
        }
        
        // resolve a relative program name against the search path
        File programFile = new File((String) paramList.get(0));
        // Only a relative name is searched; when findOnPath finds nothing, the name stays as
        // given.
        if (!programFile.isAbsolute()) {
            File prog = findOnPath((String) paramList.get(0), environment, directoryFile);
            if (prog != null)
                processBuilder.command().set(0, FileUtil.canonicalPathOf(prog));
        }
        
        // if the program file starts with the expected header, ask a helper
        // next to it which program to run instead
        if (OsDetector.isWindows()) {
            // Element 0 now holds the canonical path found above, when there was one, and that
            // file's leading bytes are read here.
            List psCommand = processBuilder.command();
            String psExe = (String) psCommand.get(0);
            final byte[] psMagicBytes = {};
            File psExeFile = new File(psExe);
            ContentSource program = FileUtil.readFileBytes(psExeFile, psMagicBytes.length);
            // The bytes are compared only when the read returns no text and an offset equal to the
            // header length.
            if (program.getText() == null && program.getOffset() == psMagicBytes.length) {
                boolean isPs = true;
                byte[] bytes = program.getData();
                for (int i = 0; i < psMagicBytes.length; i++) {
                    if (bytes[i] != psMagicBytes[i]) {
                        isPs = false;
                        break;
                    }
                }
                if (isPs) {
                    String[] output = new String[1];
                    try {
                        // The helper named strings[25] runs from the program's own directory with
                        // strings[33] and the program path. Any InterruptedException or
                        // IOException is ignored and leaves output[0] null, which keeps the
                        // command unchanged.
                        File psPathFile = new File(psExeFile.getParentFile(), ProcessLauncher.strings[25]);
                        ProcessRunner.execWithTimeout(new String[] {
                            psPathFile.getAbsolutePath(),
                            ProcessLauncher.strings[33],
                            psExe
                        }, 1000L, 5000, output);
                    } catch (InterruptedException | IOException ex) {
                    }

                    if (output[0] != null) {
                        // keep only the first line of the output
                        int lf = output[0].indexOf("\n");
                        int cr = output[0].indexOf("\r");
                        if (cr >= 0 && cr < lf)
                            lf = cr;
                        if (lf < 0)
                            lf = output[0].length();
                        
                        // use it as the program to run
                        psCommand.set(0, output[0].substring(0, lf));
                    }
                }
            }
        }
        
        // print some additional debugging information
        boolean isRealConsole = ((flags & 0x80) != 0);
        // Flag bit 0x80 turns on the command echo, bit 0x100 adds the two variable lines, and bit
        // 0x2 sends every echoed line to writeShell instead of printStatus.
        boolean disablePrint = ((flags & 0x2) != 0);
        printLine("\n", 0x40, disablePrint);
        if (isRealConsole && ((flags & 0x100) != 0)) {
            String pathV = environment.get(envVar);
            if (pathV == null)
                pathV = "";
            printLine(ProcessLauncher.strings[34] + pathV + ProcessLauncher.strings[30], 0x40, disablePrint);
            String comspecV = environment.get(ProcessLauncher.strings[24]);
            if (comspecV == null)
                comspecV = "";
            printLine(ProcessLauncher.strings[28] + comspecV + ProcessLauncher.strings[30], 0x40, disablePrint);
            // The value of strings[24] is copied into the variable strings[18] only in this
            // branch, and only after findOnPath has run, so the lookup above did not see it.
            environment.put(ProcessLauncher.strings[18], comspecV);
        }

        if (isRealConsole) {
            // Echoes the working directory and then each command element separated by single
            // spaces, before quoting, so the console shows the arguments unquoted.
            printLine(ProcessLauncher.strings[35] + directory + ProcessLauncher.strings[22], 0x40, disablePrint);
            List paramList2 = processBuilder.command();
            printLine(ProcessLauncher.strings[21], 0x40, disablePrint);
            boolean isFirstParam = true;

            for (String param : (List<String>) paramList2) {
                if (!isFirstParam) {
                    printLine(" ", 0x40, disablePrint);
                }

                isFirstParam = false;
                printLine("" + param + "", 0x40, disablePrint);
            }

            printLine(ProcessLauncher.strings[31], 0x40, disablePrint);
        }

        // quote all command line arguments on Windows
        if (OsDetector.isWindows()) {
            // Quoting is the last change to the command, so only the started process sees quoted
            // arguments.
            List paramList2 = processBuilder.command();
            for (int i = 0; i < paramList2.size(); i++) {
                paramList2.set(i, quoteArg((String) paramList2.get(i)));
            }
        }

        // start throws IOException when the program cannot be run, and launch turns it into a
        // LaunchException.
        return processBuilder.start();
    }
    
    // Tries to find a program on the system PATH
    private static File findOnPath(String prog, Map<String, String> env, File dir) {
        String pathV;
        // The variable named strings[18] supplies the search path; on Windows the map's own
        // spelling of that name is used.
        String pathVar = ProcessLauncher.strings[18];
        if (OsDetector.isWindows()) {
            for (Map.Entry<String, String> e : env.entrySet()) {
                String k = e.getKey();
                if (k.equalsIgnoreCase(ProcessLauncher.strings[18])) {
                    pathVar = k;
                    break;
                }
            }
        }
        pathV = (String) env.get(pathVar);
        // on Windows the search path gets an extra prefix
        if (OsDetector.isWindows())
            pathV = ProcessLauncher.strings[19] + pathV;
        String[] paths;
        // File.pathSeparator is not special in a regular expression, so split treats it literally.
        if (pathV == null)
            paths = new String[0];
        else
            paths = pathV.split(File.pathSeparator);

        // split the PATH and search for the program, resolving relative
        // directories against dir
        for (String p : paths) {
            // Relative entries are resolved against dir, the child's working directory, not the
            // JVM's; the first existing file wins.
            File pDir = new File(p);
            if (!pDir.isAbsolute())
                pDir = new File(dir, p);
            File progFile = new File(pDir, prog);
            if (progFile.exists())
                return progFile;
        }

        // Windows also tries the name with a suffix appended
        if (OsDetector.isWindows()) {
            // The second pass runs only when the name does not already end with strings[20],
            // compared case-insensitively. Because it follows the full first pass, the exact name
            // in any directory wins over the suffixed name in an earlier directory.
            if (!StringUtils.endsWithIgnoreCase(prog, ProcessLauncher.strings[20])) {
                prog += ProcessLauncher.strings[20];
                for (String p : paths) {
                    File pDir = new File(p);
                    if (!pDir.isAbsolute())
                        pDir = new File(dir, p);
                    File progFile = new File(pDir, prog);
                    if (progFile.exists())
                        return progFile;
                }
            }
        }

        // null tells buildProcess to leave the program name as given.
        return null;
    }
    
    // Escapes the quote characters of a command line argument
    private static String quoteArg(String arg) {
        // An empty argument is returned as strings[65].
        if (arg.length() == 0) {
            return ProcessLauncher.strings[65];
        }

        if (arg.indexOf("") < 0) {
            return arg;
        }

        // Each double quote is replaced by strings[64]; all other characters are copied unchanged.
        StringBuilder sb = new StringBuilder(arg.length() * 2);
        for (int i = 0; i < arg.length(); i++) {
            if (arg.charAt(i) == '\"') {
                sb.append(ProcessLauncher.strings[64]);
            } else {
                sb.append(arg.charAt(i));
            }
        }
        return sb.toString();
    }

    // print a single line to the console window
    private static void printLine(String line, int alignment, boolean disablePrint) {
        // disablePrint, taken from flag bit 0x2, selects WindowManager.writeShell; otherwise
        // printStatus is called with a null second argument.
        if (disablePrint) {
            WindowManager.writeShell(line, alignment);
        } else {
            WindowManager.printStatus(line, null, alignment);
        }
    }
    
    // Removes blank entries, entries pointing to netDir and double quotes
    // from a search path
    private static String dedupePath(String pathV, String netDir) {
        // i is the write index into s; it never passes the read position pos, so kept entries can
        // be copied forward inside the same array.
        int i = 0;
        // remove any backslash at the end
        int nl = netDir.length();
        // One trailing backslash is dropped so that C:\w\ and C:\w compare equal after
        // getAbsolutePath.
        if (nl > 0 && netDir.charAt(nl - 1) == '\\')
            netDir = netDir.substring(0, nl - 1);
        
        // absolutize the path
        File netDirFile = new File(netDir);
        String netDirAbs = netDirFile.getAbsolutePath();

        // walk the entries and write the kept ones back into the array
        int pos = 0;
        boolean first = true;
        boolean done = false;
        char[] s = pathV.toCharArray();
        while (!done) {
            // find the end of the current part
            int newPos = StringUtils.indexOfChar(s, pos, File.pathSeparatorChar);
            if (newPos == -1) {
                newPos = s.length;
                done = true;
            }

            String part = new String(s, pos, newPos - pos);
            // skip empty parts
            if (newPos != pos && !part.equals("")) {
                // check if this part is whitespace only and remove it also if so
                int i2;
                // Whitespace-only entries are skipped like empty ones.
                for (i2 = pos; i2 < newPos; i2++) {
                    if (!Character.isWhitespace(s[i2]))
                        break;
                }

                if (i2 == newPos) {
                    pos = newPos + 1;
                    continue;
                }

                // absolutize the part
                File partFile = new File(part);
                // Relative entries are resolved against netDir, which buildProcess passes as the
                // child's working directory.
                if (!partFile.isAbsolute())
                    partFile = new File(netDirFile, part);

                // remove the part if it points to netDir
                if (partFile.getAbsolutePath().equals(netDirAbs)) {
                    pos = newPos + 1;
                    continue;
                }

                // append a separator if this is not the first written part, and append the part
                if (!first)
                    s[i++] = File.pathSeparatorChar;
                // A separator goes before every kept entry except the first, so the result has no
                // leading separator.
                first = false;

                for (i2 = pos; i2 < newPos; i2++)
                    s[i++] = s[i2];
            }

            pos = newPos + 1;
        }

        // remove any double quotes
        int i2 = i;
        // A second in-place pass removes every double quote from the kept text; for example,
        // C:\w;;  ;bin;"C:\x" with netDir C:\w\ gives bin;C:\x.
        i = 0;
        for (int idx = 0; idx < i2; idx++) {
            if (s[idx] != '\"') {
                s[i++] = s[idx];
            }
        }
        
        // The result is the first i characters of the compacted array.
        return new String(s, 0, i);
    }
    
    // Applies the variable settings encoded in the environment string to the
    // environment map; the 'i' entries set the two flags instead
    private static void applyEnvSettings(Map<String, String> environment,
        String environmentString, boolean[] includeNetDir, boolean[] path) {
        // On Windows, envNames maps a CaseInsensitiveKey of each existing variable name to its
        // stored spelling, so an entry can patch a variable even when it spells the name in a
        // different case.
        Map<Object, String> envNames = null;
        if (OsDetector.isWindows()) {
            envNames = new HashMap<>();
            for (String k : environment.keySet()) {
                CaseInsensitiveKey i = new CaseInsensitiveKey(k);
                envNames.put(i, k);
            }
        }
        
        // Format read below: name characters, then a backslash and one of r, p, a or i to start
        // the value, then value characters, then a backslash and n or e to end the entry. For
        // example, FOO\abar\n appends bar to FOO, giving xbar when FOO is x.
        boolean literalMode = false;
        int k, pos = 0, pos2;
        char mode = 0, c;
        // dataStartPos marks where the name ends and the value starts inside buf; pos is the next
        // free slot.
        int dataStartPos = 0;
        int bufLen = 1000;
        char[] buf = new char[bufLen];
        
        for (int i = 0; i < environmentString.length(); i++) {
            // buf starts at 1000 characters and doubles when only one slot is left, so an entry of
            // any length fits.
            if (pos + 1 >= bufLen) {
                // enlarge the buffer
                char[] newBuf = new char[bufLen * 2];
                System.arraycopy(buf, 0, newBuf, 0, buf.length);
                buf = newBuf;
                bufLen *= 2;
            }
            
            c = environmentString.charAt(i);
            
            // handle escape codes
            if (c == '\\')
            {
                // The backslash consumes the next character as its code.
                i++;
                c = environmentString.charAt(i);
                
                // "\n" or "\e" ends the entry currently being read
                if (literalMode && (c == 'n' || c == 'e'))
                {
                    literalMode = false;

                    // decode / patch the variable
                    pos2 = pos; // value end
                    k = dataStartPos; // key end, value start
                    
                    // get the key name
                    String key = new String(buf, 0, k);
                    // pos returns to 0 so the next entry's name starts at the front of buf.
                    pos = 0; // clean state
                    
                    // entries that only set a flag
                    if (mode == 'i')
                    {
                        // An i entry only sets a flag, when its name equals strings[62] or
                        // strings[63]; its value is ignored and the environment is not touched.
                        if (key.equals(ProcessLauncher.strings[62]))
                            includeNetDir[0] = true;
                        else if (key.equals(ProcessLauncher.strings[63]))
                            path[0] = true;
                        continue; // generate no patch for either
                    }
                    
                    // get the correctly-cased key name on Windows
                    if (envNames != null) {
                        CaseInsensitiveKey i2 = new CaseInsensitiveKey(key);
                        String key2 = (String) envNames.get(i2);
                        if (key2 != null)
                            key = key2;
                    }

                    // patch the variable
                    String value = new String(buf, k, pos2 - k);
                    // r replaces the variable, a puts the value after the current content and p
                    // puts it before; an unset or empty variable just receives the value.
                    if (mode != 'r') { // replace mode writes the raw variable
                        String vContent = (String) environment.get(key);
                        if (vContent != null && vContent.length() > 0) {
                            if (mode == 'a') // append
                                value = vContent + value;
                            else // prepend
                                value = value + vContent;
                        }
                    }
                    // An entry for a variable not yet in the map adds it.
                    environment.put(key, value);
                    continue; // loop on character processing
                } else if (!literalMode && (c == 'r' || c == 'p' || c == 'a' || c == 'i')) { // begin scan
                    literalMode = true;
                    dataStartPos = pos; // name end
                    mode = c; // mode ("r" / "p" / "a" / "i")
                    continue; // loop on character processing
                } else if (c == 'd') {
                    // \d stands for a double quote and \q for a single quote; any other escaped
                    // character, such as a second backslash, is stored as itself.
                    c = '"';
                } else if (c == 'q') {
                    c = '\'';
                }
            }
            buf[pos++] = c;
        }
    }
    
    /**
     * Sets up the default launcher after asking the user. Each step runs only if the previous one
     * succeeded, and any failure shows an error and returns false, which makes launch fall back to
     * the direct path.
     */
    private static boolean verifyInstall(Component parentComponent) {
        if (!Dialogs.askChoice(parentComponent, strings[58],
            strings[40], strings[41], strings[43], false)) {
            return false;
        }

        // Creating and deleting a temp file in the lib directory checks that the directory can be
        // written before anything is run.
        try {
            FileUtil.deleteOrWarn(File.createTempFile(strings[56], strings[46],
                ProjectPaths.getLibDir()), strings[45]);
        } catch (IOException e) {
            Dialogs.showErrorMessage(parentComponent, strings[57]
                + ProjectPaths.getLibDir().getAbsolutePath()
                + strings[59]
                + strings[61]
                + strings[47]
                + strings[51]
                + strings[54]);
            return false;
        }

        Runtime run = Runtime.getRuntime();

        try {
            // The program strings[48] runs with the config directory as its working directory, and
            // its process is handed to ProcessRunner.drainProcessOutput.
            ProcessRunner.drainProcessOutput(run.exec(new File(ProjectPaths.getConfigDir(),
                strings[48]).getAbsolutePath(), null, ProjectPaths.getConfigDir()));
        } catch (IOException e) {
            Dialogs.showErrorMessage(parentComponent, strings[53]
                + e.getMessage() + "");
            return false;
        }

        // The first program must leave strings[44] in the config directory, which is then run the
        // same way.
        File tryFile = new File(ProjectPaths.getConfigDir(),
            strings[44]);

        if (!tryFile.exists()) {
            Dialogs.showErrorMessage(parentComponent, strings[60]
                + ProjectPaths.getConfigDir() + strings[49]
                + strings[42]);
            return false;
        }

        try {
            ProcessRunner.drainProcessOutput(run.exec(tryFile.getAbsolutePath(), null,
                ProjectPaths.getConfigDir()));
        } catch (IOException e) {
            Dialogs.showErrorMessage(parentComponent, strings[55]
                + e.getMessage() + "");
            return false;
        }

        // Success is judged only by the launcher file now existing in the lib directory under the
        // currently selected name.
        if (!(new File(ProjectPaths.getLibDir(),
            ProcessLauncher.executableName)).exists()) {
            Dialogs.showErrorMessage(parentComponent, strings[52]
                + ProjectPaths.getConfigDir() + strings[49]
                + strings[42]);
            return false;
        }

        Dialogs.showNotice(parentComponent, strings[50]);
        return true;
    }

    private static String describeMissingFile(File exe) {
        // The path is framed by strings[38] and strings[36], then followed by strings[39] for the
        // default launcher, which verifyInstall can set up, or by strings[37] for any other name.
        String dialogText = strings[38] + exe.getAbsolutePath()
            + strings[36];

        if (executableName.equals(strings[6])) {
            dialogText += strings[39];
        } else {
            dialogText += strings[37];
        }

        return dialogText;
    }

    public static String errorMessage(File exe, String e) {
        // Starts like describeMissingFile but with strings[66] after the path; the exception text,
        // when given, is followed by strings[70].
        String dialogText = strings[38] + exe.getAbsolutePath()
            + strings[66];

        if (e != null) {
            dialogText += "" + e + strings[70];
        }

        // strings[71] is chosen only when the launcher name contains strings[69] and the error
        // text contains strings[67]; every other case ends with strings[68].
        if (exe.getName().indexOf(strings[69]) >= 0) {
            if ((e != null) && (e.indexOf(strings[67]) >= 0)) {
                dialogText += strings[71];
            } else {
                dialogText += strings[68];
            }
        } else {
            dialogText += strings[68];
        }

        return dialogText;
    }

    /**
     * Has the same effect as the fallback in launch but shows no dialog; nothing in this class
     * sets disabled back to false.
     */
    public static void disable() {
        // From now on processes are started directly
        disabled = true;
    }

    public static String urlEncode(String s, boolean singleQuoteMode) {
        // Unless the static block set needsUrlEncoding, values are passed through unchanged.
        if (!needsUrlEncoding) {
            return s;
        }

        boolean mustEncode = false;

        // A first scan returns s itself when no character needs encoding: non-ASCII, space and
        // control characters, percent and double quote, plus backslash when singleQuoteMode is
        // set.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            if (c > 0x7f || c <= 0x20 || c == 0x25 || c == 0x22
                || (c == 0x5c && singleQuoteMode)) {
                mustEncode = true;
                break;
            }
        }

        if (!mustEncode) {
            return s;
        }

        StringBuilder sb = new StringBuilder(s.length());

        for (int i = 0; i < s.length(); i++) {
            int c = s.charAt(i);

            if (c >= 0x7f || c <= 0x20 || c == 0x25 || c == 0x22
                || (c == 0x5c && singleQuoteMode)) {
                // Each encoded character becomes the marker appended here plus three characters,
                // each 0x30 plus six bits, high bits first; a space (0x20) gives 0, 0, P, and 18
                // bits cover any char.
                sb.append("");

                // three characters of six bits each
                for (int i2 = 3 - 1; i2 >= 0; i2--) {
                    hexBuffer[i2] = (char) (0x30 + (c & 0x3f));
                    c >>= 6;
                }

                // hexBuffer is static scratch space; append copies its three characters before the
                // next encoded character overwrites them.
                sb.append(hexBuffer);
            } else {
                sb.append((char) c);
            }
        }

        return sb.toString();
    }
    
    // first step of decoding a masked string constant
    private static char[] xorChars(String text)
    {
        // Only a one-character input is changed here, by XOR with 0x13; longer inputs go on to
        // unmaskString as they are.
        char[] chars = text.toCharArray();
        if (chars.length == 1) // single-character strings get an extra mask
        {
            char c = chars[0];
            c ^= (char)0x13;
            chars[0] = c;
        }
        return chars;
    }
    
    // second step: XOR with a five-value key
    private static String unmaskString(char[] chars)
    {
        // Each character is XORed in place with one of five key values chosen by its index modulo
        // 5, so index 6 uses the same value as index 1; the result is interned.
        for (int i = 0, o = chars.length; i < o; i++)
        {
            int k;
            switch (i % 5)
            {
                case 0:  k = 0x7c; break;
                case 1:  k = 0x34; break;
                case 2:  k = 0x1a; break;
                case 3:  k = 0x6f; break;
                default: k = 0x13;
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }
}
