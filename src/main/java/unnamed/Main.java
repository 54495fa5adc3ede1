/*
 * Bootstraps a desktop Swing application and holds the filters that turn known crash texts into
 * user dialogs. start runs one fixed sequence: it stores the version, installs UI and
 * crash-reporting hooks, checks the log folder and cleans old files, applies settings files and
 * the start directory, takes two lock files, adds a shutdown hook, and only then queues the
 * launcher task on the event thread. The static filter methods take a crash text and return a
 * FilterResult when a rule matches, often after showing a message, and null when none does. All
 * user-facing text and names come from the shared strings table, which is built once when the
 * class initializes.
 */
package unnamed;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Static-only holder: every member is static and the private constructor blocks instances.
 */
public final class Main
{

    private Main()
    {
    }

    /**
     * s is a fallback start directory and s1 the version later returned by getVersion. Steps
     * before the try block are not caught here, but anything thrown after the crash reporter is
     * installed goes to reportUncaught.
     */
    public static void start(AppStarter appstarter, GraphicsConfiguration graphicsconfiguration, JFrame jframe, String s, String s1)
    {
        // Stored first, so getVersion already returns it while the later steps run.
        version = s1;
        FontScaler.scaleFonts(1.0F);
        DebugInfo.setOverride(strings[1]);
        installProxyHook();
        AwtSwingUtils.installGlobalListener();
        // The watchdog runs only in non-interactive contexts.
        if (!AppContext.isInteractive())
            startWatchdog();
        JavaVersion javaversion = JavaVersion.getCurrent();
        ReportInfo reportinfo = buildErrorInfo(javaversion);
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, so the time of day is zero and the millisecond value is the
        // same on each run; set() uses a zero-based month index.
        calendar.clear();
        calendar.set(2018, 11, 1);
        CrashReporter.install(reportinfo, strings[1], Product.getName(), calendar.getTime().getTime());
        try
        {
            checkLargeLogs(javaversion, jframe);
            cleanOldFiles();
            loadNativeLibrary();
            applyConsoleFlag();
            // A directory from AppContext takes precedence over the s argument; when both are
            // null, no start directory is set.
            String s2 = AppContext.getStartDirectory();
            if (s2 != null)
                FileBrowserPanel.setStartDirectory(s2);
            else
            if (s != null)
                FileBrowserPanel.setStartDirectory(s);
            // Both locks are taken before the shutdown hook is added and before any UI is queued,
            // so a lock dialog can exit or reset directories before the main window exists.
            createPrimaryLock(jframe);
            createSecondaryLock(jframe);
            registerShutdownHook();
            // invokeLater only queues the launcher, so start returns before the UI is built and
            // the UI work runs on the event dispatch thread.
            SwingUtilities.invokeLater(new LauncherTask(appstarter, graphicsconfiguration, jframe));
        }
        catch (Throwable throwable)
        {
            CrashReporter.reportUncaught(throwable);
        }
    }

    /**
     * Packs the major version and the numbers at positions 1 and 2 into the ErrorReportHandler
     * that serves as the crash reporter's ReportInfo.
     */
    private static ReportInfo buildErrorInfo(JavaVersion javaversion)
    {
        int i = javaversion.getMajor();
        int j = javaversion.getNumber(1);
        int k = javaversion.getNumber(2);
        return new ErrorReportHandler(i, j, k);
    }

