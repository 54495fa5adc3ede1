package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoDialog;

/**
 * Schedules and runs checks of fetched text against the product version.
 */
public final class LicenseManager
{
    static Component owner;		// dialog parent
    
    private static boolean enabled = true;	// false means skip checks
    private static long lastCheck;	// ms at last check, 0 if none
    private static String storedId;	// id read by applyState(), null if none
    
    private static volatile DelayTimer timer;	// used to schedule the checks
    private static List listeners = new ArrayList();
    
    private static long graceUntil;	// ms when the deferral expires, 0 if none
    private static VersionNumber graceLicense;	// deferred version, may be null
    
    private static long installTime;	// time zone offset used for interval calculation
    private static Random random;	// for interval randomization
    
    private LicenseManager() { }	// uninstantiable
    
    static
    {
        Calendar now = Calendar.getInstance();
        installTime = now.get(Calendar.ZONE_OFFSET) +
            now.get(Calendar.DST_OFFSET);
        random = new Random();
    }
    
    /**
     * Sets the dialog parent to be owner.
     * @param owner The parent window.
     */
    public static void setOwner(Component owner)
    {
        LicenseManager.owner = owner;
    }
    
    /**
     * Returns 3.
     */
    public static int getCode()
    {
        return 3;
    }
    
    /**
     * Adds a listener for enabled/disabled changes.
     * @param listener The listener.
     * @see #removeListener
     */
    public static void addListener(ValueListener listener)
    {
        listeners.add(listener);
    }
    
    /**
     * Removes a listener for enabled/disabled changes.
     * @param listener The listener.
     * @see #addListener
     */
    public static void removeListener(ValueListener listener)
    {
        if (listeners == null)
            return;
        listeners.remove(listener);
    }
    
    /**
     * Sends the current enabled state to all the listeners.
     */
    private static void notifyListeners()
    {
        if (listeners == null)
            return;
        DataEvent e = new DataEvent(LicenseManager.class, enabled);
        ValueListener[] list = (ValueListener[])listeners.
            toArray(new ValueListener[0]);
        for (int i = 0; i < list.length; i++)
            list[i].handleValue(e);
    }
    
    /**
     * Turns on or off the checks.
     * @param enabled True if the checks are enabled.
     * @see #isEnabled
     */
    public static void setEnabled(boolean enabled)
    {
        if (LicenseManager.enabled == enabled)
            return;
        LicenseManager.enabled = enabled;
        schedule(false, false);
        notifyListeners();
    }
    
    /**
     * Returns true iff the checks are enabled.
     * @see #setEnabled
     */
    public static boolean isEnabled()
    {
        return enabled;
    }
    
    /**
     * Returns the license manager's state info.
     * @see #applyState
     */
    public static String getState()
    {
        return "" +
            lastCheck + "\n" +
            "" + Product.getVersion() + "\n" +
            "" + (enabled ? "" : "") +
            "\n" +
            (graceUntil == 0 ? "" : "" + graceUntil + "\n") +
            (graceLicense == null ? "" : "" + graceLicense + "\n");
    }
    
    /**
     * Applies the license manager state, as returned by getState() earlier.
     * @param text A snapshot of the exported state.
     * @see #getState
     */
    public static void applyState(String text)
    {
        boolean oldEnabled = enabled;
        int n = text.length();
        for (int i = 0; i < n; ++i)
        {
            char c = text.charAt(i);
            if (c == 'b' || c == 'd' || c == 'e')	// numeric entries
            {
                ExpressionState ss = ExpressionParser.parse(text, i + 1);
                if (ss.isEnabled()) break;
                i = ss.getFlags();
                if (c == 'b')
                    lastCheck = ss.getTimestamp();
                else if (c == 'd')
                    enabled = ss.getLevel() == 0;
                else
                    graceUntil = ss.getTimestamp();
            }
            else if (c == 'c' || c == 'f')	// text entries
            {
                int j = text.indexOf('\n', i + 1);
                if (j < 0) break;
                String id = text.substring(i + 1, j);
                if (c == 'c')
                {
                    storedId = id;
                }
                else
                {
                    try
                    {
                        graceLicense = new VersionNumber(id);
                    }
                    catch (VersionFormatException e)
                    {
                        graceLicense = null;
                    }
                }
            }
            if (i >= n) break;
            i = text.indexOf('\n', i);
            if (i == -1) break;
        }
        if (enabled == false &&
            Product.getVersion().equals(storedId) == false)
            enabled = true;
        if (enabled != oldEnabled)
            notifyListeners();
        return;
    }
    
