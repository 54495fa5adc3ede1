package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Usage statistics: counts how often each feature of the program is used, by
 * name and language (or menu action and key), and has a {@link DataLoadTask}
 * add the counts to the statistics file of the settings folder in the
 * background.
 */
public class FileLoader {

    /** When the counts were last stored (set by {@link DeferredResultTask}). */
    static long lastLoadTime;

    /** Whether counting is on: the install's choice, read at start. */
    private static boolean enabled = true;

    /** The counts not yet stored: key (escaped name, tab, number) to Integer. */
    private static final Map counts = new TreeMap();

    /** The counts handed to the running store, put back if it fails. */
    private static Map pending;

    private FileLoader() {
    }

    /** Turns counting on or off. */
    static void applyFlag(boolean on) {
        enabled = on;
    }

    /** Counts one use of a feature of a language. */
    public static void log(String name, int language) {
        count(name, language);
    }

    /** Counts one edit event (a fold, a paste...) of a language. */
    public static void countEvent(String name, int language) {
        count(name, language);
    }

    /** Counts one opening of a window or view. */
    public static void load(String name, int language) {
        count(name, language);
    }

    /** Counts one use of a debugger view. */
    public static void report(String name, int language) {
        count(name, language);
    }

    /** Counts one run of a file, by its extension and language. */
    public static void record(String path, int language) {
        if (path != null) {
            count(ActionPanel.getFileExtension(new File(path)), language);
        }
    }

    /** Counts one use of a tool's menu action with its key. */
    public static void recordAction(String menuItemName, int keyCode) {
        count(menuItemName, keyCode);
    }

    /**
     * Disabled counting and null names are dropped. The key is the escaped name, a tab and the
     * number, so "Find" with language 3 counts apart from "Find" with language 4. A second use of
     * the same key raises its count from 1 to 2.
     */
    private static synchronized void count(String name, int number) {
        if (!enabled || name == null) {
            return;
        }
        String key = TabDelimitedStrings.escapeAndJoin(new String[] {name, String.valueOf(number)});
        Integer old = (Integer) counts.get(key);
        counts.put(key, Integer.valueOf(old == null ? 1 : old.intValue() + 1));
    }

    /** Stores the counts made since the last store, in the background. */
    static synchronized void run() {
        // Only one store runs at a time. While one is pending, new counts stay in counts and go
        // out with the next run.
        if (!enabled || counts.isEmpty() || pending != null) {
            return;
        }
        // The counts are copied and cleared under the lock, so uses counted during the store are
        // kept apart from those being written.
        pending = new TreeMap(counts);
        counts.clear();
        Thread thread = new Thread(new DataLoadTask(toText(pending)));
        // A daemon thread, so a store still running does not keep the program from exiting.
        thread.setDaemon(true);
        thread.start();
    }

    /** Ends a store: a failed one gives its counts back. */
    static synchronized void setLoadFailed(boolean failed) {
        // Merging adds to counts made since the store began: 3 given back plus 2 new gives 5.
        if (failed && pending != null) {
            merge(counts, pending);
        }
        pending = null;
    }

    /**
     * Adds the counts of {@code data} (lines of name, number and count, tab
     * separated) to the statistics file. Called on a background thread.
     *
     * @return whether the file was written
     */
    static boolean storeCounts(String data) {
        File dir = AppDirectories.getBaseDir();
        if (dir == null) {
            return false;
        }
        // The file is named by this class's full name, "unnamed.FileLoader".
        File file = new File(dir, FileLoader.class.getName());
        Map total = new HashMap();
        if (file.exists()) {
            FileReadResult old = FileUtil.readFile(file, CharsetUtil.getPreferredCharset());
            // If an existing file cannot be read, nothing is written, so its old counts are not
            // replaced by the new ones alone.
            if (old.getChars() == null) {
                return false;
            }
            merge(total, parse(new String(old.getChars(), 0, old.getLength())));
        }
        merge(total, parse(data));
        // A null result from writeFile means the write succeeded. The TreeMap writes the keys in
        // sorted order.
        return FileUtil.writeFile(file, CharsetUtil.getPreferredCharset(), false,
                toText(new TreeMap(total))) == null;
    }

    private static String toText(Map map) {
        StringBuilder sb = new StringBuilder();
        for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append(entry.getKey()).append('\t').append(entry.getValue()).append('\n');
        }
        return sb.toString();
    }

    private static Map parse(String text) {
        Map map = new HashMap();
        String[] lines = StringUtils.splitLines(text);
        for (int i = 0; i < lines.length; i++) {
            // The last tab is used because the key itself holds a tab between name and number.
            // Lines with no tab, or an empty key (tab at 0), are skipped.
            int tab = lines[i].lastIndexOf('\t');
            if (tab <= 0) {
                continue;
            }
            try {
                // Trimming lets a count followed by spaces or a carriage return still parse.
                map.put(lines[i].substring(0, tab), Integer.valueOf(lines[i].substring(tab + 1).trim()));
            } catch (NumberFormatException e) {
                // A damaged line is dropped.
            }
        }
        return map;
    }

    private static void merge(Map into, Map from) {
        for (Iterator it = from.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            Integer old = (Integer) into.get(entry.getKey());
            int add = ((Integer) entry.getValue()).intValue();
            // Counts for the same key add up; new keys start at their own count.
            into.put(entry.getKey(), Integer.valueOf(old == null ? add : old.intValue() + add));
        }
    }
}