    /**
     * Matches when a marker (strings[21]) follows an underscore on the same line, or when an
     * AbstractMethodError names BreakpointEditor near the start of s. Only the first match in the
     * process shows a dialog; later matches are suppressed silently.
     */
    static FilterResult filterAbstractMethodError(Throwable throwable, String s)
    {
        boolean flag = false;
        int i;
        int j;
        // Each pass starts at an underscore. Example: underscore at 3 and marker at 10; a newline
        // at 20, or no newline, means both are on one line and the text matches, while a newline
        // at 5 moves the search to the next underscore at or after 10.
        int l = s.indexOf('_');
        for (; l >= 0; l = s.indexOf('_', Math.max(i, j)))
        {
            // If no marker follows this underscore, none can follow a later one either, so the
            // method gives up at once.
            i = s.indexOf(strings[21], l);
            if (i < 0)
                return null;
            j = s.indexOf('\n', l);
            if (j < 0 || j > i)
            {
                flag = true;
                break;
            }
        }

        // The position limit of 100 ties the class name to the first lines of the trace.
        if (!flag && (throwable instanceof AbstractMethodError))
        {
            int k = s.indexOf(BreakpointEditor.class.getName());
            if (k >= 0 && k < 100)
                flag = true;
        }
        if (flag)
        {
            // The one-shot reported flag is never reset, so a second match in the same process
            // returns without a dialog.
            if (reported)
                return FilterResult.DO_NOTHING;
            reported = true;
            String s1 = s;
            int i1 = s1.length();
            // Long texts keep their first and last 1000 characters around a separator; for a
            // 5000-character text this is s[0,1000) + strings[23] + s[4000,5000).
            if (i1 >= 2000)
            {
                s1 = (new StringBuilder()).append(s1.substring(0, 1000)).append(strings[23]).append(s1.substring(i1 - 1000, i1)).toString();
            }
            Dialogs.showMessage(null, (new StringBuilder()).append(strings[22]).append(s1).toString());
            return FilterResult.DO_NOTHING;
        } else
        {
            return null;
        }
    }

    /**
     * Rules are tried in order and the first match wins. Offsets such as "< 100" require the text
     * near the start of s, where the exception line sits. i, j and k are compared as three numeric
     * parts; the last rule needs i 6, j 0 and k 19 or 20.
     */
    static FilterResult filterMessage(String s, int i, int j, int k)
    {
        // These two texts are suppressed with no dialog.
        if (s.indexOf(strings[92]) >= 0)
            return FilterResult.DO_NOTHING;
        if (s.indexOf(strings[112]) >= 0)
            return FilterResult.DO_NOTHING;
        // Besides two texts near the start, this rule also needs system property strings[96] to
        // start with strings[114].
        if (s.indexOf(strings[89]) >= 0 && s.indexOf(strings[89]) < 100 && s.indexOf(strings[120]) >= 0 && s.indexOf(strings[120]) < 200 && System.getProperties().getProperty(strings[96], "").startsWith(strings[114]))
        {
            Dialogs.showMessage(null, strings[102]);
            return FilterResult.DO_NOTHING;
        }
        if (s.indexOf(strings[93]) >= 0 && s.indexOf(strings[93]) < 150 && s.indexOf(strings[119]) >= 0 && s.indexOf(strings[119]) < 250)
        {
            Dialogs.showMessage(null, strings[98]);
            return FilterResult.DO_NOTHING;
        }
        if (s.indexOf(strings[118]) >= 0 && s.indexOf(strings[118]) < 150 && s.indexOf(strings[115]) >= 0 && s.indexOf(strings[115]) < 150)
        {
            Dialogs.showMessage(null, strings[107]);
            return FilterResult.DO_NOTHING;
        }
        // This rule also needs a Unix-like operating system.
        if (s.indexOf(strings[109]) >= 0 && s.indexOf(strings[109]) < 80 && OsDetector.isUnixLike())
        {
            Dialogs.showMessage(null, strings[111]);
            return FilterResult.DO_NOTHING;
        }
        if (s.indexOf(strings[108]) >= 0 && s.indexOf(strings[106]) >= 0)
        {
            Dialogs.showMessage(null, strings[91]);
            return FilterResult.DO_NOTHING;
        }
        if (s.indexOf(strings[104]) >= 0 && s.indexOf(strings[104]) < 150)
        {
            Dialogs.showMessage(null, strings[94]);
            return FilterResult.DO_NOTHING;
        }
        if (s.indexOf(strings[105]) >= 0 && s.indexOf(strings[105]) < 150 && s.indexOf(strings[90]) >= 0 && s.indexOf(strings[101]) >= 0)
        {
            Dialogs.showMessage(null, strings[103]);
            return FilterResult.DO_NOTHING;
        }
        if (s.indexOf(strings[105]) >= 0 && s.indexOf(strings[105]) < 150 && s.indexOf(strings[99]) >= 0 && s.indexOf(strings[99]) < 150)
        {
            Dialogs.showMessage(null, strings[116]);
            return FilterResult.DO_NOTHING;
        }
        // Suppressed silently; placed after the dialog rules, so any of them that also match take
        // precedence.
        if (s.indexOf(strings[110]) >= 0)
            return FilterResult.DO_NOTHING;
        if (i == 6 && j == 0 && k >= 19 && k < 21 && s.indexOf(strings[97]) >= 0 && s.indexOf(strings[113]) >= 0 && (s.indexOf(strings[95]) >= 0 || s.indexOf(strings[117]) >= 0))
        {
            Dialogs.showMessage(null, strings[100]);
            return FilterResult.DO_NOTHING;
        } else
        {
            return null;
        }
    }