    // Encoded strings.
    private static String[] strings = {
        decrypt(toCharBuffer("")), // 0
        decrypt(toCharBuffer("")), // 1
        decrypt(toCharBuffer("")), // 2
        decrypt(toCharBuffer("")), // 3
        decrypt(toCharBuffer("")), // 4
        decrypt(toCharBuffer("")), // 5
        decrypt(toCharBuffer("")), // 6
        decrypt(toCharBuffer("")), // 7
        decrypt(toCharBuffer("")), // 8
        decrypt(toCharBuffer("")), // 9
        decrypt(toCharBuffer("")), // 10
        decrypt(toCharBuffer("")), // 11
        decrypt(toCharBuffer("")), // 12
        decrypt(toCharBuffer("")), // 13
        decrypt(toCharBuffer("")), // 14
        decrypt(toCharBuffer("")), // 15
        decrypt(toCharBuffer("")), // 16
        decrypt(toCharBuffer("")), // 17
        decrypt(toCharBuffer("")), // 18
        decrypt(toCharBuffer("")), // 19
        decrypt(toCharBuffer("")), // 20
    };
    
    static String fetchLicense()
    {
        ServerInfo si = ServerInfoLoader.getServerInfo();
        if (si == null)
            return null;
        String buff = NetUtil.fetchUrl(strings[18],
            si.getHost(), si.getPath() + strings[17],
            10000, null, 0, 200);
        if (buff == null)
            return null;
        int n = buff.length();
        if (n > 0 && buff.charAt(n - 1) == '\n')
            buff = buff.substring(0, n - 1);
        // The text must end with the expected marker...
        if (buff.endsWith(strings[19]) == false)
            return null;
        // ...and hold more than the marker.
        if (buff.length() == 2)
            return null;
        // Strip the marker.
        return buff.substring(0, buff.length() - 2);
    }
    
    /**
     * Starts a check on a new thread, or reschedules it shortly if a
     * modal dialog is showing.
     */
    synchronized static void checkNow()
    {
        if (SolsaVoDialog.checkModal(null))
        {
            schedule(false, true);
            return;
        }
        new Thread(new AppLauncher()).start();
    }
    
    /**
     * Fetches the text and processes it at the user's request, showing a
     * message if the fetch fails.
     * @param c The dialog parent.
     */
    public static void showLicenseDialog(Component c)
    {
        BusyCursor.start();
        String license = fetchLicense();
        BusyCursor.stop();
        if (license == null)
        {
            Dialogs.showMessage(c, strings[20]);
            return;
        }
        processLicense(license, c, true);
        return;
    }
    
    /**
     * Parses the fetched text and reports the result. wait is true when
     * the user asked for the check.
     */
    private static void processLicense(String text, Component c, boolean wait)
    {
        boolean licenseFound = false;
        boolean success = text != null;
        if (success)
        {
            // We found a license to check.
            boolean spaces = false;	// true if the text is malformed
            String[] stamps = text.split("");
            if (stamps.length > 2 || stamps.length < 1)
                spaces = true;
            String[] stamp1 = null;
            if (stamps.length > 0)
            {
                stamp1 = stamps[0].split("");
                if (stamp1.length != 3)
                    spaces = true;
            }
            String[] stamp2 = null;
            if (stamps.length > 1)
            {
                stamp2 = stamps[1].split("");
                if (stamp2.length != 3)
                    spaces = true;
            }
            VersionNumber id1 = null;
            VersionNumber expr1 = null;
            VersionNumber id2 = null;
            VersionNumber expr2 = null;
            if (spaces == false)
                try
                {
                    id1 = new VersionNumber(stamp1[0]);
                    expr1 = new VersionNumber(stamp1[1]);
                }
                catch (VersionFormatException e)
                {
                    spaces = true;
                }
            if (spaces == false && stamp2 != null)
                try
                {
                    id2 = new VersionNumber(stamp2[0]);
                    expr2 = new VersionNumber(stamp2[1]);
                }
                catch (VersionFormatException e)
                {
                    spaces = true;
                }
            if (spaces)
            {
                success = false;
                if (wait)
                    Dialogs.showMessage(c, LicenseManager.strings[10]);
            }
            else
            {
                VersionNumber id = null;
                try
                {
                    id = new VersionNumber(Product.getVersion());
                }
                catch (VersionFormatException e)
                {
                    throw new Error(LicenseManager.strings[16], e);
                }
                // Check the second entries, then pick the first entry
                // that matches the id.
                licenseFound = pickLicense(id, expr1, expr2) != null;
                VersionNumber expr = pickLicense(id, id1, id2);
                // In the background, report only if the second entries
                // match as well.
                if (wait == false && licenseFound == false)
                    expr = null;
                // Pick the stamp that matches the expression.
                String stamp = null;
                if (expr != null)
                    if (expr.equals(id1))
                        stamp = stamp1[2];
                    else
                        stamp = stamp2[2];
                if (wait && expr == null)
                    Dialogs.showTitledMessage(c, strings[11], strings[7]);
                else if (expr != null)
                {
                    boolean checkDeclines = false;
                    if (wait)
                        checkDeclines = true;
                    
                    if (graceUntil == 0 ||
                        System.currentTimeMillis() > graceUntil)
                        checkDeclines = true;
                    else if (graceLicense == null ||
                        pickLicense(graceLicense, id1, id2) != null)
                        checkDeclines = true;
                    
                    if (checkDeclines)
                    {
                        boolean webcast = canConnect();
                        boolean localize = canWriteConfig();
                        DialogResult info = Dialogs.showOptions(c,
                            strings[4] +
                                expr + "" + strings[13] +
                                (licenseFound == false ? strings[12] :
                                strings[0]) + id + "" +
                                (webcast ? strings[8] : (licenseFound ? strings[3] : "")),
                            strings[15],
                            ((webcast ? strings[5] : strings[2]) + (
                                licenseFound ? strings[1] : strings[6])),
                            (webcast ? strings[9] : strings[14]));
                        if (info.getChoice() == 0)
                        {
                            SwingUtilities.invokeLater(new UpdateLocationTask(stamp, webcast, localize, c));
                        }
                        else if (licenseFound == false)
                            return;
                        else if (info.getChoice() == 2)
                        {
                            // Defer for 20 seconds.
                            graceUntil = System.currentTimeMillis() +
                                20000L;
                            graceLicense = expr;
                        }
                        else if (info.getChoice() == 3)
                        {
                            // Defer indefinitely.
                            graceUntil = Long.MAX_VALUE;
                            graceLicense = expr;
                        }
                        else
                        {
                            graceUntil = 0;
                            graceLicense = null;
                        }
                        if (wait && info.getChoice() != 3 && enabled == false)
                        {
                            enabled = true;
                            notifyListeners();
                        }
                    }
                }
            }
        }
        if ((wait && success == false))
            // Just return.
            return;
        else
        {
            if (success)
                lastCheck = System.currentTimeMillis();
            schedule(success == false, false);
        }
    }
    