    /**
     * Needs both texts anywhere in s; otherwise it returns null.
     */
    static FilterResult filterUnsatisfiedLink(String s)
    {
        if (s.indexOf(strings[81]) < 0)
            return null;
        if (s.indexOf(strings[80]) < 0)
            return null;
        Dialogs.showMessage(null, strings[79]);
        return FilterResult.DO_NOTHING;
    }

    /**
     * Shows strings[133] only when s contains strings[134] and system property strings[61] starts
     * with strings[60], the same property test checkLargeLogs uses.
     */
    static FilterResult filterPropertyMessage(String s)
    {
        // The empty check is needed because indexOf of an empty string returns 0, which would
        // match every message.
        if (strings[134].isEmpty() || s.indexOf(strings[134]) < 0)
            return null;
        if (!System.getProperties().getProperty(strings[61], "").startsWith(strings[60]))
            return null;
        Dialogs.showMessage(null, strings[133]);
        return FilterResult.DO_NOTHING;
    }

    /**
     * Matches only when strings[6] starts within the first 101 characters (offset 0 to 100).
     */
    static FilterResult filterShortMessage(String s)
    {
        if (s.indexOf(strings[6]) >= 0 && s.indexOf(strings[6]) <= 100)
        {
            Dialogs.showMessage(null, strings[7]);
            return FilterResult.DO_NOTHING;
        } else
        {
            return null;
        }
    }

    /**
     * Unlike the other filters, this one can also return REPORT_KNOWN. i is compared like a major
     * number: two rules apply only when it is 5, and the last needs i 6, j 0 and k above 12.
     */
    static FilterResult filterKnownMessage(String s, int i, int j, int k)
    {
        if (s.indexOf(strings[18]) >= 0)
            return FilterResult.DO_NOTHING;
        if (i == 5 && s.indexOf(strings[20]) >= 0 && s.indexOf(strings[11]) >= 0)
        {
            Dialogs.showMessage(null, strings[19]);
            return FilterResult.DO_NOTHING;
        }
        // Suppressed with no dialog.
        if (i == 5 && s.indexOf(strings[14]) >= 0 && s.indexOf(strings[8]) >= 0)
            return FilterResult.DO_NOTHING;
        // Returns REPORT_KNOWN without a dialog and leaves the handling to the caller.
        if (s.indexOf(strings[16]) >= 0 && s.indexOf(strings[12]) >= 0)
            return FilterResult.REPORT_KNOWN;
        if (s.indexOf(strings[13]) >= 0)
        {
            Dialogs.showMessage(null, strings[17]);
            return FilterResult.DO_NOTHING;
        }
        if (i == 6 && j == 0 && k > 12 && s.indexOf(strings[10]) >= 0 && s.indexOf(strings[10]) < 80 && s.indexOf(strings[9]) >= 0 && s.indexOf(strings[15]) >= 0)
        {
            return FilterResult.DO_NOTHING;
        } else
        {
            return null;
        }
    }

    /**
     * Needs both texts anywhere in s.
     */
    static FilterResult filterPairedMessage(String s)
    {
        if (s.indexOf(strings[131]) >= 0 && s.indexOf(strings[132]) >= 0)
        {
            Dialogs.showMessage(null, strings[130]);
            return FilterResult.DO_NOTHING;
        } else
        {
            return null;
        }
    }

    static void showNotice()
    {
        Dialogs.showMessage(null, strings[78]);
    }

    /**
     * The name shown starts as strings[124], is replaced by the server name when ServerInfo is
     * available, and falls back to strings[122] if that name is null.
     */
    static void showLaunchInfo()
    {
        String s = strings[124];
        ServerInfo serverinfo = ServerInfoLoader.getServerInfo();
        if (serverinfo != null)
            s = serverinfo.getName();
        if (s == null)
            s = strings[122];
        // The exact value of property strings[61] picks which of the two opening texts surrounds
        // the name.
        if (System.getProperties().getProperty(strings[61], "").equals(strings[123]))
            Dialogs.showMessage(null, (new StringBuilder()).append(strings[126]).append(s).append(strings[121]).toString());
        else
            Dialogs.showMessage(null, (new StringBuilder()).append(strings[125]).append(s).append(strings[121]).toString());
    }

    static void showSimpleNotice()
    {
        Dialogs.showMessage(null, strings[129]);
    }

    /**
     * Only on an operating system that OsDetector reports as other, and only when s contains
     * strings[128].
     */
    static FilterResult filterPlatformMessage(String s)
    {
        if (!OsDetector.isOtherOs())
            return null;
        if (s.indexOf(strings[128]) < 0)
            return null;
        Dialogs.showMessage(null, strings[127]);
        return FilterResult.DO_NOTHING;
    }

    /**
     * Warns when the log files in one folder total more than 500,000 bytes (0x7a120). The check
     * runs only for the property prefix and Java version range tested below.
     */
    private static void checkLargeLogs(JavaVersion javaversion, JFrame jframe)
    {
        if (!System.getProperties().getProperty(strings[61], "").startsWith(strings[60]))
            return;
        // The two compareTo checks keep versions from strings[66] to strings[62], both ends
        // included.
        if (javaversion.compareTo(new JavaVersion(strings[66])) < 0)
            return;
        if (javaversion.compareTo(new JavaVersion(strings[62])) > 0)
            return;
        String s = System.getProperties().getProperty(strings[57], "");
        File file = new File(new File(s), strings[67]);
        // list() returns null when the folder is missing or unreadable; the loop condition then
        // skips the sum and no warning is shown.
        String as[] = file.list();
        long l = 0L;
        for (int i = 0; as != null && i < as.length; i++)
        {
            if (!StringUtils.endsWithIgnoreCase(as[i], strings[54]))
                continue;
            l += (new File(file, as[i])).length();
            // Stops summing once the limit is passed, because the total only needs to exceed it.
            // Example: files of 300,000 and 250,000 bytes reach 550,000 and stop the loop.
            if (l > 0x7a120L)
                break;
        }

        // The third version number is inserted into the warning text.
        if (l > 0x7a120L)
            Dialogs.showWarning(jframe, (new StringBuilder()).append(strings[55]).append(javaversion.getNumber(2)).append(strings[64]).append(strings[59]).append(strings[63]).append(strings[65]).append(strings[56]).append(strings[58]).toString());
    }