    /**
     * Returns true on Windows XP or later, or on a Mac.
     */
    private static boolean canConnect()
    {
        if (OsDetector.isWindowsXpOrLater() == false &&
            OsDetector.isMac() == false)
            return false;
        return true;
    }
    
    /**
     * Returns true if the root directory can be written.
     */
    private static boolean canWriteConfig()
    {
        if (ProjectPaths.getRootDir().canWrite() == false)
            return false;
        return true;
    }
    
    /**
     * Schedules a check.  If a check is already scheduled, then it
     * is replaced by this call.  If the checks are disabled, the timer
     * is stopped.
     * @param normal True after a failure; a 20 minute delay is used.
     * @param restart True to check again after 10 seconds.
     * @see #checkNow
     */
    private static void schedule(boolean normal, boolean restart)
    {
        if (enabled == false)
        {
            if (timer != null)
                timer.stop();
            timer = null;
            return;
        }
        int interval;
        if (restart)
        {
            interval = 10 * 1000;	// retry soon
        }
        else if (normal)
            interval = 20 * 60 * 1000;	// retry after a failure
        else
        {
            long hour = 60 * 60 * 1000;
            long day = 24 * hour;
            // Aim for the next day boundary after the last check, shifted
            // by the time zone offset, less up to an hour at random.
            long offset = installTime - 5 * hour;
            long now = System.currentTimeMillis();
            long transition = (lastCheck + offset + 3 * hour) / day + 1;
            long delay = (long)((transition * day) - now - offset -
                (random.nextDouble() * hour));
            if (delay < 0)
                delay = 0;
            interval = (int)delay;
        }
        if (timer == null)
            timer = new DelayTimer(interval, new ToolbarActionListener2());
        else
            timer.setDelay(interval);
        timer.start();
    }
    
    /**
     * Schedules the next regular check, replacing any scheduled one.
     * @see #schedule
     */
    public static void scheduleNow()
    {
        schedule(false, false);
    }
    
    /**
     * Returns the first candidate that id is before, or null if
     * neither is.  A final id only tries the first candidate.
     */
    private static VersionNumber pickLicense(VersionNumber id, VersionNumber expr1, VersionNumber expr2)
    {
        if (id.getStage() == ReleaseStage.FINAL)
        {
            if (id.isOlderThan(expr1) == false)
                return null;
            else
                return expr1;
        }
        if (id.isOlderThan(expr1))
            return expr1;
        if (expr2 == null)
            return null;
        if (id.isOlderThan(expr2))
            return expr2;
        return null;
    }
    
    /**
     * Clears the stored id and the last check time.
     */
    public static void reset()
    {
        storedId = null;
        lastCheck = 0;
    }
    
    /**
     * Returns the stored id, or null if there is none.
     * @return String representation.
     */
    public static String getStoredId()
    {
        return storedId;
    }
    
    static void access$100(String text, Component c, boolean wait)
    {
        processLicense(text, c, wait);
    }
    
	// The following decode the stored strings.
	
	private static char[] toCharBuffer(String myString) {
		char[] myBuff = myString.toCharArray();
		if (myBuff.length == 1) myBuff[0] ^= 'm';
		return myBuff;
	}
	
	private static String decrypt(char[] myBuff) {
		int len = myBuff.length;
		for (int i = 0; i < len; ++i) {
			myBuff[i] ^= (i % 5 == 1) ? 'C' : ((i % 5 == 2) ? '"' : ((i % 5 == 3) ? 'D' : ((i % 5 == 0) ? 'I' : 'm')));
		}
		return new String(myBuff).intern();
	}
    
}