    /**
     * Deletes a subfolder under the install folder unless system property strings[24] contains
     * strings[26], the same name used for the subfolder.
     */
    private static void cleanOldFiles()
    {
        if (System.getProperties().getProperty(strings[24], "").indexOf(strings[26]) >= 0)
            return;
        String s = System.getProperties().getProperty(strings[3], "");
        File file = new File(s);
        // When the property path ends in a folder named strings[4] (case ignored), the parent is
        // used as the base; loadNativeLibrary derives its base the same way.
        if (file.getName().equalsIgnoreCase(strings[4]))
            file = file.getParentFile();
        // getParentFile returns null for a root path, and the method then returns without
        // cleaning.
        if (file == null)
            return;
        File file1 = new File(file, strings[25]);
        file1 = new File(file1, strings[26]);
        if (file1.exists())
            FileCleaner.clean(file1);
    }

    /**
     * Sets FileNode's override path. A custom directory from AppContext wins; otherwise it is the
     * absolute path of strings[5] under the install base if that exists. If neither applies, null
     * is passed.
     */
    private static void loadNativeLibrary()
    {
        String s = AppContext.getCustomDirectory();
        if (s == null)
        {
            String s1 = System.getProperties().getProperty(strings[3], "");
            File file = new File(s1);
            if (file.getName().equalsIgnoreCase(strings[4]))
                file = file.getParentFile();
            if (file != null)
            {
                file = new File(file, strings[5]);
                if (file.exists())
                    s = file.getAbsolutePath();
            }
        }
        FileNode.setOverridePath(s);
    }

    /**
     * Reads a one-word settings file from the bin folder and passes a boolean to
     * FileLoader.applyFlag. When the read yields no char array, applyFlag is not called.
     */
    private static void applyConsoleFlag()
    {
        File file = new File(ProjectPaths.getBinDir(), strings[77]);
        FileReadResult filereadresult = FileUtil.readFile(file, CharsetUtil.getPreferredCharset());
        char ac[] = filereadresult.getChars();
        if (ac != null)
        {
            // The flag is false only when the content begins with N or n. An empty file gives
            // true, and so does "yes", while "no" gives false.
            boolean flag = filereadresult.getLength() <= 0 || ac[0] != 'N' && ac[0] != 'n';
            FileLoader.applyFlag(flag);
        }
    }

    /**
     * Takes the lock file strings[0] in the selected directory and stores it in secondaryLockFile.
     * It is skipped when there is no directory, directories are not configured, or the lock name
     * is empty.
     */
    private static void createPrimaryLock(JFrame jframe)
    {
        File file = AppDirectories.getSelectedDir();
        if (file == null)
            return;
        if (!AppDirectories.isConfigured() || strings[0].length() == 0)
            return;
        secondaryLockFile = new File(file, strings[0]);
        boolean flag = true;
        try
        {
            // createNewFile returns false when the file already exists, which means another run
            // holds it. An IOException is ignored and leaves flag true, so the file is still
            // registered for deletion on exit.
            flag = secondaryLockFile.createNewFile();
        }
        catch (IOException ioexception) { }
        // An existing lock triggers the dialog, and the file is deleted on exit only if the user
        // chose to continue (option 0 or 1).
        if (!flag)
        {
            if (showLockDialog(jframe, true, file))
                secondaryLockFile.deleteOnExit();
        } else
        {
            secondaryLockFile.deleteOnExit();
        }
    }

    /**
     * Takes the same lock name in the base directory and stores it in primaryLockFile. A missing
     * base directory shows the error dialog, which can exit.
     */
    private static void createSecondaryLock(JFrame jframe)
    {
        File file = AppDirectories.getBaseDir();
        if (file == null)
        {
            showLockError(jframe, null);
            return;
        }
        if (strings[0].length() == 0)
            return;
        primaryLockFile = new File(file, strings[0]);
        boolean flag = true;
        try
        {
            // An IOException here shows the error dialog, leaves flag true and so still schedules
            // deletion on exit.
            flag = primaryLockFile.createNewFile();
        }
        catch (IOException ioexception)
        {
            showLockError(jframe, ioexception);
        }
        if (!flag)
        {
            if (showLockDialog(jframe, false, file))
                primaryLockFile.deleteOnExit();
        } else
        {
            primaryLockFile.deleteOnExit();
        }
    }

    /**
     * CleanupThread runs when the JVM shuts down, including after AccessChecker.exit or normal
     * termination.
     */
    private static void registerShutdownHook()
    {
        CleanupThread cleanupthread = new CleanupThread();
        Runtime.getRuntime().addShutdownHook(cleanupthread);
    }

    // Looks up classes and methods reflectively and registers a proxy-backed handler on the obtained instance.
    private static boolean installProxyHook()
    {
        // Each reflective step returns false at the first missing class, method or instance, so
        // nothing is registered unless all of them resolve. start ignores the result.
        Class ownerClass = ClassLoaderUtil.loadClass(strings[73], null);
        if (ownerClass == null)
            return false;
        Method method = ClassLoaderUtil.findMethod(ownerClass, strings[74], null, new Class[0]);
        if (method == null)
            return false;
        // The method is invoked with a null receiver, so it is called as a static factory for the
        // instance that gets the handler.
        Object instance = ClassLoaderUtil.invokeMethod(method, null, null, new Object[0]);
        if (instance == null)
            return false;
        Class handlerInterface = ClassLoaderUtil.loadClass(strings[75], null);
        if (handlerInterface == null)
            return false;
        Method registerMethod = ClassLoaderUtil.findMethod(ownerClass, strings[76], null, new Class[] {
            handlerInterface
        });
        if (registerMethod == null)
            return false;
        Class targetClass = ClassLoaderUtil.loadClass(strings[72], null);
        if (targetClass == null)
            return false;
        Method targetMethod = ClassLoaderUtil.findMethod(targetClass, strings[71], null, new Class[] {
            Boolean.TYPE
        });
        if (targetMethod == null)
            return false;
        ProxyInvocationHandler proxyhandler = new ProxyInvocationHandler(targetMethod);
        // The proxy uses the interface's own class loader, so it implements the exact interface
        // type the registration method expects. Its calls go to ProxyInvocationHandler, which
        // holds the method taking a boolean.
        Object proxy = Proxy.newProxyInstance(handlerInterface.getClassLoader(), new Class[] {
            handlerInterface
        }, proxyhandler);
        ClassLoaderUtil.invokeMethod(registerMethod, instance, null, new Object[] {
            proxy
        });
        return true;
    }

    /**
     * A null exception means the base directory was not found, and strings[86] replaces the
     * exception message.
     */
    private static void showLockError(JFrame jframe, IOException ioexception)
    {
        String s;
        if (ioexception == null)
            s = strings[86];
        else
            s = ioexception.getMessage();
        s = (new StringBuilder()).append(strings[84]).append(s).append(strings[88]).append(strings[85]).append(strings[82]).append(strings[87]).toString();
        // Three options are offered; only choice 1 exits with status 1, and any other choice lets
        // startup continue.
        int i = Dialogs.showOptions(jframe, s, strings[51], strings[83], strings[32]).getSelection();
        if (i == 1)
            AccessChecker.exit(1);
    }

    /**
     * flag selects the selected-directory text (true) or the base-directory text (false), and it
     * is also passed to AppDirectories.reset. The return value tells the caller whether to delete
     * the lock on exit.
     */
    private static boolean showLockDialog(Frame frame, boolean flag, File file)
    {
        int i;
        if (flag)
            i = Dialogs.showOptions(frame, (new StringBuilder()).append(strings[33]).append(file.getAbsolutePath()).append(strings[46]).append(strings[27]).append(strings[44]).append(strings[31]).append(strings[38]).append(strings[34]).append(strings[30]).append(strings[35]).append(strings[43]).append(strings[41]).append(strings[36]).append(strings[39]).toString(), strings[51], strings[37], strings[52]).getSelection();
        else
            i = Dialogs.showOptions(frame, (new StringBuilder()).append(strings[42]).append(file.getAbsolutePath()).append(strings[46]).append(strings[28]).append(strings[50]).append(strings[45]).append(strings[47]).append(strings[40]).append(strings[53]).append(strings[29]).append(strings[49]).append(strings[41]).append(strings[36]).append(strings[39]).toString(), strings[51], strings[48], strings[32]).getSelection();
        // Choice 3 exits with status 0; choice 2 resets directories; choice 1 closes all windows
        // first.
        if (i == 3)
            AccessChecker.exit(0);
        if (i == 2)
            AppDirectories.reset(flag);
        if (i == 1)
            WindowManager.closeAll();
        // Only choices 0 and 1 return true. A reset (choice 2) or any other value keeps the
        // existing lock file in place.
        return i == 0 || i == 1;
    }

    /**
     * The watchdog thread gets the one-element array, and the flag is set only after the Font
     * constructor returns, so the thread can see whether that step finished.
     */
    private static void startWatchdog()
    {
        boolean aflag[] = new boolean[1];
        Watchdog watchdog = new Watchdog(aflag);
        watchdog.start();
        // The Font object is discarded; only the act of constructing it matters.
        new Font(strings[2], 0, 12);
        aflag[0] = true;
    }

    /**
     * Prints strings[70] to standard error, then strings[69] on Windows XP or later or on Mac, and
     * strings[68] elsewhere.
     */
    static void printDiagnostics()
    {
        System.err.println(strings[70]);
        if (!OsDetector.isWindowsXpOrLater() && !OsDetector.isMac())
            System.err.println(strings[68]);
        else
            System.err.println(strings[69]);
    }

    /**
     * Returns null until start has run.
     */
    public static String getVersion()
    {
        return version;
    }

    // Converts to a char array; a single character is pre-XORed.
    private static char[] encodeChars(String s)
    {
        // toCharArray returns a new array, so decodeString can change it in place. For one
        // character, the XOR with 0x72 (114) equals decodeString's key at position 0, so the two
        // cancel out.
        char ac[] = s.toCharArray();
        if (ac.length == 1)
            ac[0] ^= 0x72;
        return ac;
    }

    // Decodes a string table entry with a repeating five-value XOR key.
    private static String decodeString(char ac[])
    {
        // Each char is XORed with a key chosen by its position modulo 5. Positions 0 and 4 both
        // use 114, position 4 through the default branch.
        int i = ac.length;
        // (i = i) > j is just i > j; the loop covers every index once.
        for (int j = 0; (i = i) > j; j++)
        {
            char buffer[] = ac;
            int k = j;
            char c = buffer[k];
            int l;
            switch (j % 5)
            {
            default:
                l = 114;
                break;

            case 0: // '\0'
                l = 114;
                break;

            case 1: // '\001'
                l = 19;
                break;

            case 2: // '\002'
                l = 87;
                break;

            case 3: // '\003'
                l = 126;
                break;
            }
            // XOR with the same key is its own inverse, so applying it twice returns the input.
            buffer[k] = (char)(c ^ l);
        }

        // intern() makes equal decoded entries share one String instance.
        return (new String(ac)).intern();
    }

    /**
     * Lock files from the base and selected directories; each stays null until its lock method
     * runs and the name strings[0] is non-empty.
     */
    static File primaryLockFile;
    static File secondaryLockFile;
    /**
     * Set by the first match in filterAbstractMethodError and never cleared.
     */
    private static boolean reported;
    private static String version;
    /**
     * Built during class initialization, so every entry is ready before start or any filter runs.
     * All text, property names and paths come from this table by index, so reordering entries
     * changes behavior everywhere.
     */
    private static String strings[] = {
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))
        , decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))
    };

}
