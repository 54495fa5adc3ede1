/*
 * Maintains layered application settings. For each of 105 option slots, split into boolean,
 * double, integer and string ranges, an instance stores its own value and a flag saying whether
 * the slot inherits instead. It does the same for each of 68 text slots in every language. refresh
 * then works out each effective value from the own value, the parent instance's effective value or
 * the built-in definition. The static initializer builds the definition tables, the name indexes
 * and the dictionary bundle files, then creates the chain builtinPrefs → systemPrefs → userPrefs
 * and loads each level from its stored text. Settings travel as a line-based text that serialize
 * writes and parseSettings reads back; parseSettings also applies the dictionary texts that
 * resolveText finds for each language. Setters mark a slot local and call notifyMainChange, whose
 * refresh fires the listeners, among them the change handler each child registers through
 * setParent.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Preferences
{
    /**
     * Path registry that parseList uses to expand each path entry; it is fetched once in the
     * static block, so every instance shares it.
     */
    private static PathAliasRegistry pal;
    /**
     * Number of languages, read from KeyCodes in the static block before any instance is built. It
     * sizes the per-language arrays of every instance and the static bundle and name arrays, so it
     * must be set before the first constructor call.
     */
    static int langCount;

    /**
     * Extension filters built in the static block; scanCache only turns files that xmlFilter
     * accepts into cache entries.
     */
    static FileFilter libraryFilter;
    static FileFilter xmlFilter;

    // Preference levels
    public static final int MODE_DEFAULTS = 0;
    /**
     * The constructor receives these levels as plain numbers: the static block creates
     * builtinPrefs with 0, systemPrefs with 1 and userPrefs with 2. The predicates near the end
     * (isStandalone, isWebMode, isEmbedded, isAdminMode) compare mode with the same literals, and
     * mode 2 also makes refresh rebuild the search directories.
     */
    public static final int MODE_SYSTEM = 1;
    public static final int MODE_USER = 2;
    public static final int MODE_ADMIN = 3;
    public static final int MODE_COUNT = 4;

    // Option indices: booleans 0..21, doubles 22..36, integers 37..85, strings 86..104
    private static final int BOOL_START = 0;
    /**
     * Several names share one index (BOOL_0 and BOOL_0_ALT, BOOL_18 and BOOL_18_ALT, and the MARK
     * constants). They address the same slot, so writing through either name changes the one
     * value.
     */
    public static final int BOOL_0 = 0;
    public static final int BOOL_0_ALT = 0;
    public static final int BOOL_1 = 1;
    public static final int BOOL_2 = 2;
    public static final int BOOL_3 = 3;
    public static final int BOOL_4 = 4;
    public static final int BOOL_5 = 5;
    public static final int BOOL_6 = 6;
    public static final int BOOL_7 = 7;
    public static final int BOOL_8 = 8;
    public static final int BOOL_9 = 9;
    public static final int BOOL_10 = 10;
    private static final int BOOL_MARK_11 = 11;
    private static final int BOOL_MARK_11_B = 11;
    public static final int BOOL_11 = 11;
    public static final int BOOL_12 = 12;
    public static final int BOOL_13 = 13;
    public static final int BOOL_14 = 14;
    public static final int BOOL_15 = 15;
    public static final int BOOL_16 = 16;
    public static final int BOOL_17 = 17;
    public static final int BOOL_18 = 18;
    public static final int BOOL_18_ALT = 18;
    public static final int BOOL_19 = 19;
    public static final int BOOL_20 = 20;
    public static final int BOOL_21 = 21;
    /**
     * The range bounds are repeated as literals in parseSettings, which scans 0–21 for 'b' lines,
     * 22–36 for 'd', 37–85 for 'i' and 86–104 for 's'. Moving a boundary means changing those
     * loops too, and a kind letter is only looked up inside its own range.
     */
    private static final int BOOL_END = 22;
    private static final int DOUBLE_START = 22;
    private static final int DOUBLE_MARK_22 = 22;
    /**
     * Slots 22 and 23 get page-size defaults in inches, chosen by northAmericanDefaults. They are
     * 8.5 by 11 in the United States or Canada, and otherwise 8.2677165 by 11.69291336, which
     * multiplied by 25.4 gives 210 by 297 millimetres.
     */
    public static final int PAGE_WIDTH = 22;
    public static final int PAGE_HEIGHT = 23;
    public static final int DOUBLE_24 = 24;
    public static final int DOUBLE_25 = 25;
    private static final int DOUBLE_MARK_26 = 26;
    private static final int DOUBLE_MARK_26_B = 26;
    public static final int DOUBLE_26 = 26;
    public static final int DOUBLE_27 = 27;
    public static final int DOUBLE_28 = 28;
    public static final int DOUBLE_29 = 29;
    public static final int DOUBLE_30 = 30;
    public static final int DOUBLE_31 = 31;
    public static final int DOUBLE_32 = 32;
    private static final int DOUBLE_MARK_33 = 33;
    public static final int DOUBLE_33 = 33;
    public static final int DOUBLE_34 = 34;
    public static final int DOUBLE_35 = 35;
    public static final int DOUBLE_36 = 36;
    /**
     * Doubles end here. Lines with type char 'i' are read back into the integer range 37–85, and
     * setIntOption and stepOption cast the slot's definition to IntXmlCodec, so they only work for
     * indices in this range.
     */
    private static final int DOUBLE_END = 37;
    private static final int INT_START = 37;
    public static final int INT_37 = 37;
    public static final int INT_38 = 38;
    public static final int INT_39 = 39;
    public static final int INT_40 = 40;
    public static final int INT_41 = 41;
    private static final int INT_MARK_41 = 41;
    public static final int INT_42 = 42;
    public static final int INT_43 = 43;
    public static final int INT_44 = 44;
    public static final int INT_45 = 45;
    public static final int INT_46 = 46;
    public static final int INT_47 = 47;
    public static final int INT_48 = 48;
    public static final int INT_49 = 49;
    public static final int INT_50 = 50;
    public static final int INT_51 = 51;
    public static final int INT_52 = 52;
    public static final int INT_53 = 53;
    public static final int INT_54 = 54;
    public static final int INT_55 = 55;
    public static final int INT_56 = 56;
    public static final int INT_57 = 57;
    public static final int INT_58 = 58;
    public static final int INT_59 = 59;
    public static final int INT_60 = 60;
    public static final int INT_61 = 61;
    public static final int INT_62 = 62;
    public static final int INT_63 = 63;
    public static final int INT_64 = 64;
    private static final int INT_MARK_65 = 65;
    public static final int INT_65 = 65;
    public static final int INT_66 = 66;
    public static final int INT_67 = 67;
    public static final int INT_68 = 68;
    public static final int INT_69 = 69;
    public static final int INT_70 = 70;
    public static final int INT_71 = 71;
    public static final int INT_72 = 72;
    public static final int INT_73 = 73;
    public static final int INT_74 = 74;
    public static final int INT_75 = 75;
    public static final int INT_76 = 76;
    public static final int INT_77 = 77;
    public static final int INT_78 = 78;
    public static final int INT_79 = 79;
    public static final int INT_80 = 80;
    public static final int INT_81 = 81;
    public static final int INT_82 = 82;
    public static final int INT_83 = 83;
    public static final int INT_84 = 84;
    public static final int INT_85 = 85;
    /**
     * Strings start at 86. getStringValue reads them and falls back to the definition's value when
     * the stored text is empty; parseList splits them at newlines.
     */
    private static final int INT_END = 86;
    private static final int STRING_START = 86;
    public static final int STRING_86 = 86;
    public static final int STRING_87 = 87;
    public static final int STRING_88 = 88;
    public static final int STRING_88_ALT = 88;
    public static final int STRING_89 = 89;
    public static final int STRING_90 = 90;
    public static final int STRING_91 = 91;
    public static final int STRING_92 = 92;
    public static final int STRING_93 = 93;
    public static final int STRING_94 = 94;
    public static final int STRING_95 = 95;
    public static final int STRING_96 = 96;
    public static final int STRING_97 = 97;
    public static final int STRING_98 = 98;
    public static final int STRING_99 = 99;
    public static final int STRING_100 = 100;
    public static final int STRING_101 = 101;
    public static final int STRING_102 = 102;
    public static final int STRING_103 = 103;
    public static final int STRING_104 = 104;
    /**
     * NUM_OPTIONS sizes defaultValues, isDefault and currentValues and bounds every option loop. A
     * new option needs its definition in the static block, because the name-index loop reads the
     * label of every slot and would throw on a null slot.
     */
    public static final int NUM_OPTIONS = 105;
    private static final int OPTION_COUNT = 105;

    // Integer option types
    private static final int INT_TYPE_0 = 0;
    /**
     * Of the order values an integer definition can hold, only 0 and 1 change behaviour in the
     * shown code. setIntOption clamps when order is 0 or 1, and getIntValue clamps only when it is
     * 1.
     */
    private static final int INT_TYPE_1 = 1;
    private static final int INT_TYPE_2 = 2;
    private static final int INT_TYPE_3 = 3;
    private static final int INT_TYPE_4 = 4;
    private static final int INT_TYPE_5 = 5;
    private static final int INT_TYPE_6 = 6;
    private static final int INT_TYPE_7 = 7;

    // String option types
    private static final int STRING_TYPE_0 = 0;
    /**
     * The string readers in parseSettings test bit 1 of a definition's order: when that bit is
     * clear, an empty stored string is replaced by the definition's value as it is read.
     */
    private static final int STRING_TYPE_1 = 1;
    private static final int STRING_TYPE_1_ALT = 1;
    private static final int STRING_TYPE_1_ALT2 = 1;
    private static final int STRING_TYPE_2 = 2;
    private static final int STRING_TYPE_3 = 3;
    private static final int STRING_TYPE_4 = 4;
    private static final int STRING_TYPE_5 = 5;
    private static final int STRING_TYPE_7 = 7;
    private static final int STRING_TYPE_9 = 9;
    private static final int STRING_TYPE_11 = 11;
    private static final int STRING_TYPE_12 = 12;
    private static final int STRING_TYPE_13 = 13;
    private static final int STRING_TYPE_14 = 14;

    // Option flags
    private static final int FLAG_BUILTIN = 1;
    /**
     * These bits are tested as literals on each definition's index field. Value 2 makes a slot
     * merged: refresh joins the own value with the parent's instead of choosing one, and
     * resetDefaults and parseSettings never let the slot inherit.
     */
    private static final int FLAG_MERGED = 2;

    static String[] languageCodes;
    /**
     * Family names of the installed fonts, filled by the first loadFontNames call and reused after
     * that; null until then.
     */
    static String[] fontFamilyNames;
    /**
     * True when the default locale's country is the United States or Canada; it decides the
     * page-size defaults of slots 22 and 23.
     */
    private static boolean northAmericanDefaults;
    /**
     * One definition per option slot, filled in the static block. The code reads its label (the
     * key of optionIndexByName), its value (used when nothing else applies), its code and kind
     * (the first and third chars of a stored line), and its order and index flag bits. For
     * integers it also reads defaultValue and maxValue, which act as the lower and upper clamp
     * bounds.
     */
    static BaseOption[] optionDefs;

    // Text indices: strings 0..58, booleans 59..67
    private static final int TEXT_START = 0;
    /**
     * Text slots 0–58 hold strings and 59–67 booleans. parseSettings scans 0–58 for 'S' lines and
     * 59–67 for 'B' lines. Slot 52 is treated apart as the key each language's dictionary text is
     * looked up by.
     */
    private static final int TEXT_MARK_0 = 0;
    public static final int TEXT_0 = 0;
    public static final int TEXT_1 = 1;
    public static final int TEXT_2 = 2;
    public static final int TEXT_3 = 3;
    public static final int TEXT_4 = 4;
    private static final int TEXT_MARK_5 = 5;
    private static final int TEXT_MARK_5_B = 5;
    public static final int TEXT_5 = 5;
    public static final int TEXT_6 = 6;
    public static final int TEXT_7 = 7;
    public static final int TEXT_8 = 8;
    public static final int TEXT_9 = 9;
    private static final int TEXT_MARK_10 = 10;
    private static final int TEXT_MARK_10_B = 10;
    public static final int TEXT_10 = 10;
    public static final int TEXT_11 = 11;
    public static final int TEXT_12 = 12;
    public static final int TEXT_13 = 13;
    public static final int TEXT_14 = 14;
    private static final int TEXT_MARK_15 = 15;
    private static final int TEXT_MARK_15_B = 15;
    public static final int TEXT_15 = 15;
    public static final int TEXT_16 = 16;
    public static final int TEXT_17 = 17;
    public static final int TEXT_18 = 18;
    public static final int TEXT_19 = 19;
    private static final int TEXT_MARK_20 = 20;
    public static final int TEXT_20 = 20;
    public static final int TEXT_21 = 21;
    public static final int TEXT_22 = 22;
    public static final int TEXT_23 = 23;
    public static final int TEXT_23_ALT = 23;
    public static final int TEXT_24 = 24;
    public static final int TEXT_25 = 25;
    public static final int TEXT_26 = 26;
    public static final int TEXT_27 = 27;
    public static final int TEXT_28 = 28;
    public static final int TEXT_28_ALT = 28;
    public static final int TEXT_28_ALT2 = 28;
    public static final int TEXT_29 = 29;
    public static final int TEXT_30 = 30;
    public static final int TEXT_31 = 31;
    public static final int TEXT_32 = 32;
    public static final int TEXT_33 = 33;
    public static final int TEXT_33_ALT = 33;
    public static final int TEXT_33_ALT2 = 33;
    public static final int TEXT_34 = 34;
    public static final int TEXT_35 = 35;
    public static final int TEXT_36 = 36;
    public static final int TEXT_37 = 37;
    public static final int TEXT_38 = 38;
    public static final int TEXT_38_ALT = 38;
    public static final int TEXT_38_ALT2 = 38;
    public static final int TEXT_39 = 39;
    public static final int TEXT_40 = 40;
    public static final int TEXT_41 = 41;
    public static final int TEXT_42 = 42;
    public static final int TEXT_43 = 43;
    public static final int TEXT_43_ALT = 43;
    public static final int TEXT_43_ALT2 = 43;
    public static final int TEXT_44 = 44;
    public static final int TEXT_45 = 45;
    public static final int TEXT_46 = 46;
    public static final int TEXT_47 = 47;
    public static final int TEXT_48 = 48;
    public static final int TEXT_48_ALT = 48;
    public static final int TEXT_49 = 49;
    public static final int TEXT_50 = 50;
    public static final int TEXT_51 = 51;
    public static final int TEXT_52 = 52;
    public static final int TEXT_53 = 53;
    public static final int TEXT_54 = 54;
    public static final int TEXT_55 = 55;
    public static final int TEXT_56 = 56;
    public static final int TEXT_57 = 57;
    public static final int TEXT_58 = 58;
    /**
     * End of the string texts. keyTable and keyNames, declared among the text indices, serve
     * transformText: a key code's position in keyTable picks the name at the same position in
     * keyNames.
     */
    private static final int STRING_TEXT_END = 59;
    static int[] keyTable;
    static String[] keyNames;
    static int[] keyOrder;
    private static final int BOOL_TEXT_START = 59;
    public static final int TEXT_59 = 59;
    public static final int TEXT_60 = 60;
    public static final int TEXT_61 = 61;
    public static final int TEXT_62 = 62;
    public static final int TEXT_63 = 63;
    public static final int TEXT_64 = 64;
    public static final int TEXT_65 = 65;
    public static final int TEXT_66 = 66;
    public static final int TEXT_67 = 67;
    /**
     * NUM_TEXTS sizes each language's row in langDefaults, langIsDefault and langValues, giving
     * every row one entry per text slot.
     */
    public static final int NUM_TEXTS = 68;
    private static final int TEXT_COUNT = 68;
    /**
     * Text definitions, one per slot. label feeds textIndexByName, value is the built-in text,
     * code and kind start the stored line, and index bits 1 and 2 mark built-in and merged texts.
     */
    static TextDefBase[] textDefs;

    /**
     * Maps each non-empty definition label to its slot. The static block throws InternalError on a
     * repeated non-empty label; empty labels may repeat, and the later slot wins.
     */
    private static Map optionIndexByName;
    private static Map textIndexByName;

    /**
     * Key codes that indexOfKey searches, in this order. Each has a name in keyName and in
     * keyAltName, so indexOfKey returns one of these five codes or -1.
     */
    private static int[] topLevelKeys;

    /**
     * Per-language dictionary bundles: system ones from the bin directory, user ones from the base
     * directory and admin ones from the selected directory. A user or admin entry is null when its
     * directory is not available, and loadDictionaries then reads no names for it.
     */
    private static ResourceBundleFile[] systemBundles;
    static ResourceBundleFile[] userBundles;
    static ResourceBundleFile[] adminBundles;
    /**
     * Per-language name lists read from each bundle's primary file and sorted by loadNames, or
     * null when a list could not be read. resolveTextInScope searches them by scope and uses
     * systemNames[i][0] as its quiet fallback.
     */
    private static String[][] systemNames;
    static String[][] adminNames;
    static String[][] userNames;
    /**
     * List of per-language maps from name to text for the TOOL scope, indexed by language. It
     * starts empty, so resolveTextInScope and fillListModel check its size before indexing.
     */
    private static List toolMaps;

    // Text flags
    private static final int TEXT_FLAG_BUILTIN = 1;
    /**
     * For texts, bit 1 of the index field makes refresh put the definition's value back and makes
     * serialize skip the slot; bit 2 merges the text as for options.
     */
    private static final int TEXT_FLAG_MERGED = 2;

    static UnitConversion[] unitConversions;

    /**
     * Listeners that reloadLanguage tells which language was reloaded. The list is created by the
     * first addChangeListener, so null means none was ever added.
     */
    private static List changeListeners;

    /**
     * The three shared levels form a chain through setParent: userPrefs inherits from systemPrefs,
     * which inherits from builtinPrefs. builtinPrefs has no parent, so its inherited slots take
     * the definition values.
     */
    private static Preferences builtinPrefs;
    static Preferences systemPrefs;
    private static Preferences userPrefs;
    /**
     * Directory under the base directory that holds user cache files. refreshCache sets it on each
     * call when a base directory exists; otherwise it keeps its previous value, null at first.
     */
    static File cacheDir;
    /**
     * Prefix that the scan puts before the title of each entry read from the user cache directory,
     * so user entries stay apart from library entries with the same title.
     */
    static String tagPrefix;
    /**
     * Combined, sorted list of library and user cache entries; refreshCache rebuilds it only when
     * a scan reports a change.
     */
    static List cachedEntries;
    private static Comparator entrySorter;
    /**
     * Cache entries keyed by their File: library ones from the bin directory, user ones from
     * cacheDir. scanCache drops an entry once its file vanishes or its size or modification time
     * changes.
     */
    private static Map libraryEntries;
    private static Map userEntries;
    /**
     * Four candidate directories, built once by initSearchDirs. A slot is null when its directory
     * is unavailable, and the slot number is what "\t<digit>" lines in option 92 refer to.
     */
    private static File[] searchDirs;

    /**
     * Level given to the constructor (0–3); it stays fixed for the instance's life and is tested
     * by the mode predicates.
     */
    private int mode;

    /**
     * Language chosen for this level. parseSettings sets it from the first char of the settings
     * text, and getLangString and getLangBool read that language's row.
     */
    int languageIndex;

    /**
     * Last name passed to updateTitle; a dialog opened later reuses it.
     */
    private String title;

    /**
     * Level this one inherits from. setParent, clearParent and detachParent set it, and refresh
     * reads it for every inherited slot.
     */
    Preferences parent;

    private ConfigEditor mainDialog;
    private SecondaryDialog secondaryDialog;
    FileChooserDialog windowHost;

    /**
     * defaultValues holds the value this level sets itself, and isDefault[i] true means slot i
     * inherits instead. currentValues holds the effective value refresh computes from both; the
     * getters read only currentValues.
     */
    Object[] defaultValues = new Object[NUM_OPTIONS];
    boolean[] isDefault = new boolean[NUM_OPTIONS];
    Object[] currentValues = new Object[NUM_OPTIONS];

    /**
     * The same three arrays for texts, one row per language. The constructor allocates each row
     * with NUM_TEXTS entries before resetDefaults fills them.
     */
    Object[][] langDefaults = new Object[Preferences.langCount][];
    boolean[][] langIsDefault = new boolean[Preferences.langCount][];
    Object[][] langValues = new Object[Preferences.langCount][];

    /**
     * Listeners that refresh notifies (onStart for bit 1 of its type, onStop for bit 2) and that
     * updateString sends onMessage to; the list is created by the first addListener.
     */
    List listeners;

    /**
     * Once setTitleOverride sets this, updateTitle uses the custom title format whatever the mode.
     */
    public boolean customTitle;
    private boolean readOnly;
    /** True once an option or text was changed since the settings were read (isUpToDate). */
    private boolean changed;
    FileChooserDialog primaryPanel;
    FileChooserDialog secondaryPanel;
    /**
     * Listener object this instance registers on its parent in setParent and removes when the
     * parent changes or is detached. It is created once in the constructor, so the same object can
     * be removed again.
     */
    private FrameStateListener changeHandler;

    /**
     * Text table indexed by number across the class for messages, names, prefixes and markers.
     * Each entry passes through decryptChars and decryptString and is interned. Every strings[n]
     * refers to a position here, so entries must not be reordered.
     */
    private static String[] strings = {decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")),
            decryptString(decryptChars(""))};

    /**
     * Runs once when the class is first used, and its order matters. langCount must be set before
     * any instance exists, and the definitions before the name maps and the constructors. Bundles
     * and name lists must be loaded before builtinPrefs, because the constructor's refresh
     * resolves each language's dictionary text through them.
     */
    static
    {
        pal = PathAliasRegistry.getInstance();
        Preferences.langCount = KeyCodes.getCount();
        Preferences.libraryFilter = new ExtensionFileFilter(decryptString(decryptChars("")),
                decryptString(decryptChars("")));
        Preferences.xmlFilter = new ExtensionFileFilter(decryptString(decryptChars("")),
                decryptString(decryptChars("")));

        // Languages
        languageCodes = new String[]{decryptString(decryptChars("")), decryptString(decryptChars(""))};
        // Choose default paper size
        String country = Locale.getDefault().getCountry();
        // Only the country part of the default locale counts here; its language plays no part in
        // the page-size choice.
        if (country.equals(Locale.US.getCountry()) || country.equals(Locale.CANADA.getCountry())) {
            northAmericanDefaults = true;
        }

        // Choose default font
        String fontFamily;
        // A Font built for a family that is not installed reports a substitute family, so
        // comparing getFamily() with the requested name tests whether the font is present. The
        // first test applies only on Windows, the second on any platform, and the last branch is
        // the fallback.
        if (OsDetector.isWindows() && new Font(decryptString(decryptChars("")), Font.PLAIN, 10).getFamily()
                .equals(decryptString(decryptChars("")))) {
            fontFamily = decryptString(decryptChars(""));
        } else if (new Font(strings[50], Font.PLAIN, 10).getFamily().equals(strings[50])) {
            fontFamily = strings[50];
        } else {
            fontFamily = decryptString(decryptChars(""));
        }

        // Default of boolean option 20, taken from AwtSwingUtils.
        boolean useDefaultCanvas = AwtSwingUtils.isDefaultPropertyValue();

        // Option definitions
        optionDefs = new BaseOption[NUM_OPTIONS];
        // Slots 0–21 hold booleans. Each line writes an explicit index, so assignment order does
        // not matter, but every slot must be filled. Within a range each definition needs its own
        // kind letter, because parseSettings takes the first definition in the range whose kind
        // equals the stored line's third char.
        optionDefs[0] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), true, 'a', 0);
        optionDefs[1] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), true, 'b', 0);
        optionDefs[2] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), false, 'c', 0);
        optionDefs[3] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), false, 'd', 0);
        optionDefs[4] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), false, 'e', 0);
        optionDefs[5] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), false, 'f', 0);
        optionDefs[6] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), true, 'h', 0);
        optionDefs[7] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), true, 'E', 0);
        optionDefs[8] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), true, 'H', 0);
        optionDefs[9] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), true, 'I', 0);
        // The default of this option is true only on a Mac, as OsDetector reports it.
        optionDefs[10] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), OsDetector.isMac(), 'J', 0);
        // Slot 12 is filled before slot 11; since slots are addressed by index, this order has no
        // effect on the table.
        optionDefs[12] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), false, 'k', 0);
        optionDefs[11] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), false, 'l', 0);
        optionDefs[13] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), false, 'n', 0);
        optionDefs[14] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), true, 'F', 0);
        optionDefs[15] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), false, 'm', 0);
        optionDefs[16] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), false, 'o', 0);
        optionDefs[17] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), false, 'p', 0);
        optionDefs[18] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), false, 'y', 0);
        optionDefs[19] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), false, 'C', 0);
        optionDefs[20] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), useDefaultCanvas, 'D', 0);
        optionDefs[21] = new OptionEntry(decryptString(decryptChars("")), decryptString(decryptChars("")), false, 'G', 0);
        // Slots 22–36 hold doubles; the two page-size defaults depend on the locale test above.
        optionDefs[22] = new DoubleOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")),
                northAmericanDefaults ? 8.5 : 8.2677165, 'a', 1, 0);
        optionDefs[23] = new DoubleOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")),
                northAmericanDefaults ? 11.0 : 11.69291336, 'b', 1, 0);
        optionDefs[26] = new DoubleOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), 0.5, 'c', 1, 0);
        optionDefs[27] = new DoubleOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), 0.5, 'd', 1, 0);
        optionDefs[28] = new DoubleOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), 1.0, 'e', 1, 0);
        optionDefs[29] = new DoubleOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), 0.5, 'f', 1, 0);
        optionDefs[30] = new DoubleOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), 0.5, 'g', 1, 0);
        optionDefs[31] = new DoubleOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), 1.0, 'j', 0, 0);
        optionDefs[32] = new DoubleOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), 10.0, 'i', 0, 0);
        optionDefs[24] = new DoubleOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), 300.0, 'h', 0, 0);
        optionDefs[25] = new DoubleOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), 300.0, 'l', 0, 0);
        optionDefs[33] = new DoubleOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), 0.5, 'm', 1, 0);
        optionDefs[34] = new DoubleOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), 0.25, 'n', 1, 0);
        optionDefs[35] = new DoubleOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), 1.0, 'o', 0, 0);
        optionDefs[36] = new DoubleOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), 1.0, 'p', 0, 0);

        // Integer definitions start here. limit is 10 on Windows or on a Mac running at least Java
        // 7u40, and 12 elsewhere; slots 37 and 38 use it.
        int limit = (OsDetector.isWindows() || (OsDetector.isMac()
                && JavaVersion.getCurrent().isAtLeastJava7u40())) ? 10 : 12;
        optionDefs[37] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), limit, 5, 100, 'a', 1, 0);
        optionDefs[38] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), limit, 5, 100, 'z', 1, 0);
        optionDefs[39] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 3, 2, 20, 'l', 1, 0);
        optionDefs[40] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 1, 1, -1, 'b', 0, 0);
        optionDefs[41] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 0, 'c', 2, 0);
        optionDefs[42] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 0, 'G', 2, 0);
        optionDefs[43] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 0, 'I', 2, 0);
        optionDefs[44] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 0, 'K', 2, 0);
        // Colour defaults are packed with packRgb, so they carry no alpha byte: packRgb(0, 203, 0)
        // is 203 × 256 = 51968.
        optionDefs[45] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), packRgb(0, 203, 0), 0, 0, 'd', 2, 0);
        optionDefs[46] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), packRgb(148, 30, 223), 0, 0, 'e', 2, 0);
        optionDefs[47] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), packRgb(250, 100, 0), 0, 0, 'f', 2, 0);
        optionDefs[48] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 0, 'g', 2, 0);
        optionDefs[49] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 0, 'h', 2, 0);
        optionDefs[50] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 0, 'i', 2, 0);
        optionDefs[51] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), packRgb(150, 0, 0), 0, 0, 'x', 2, 0);
        // Color.getRGB() includes the alpha byte, so this default is 0xFFFFFFFF, that is -1.
        // packRgb(255, 255, 255) would give 16777215, so the two forms are not equal as numbers.
        optionDefs[52] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), Color.WHITE.getRGB(), 0, 0, 'j', 2, 0);
        optionDefs[53] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), Color.BLUE.getRGB(), 0, 0, 'k', 2, 0);
        optionDefs[54] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), packRgb(120, 120, 120), 0, 0, 'X', 2, 0);
        optionDefs[55] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), packRgb(0, 123, 123), 0, 0, 'u', 2, 0);
        optionDefs[56] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), packRgb(0, 203, 0), 0, 0, 'v', 2, 0);
        optionDefs[57] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), packRgb(250, 100, 0), 0, 0, 'w', 2, 0);
        optionDefs[58] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), packRgb(0, 0, 0), 0, 0, 'V', 2, 0);
        optionDefs[59] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), packRgb(0, 0, 255), 0, 0, 'O', 2, 0);
        optionDefs[60] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), packRgb(0, 0, 205), 0, 0, 'Q', 2, 0);
        optionDefs[61] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), packRgb(185, 0, 0), 0, 0, 'R', 2, 0);
        optionDefs[62] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 0, 'M', 3, 0);
        optionDefs[63] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 0, 'N', 4, 0);
        optionDefs[64] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 50, 0, 100, 'S', 1, 0);
        optionDefs[65] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 2, 'm', 5, 0);
        optionDefs[66] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 2, 'H', 5, 0);
        optionDefs[67] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 2, 'J', 5, 0);
        optionDefs[68] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 2, 'L', 5, 0);
        optionDefs[69] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 2, 'n', 5, 0);
        optionDefs[70] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 2, 'o', 5, 0);
        optionDefs[71] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 2, 'p', 5, 0);
        optionDefs[72] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 2, 'q', 5, 0);
        optionDefs[73] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 2, 'r', 5, 0);
        optionDefs[74] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 2, 's', 5, 0);
        optionDefs[75] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 2, 'y', 5, 0);
        optionDefs[76] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 2, 'A', 5, 0);
        optionDefs[77] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 2, 'B', 5, 0);
        optionDefs[78] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 2, 'C', 5, 0);
        optionDefs[79] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 2, 'W', 5, 0);
        optionDefs[80] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 2, 'P', 5, 0);
        optionDefs[81] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 2, 'T', 5, 0);
        optionDefs[82] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 0, 0, 2, 'U', 5, 0);
        // Slot 83 is the value stepSize changes; stepSize treats 10 as its reset value.
        optionDefs[83] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 10, 2, 50, 'D', 1, 0);
        optionDefs[84] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 1, 0, 0, 'E', 6, 0);
        optionDefs[85] = new IntXmlCodec(decryptString(decryptChars("")), decryptString(decryptChars("")), 1, 0, 0, 'F', 7, 0);

        // Slots 86–104 hold strings. getInputEncoding, getExportEncoding and getSaveEncoding read
        // 102–104, and they treat the default strings[19] as the marker for the platform choice.
        optionDefs[86] = new StringOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'a', 1, 0);
        optionDefs[87] = new StringOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), fontFamily, 'b', 4, 0);
        optionDefs[88] = new StringOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), fontFamily, 'c', 4, 0);
        optionDefs[89] = new StringOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'g', 5, 0);
        optionDefs[90] = new StringOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'i', 9, 2);
        optionDefs[91] = new StringOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'k', 11, 2);
        optionDefs[92] = new StringOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'l', 9, 2);
        optionDefs[93] = new StringOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'm', 1, 0);
        optionDefs[94] = new StringOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'n', 1, 0);
        optionDefs[95] = new StringOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'o', 1, 0);
        optionDefs[96] = new StringOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'p', 1, 0);
        optionDefs[97] = new StringOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 's', 1, 0);
        optionDefs[98] = new StringOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'q', 1, 0);
        optionDefs[99] = new StringOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'r', 1, 0);
        optionDefs[100] = new StringOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 't', 1, 0);
        optionDefs[101] = new StringOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'w', 1, 0);
        optionDefs[102] = new StringOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), strings[19], 'u', 12, 0);
        optionDefs[103] = new StringOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), strings[19], 'v', 13, 0);
        optionDefs[104] = new StringOptionDef(decryptString(decryptChars("")), decryptString(decryptChars("")), strings[19], 'x', 14, 0);

        // Key definitions
        keyTable = new int[]{};
        keyNames = new String[]{strings[21], strings[52], strings[23], strings[20], decryptString(decryptChars("")),
                decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), strings[56]};
        keyOrder = new int[]{20, 10, 15};

        // Text definitions
        textDefs = new TextDefBase[NUM_TEXTS];
        // Slots 0–58 are string texts and 59–67 boolean texts. As with options, each kind letter
        // must be unique within its range, because parseSettings matches the third char of 'S' and
        // 'B' lines against it.
        textDefs[3] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'a', 1, 0);
        textDefs[8] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'b', 1, 0);
        textDefs[13] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'c', 1, 0);
        textDefs[18] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'd', 1, 0);
        textDefs[4] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'L', 1, 0);
        textDefs[9] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'M', 1, 0);
        textDefs[14] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'N', 1, 0);
        textDefs[19] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'O', 1, 0);
        textDefs[0] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'e', 1, 1);
        textDefs[5] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'f', 1, 1);
        textDefs[10] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'g', 1, 1);
        textDefs[15] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'h', 1, 1);
        textDefs[1] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'i', 1, 1);
        textDefs[6] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'j', 1, 1);
        textDefs[11] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'k', 1, 1);
        textDefs[16] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'l', 1, 1);
        textDefs[20] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'm', 5, 1);
        textDefs[2] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'z', 1, 1);
        textDefs[7] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'A', 1, 1);
        textDefs[12] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'B', 1, 1);
        textDefs[17] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'C', 1, 1);
        textDefs[21] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'n', 5, 1);
        textDefs[22] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")),
                decryptString(decryptChars("")), 'o', 2, 1);
        textDefs[23] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'p', 1, 1);
        textDefs[26] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'q', 1, 0);
        textDefs[27] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'P', 1, 0);
        textDefs[24] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'r', 1, 1);
        textDefs[25] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'D', 1, 1);
        textDefs[28] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 's', 1, 1);
        textDefs[31] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 't', 1, 0);
        textDefs[32] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'Q', 1, 0);
        textDefs[29] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'u', 1, 1);
        textDefs[30] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'E', 1, 1);
        textDefs[33] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'w', 1, 1);
        textDefs[36] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'x', 1, 0);
        textDefs[37] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'R', 1, 0);
        textDefs[34] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'y', 1, 1);
        textDefs[35] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'F', 1, 1);
        textDefs[38] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'V', 1, 1);
        textDefs[41] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'W', 1, 0);
        textDefs[42] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'X', 1, 0);
        textDefs[39] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'Y', 1, 1);
        textDefs[40] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'Z', 1, 1);
        textDefs[43] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", '1', 1, 1);
        textDefs[46] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", '2', 1, 0);
        textDefs[47] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", '3', 1, 0);
        textDefs[44] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", '4', 1, 1);
        textDefs[45] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", '5', 1, 1);
        textDefs[48] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'v', 5, 0);
        textDefs[49] = new TextDef("", decryptString(decryptChars("")), "", 'H', 1, 0);
        textDefs[50] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'I', 1, 1);
        textDefs[51] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'J', 1, 1);
        textDefs[52] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'K', 3, 0);
        textDefs[53] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'S', 5, 1);
        textDefs[54] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'U', 5, 0);
        textDefs[55] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", 'T', 7, 0);
        textDefs[56] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", '6', 1, 1);
        textDefs[57] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", '7', 1, 1);
        textDefs[58] = new TextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), "", '8', 1, 1);
        textDefs[59] = new BoolTextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), true, 'a', 1);
        textDefs[60] = new BoolTextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), false, 'e', 1);
        textDefs[61] = new BoolTextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), false, 'g', 1);
        textDefs[62] = new BoolTextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), false, 'b', 1);
        textDefs[63] = new BoolTextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), true, 'c', 1);
        textDefs[64] = new BoolTextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), true, 'd', 1);
        textDefs[65] = new BoolTextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), true, 'f', 1);
        textDefs[66] = new BoolTextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), true, 'i', 1);
        textDefs[67] = new BoolTextDef(decryptString(decryptChars("")), decryptString(decryptChars("")), false, 'h', 1);

        // build index map for settings file and validate
        optionIndexByName = new HashMap();
        for (int j = 0; j < NUM_OPTIONS; j++) {
            String optionCode = optionDefs[j].label;
            if (optionCode.length() > 0 && optionIndexByName.containsKey(optionCode)) {
                throw new InternalError(decryptString(decryptChars(""))
                        + optionCode + decryptString(decryptChars("")));
            }
            optionIndexByName.put(optionCode, j);
        }
        textIndexByName = new HashMap();
        for (int j = 0; j < NUM_TEXTS; j++) {
            String textCode = textDefs[j].label;
            if (textCode.length() > 0 && textIndexByName.containsKey(textCode)) {
                throw new InternalError(decryptString(decryptChars(""))
                        + textCode + decryptString(decryptChars("")));
            }
            textIndexByName.put(textCode, j);
        }

        // Codes with names in keyName and keyAltName; indexOfKey searches them in this order.
        topLevelKeys = new int[]{0, 5, 10, 15, 43};

        // One bundle per language and level. getBaseDir and getSelectedDir are queried again for
        // each language, and a null directory leaves that language's user or admin bundle null.
        systemBundles = new ResourceBundleFile[langCount];
        userBundles = new ResourceBundleFile[langCount];
        adminBundles = new ResourceBundleFile[langCount];
        for (int i = 0; i < langCount; i++) {
            String code = KeyCodes.getLabel(i);
            File dir = ProjectPaths.getBinDir();
            systemBundles[i] = new ResourceBundleFile(dir, code);
            File baseDir = AppDirectories.getBaseDir();
            if (baseDir == null) {
                userBundles[i] = null;
            } else {
                userBundles[i] = new ResourceBundleFile(baseDir, code);
            }
            File selectedDir = AppDirectories.getSelectedDir();
            if (selectedDir == null) {
                adminBundles[i] = null;
            } else {
                adminBundles[i] = new ResourceBundleFile(selectedDir, code);
            }
        }

        // load words from files
        systemNames = new String[langCount][];
        adminNames = new String[langCount][];
        userNames = new String[langCount][];
        toolMaps = new ArrayList();
        for (int i = 0; i < langCount; i++) {
            loadDictionaries(i, (Component) null);
        }

        // create unit conversions
        unitConversions = new UnitConversion[]{
                new UnitConversion(decryptString(decryptChars("")), 1.0, 0.0),
                new UnitConversion(decryptString(decryptChars("")), 25.4, 0.0),
                new UnitConversion(decryptString(decryptChars("")), 72.0, 0.0)
        };

        // default options
        builtinPrefs = new Preferences(0);
        URI defaultsUri = UriUtil.resolveRelative(ProjectPaths.getBinDirUri(), decryptString(decryptChars("")));
        URL defaultsUrl = null;
        // An invalid URL leaves defaultsUrl null, which the next test treats as having no defaults
        // resource.
        try {
            defaultsUrl = defaultsUri.toURL();
        } catch (MalformedURLException e) {
        }
        if (defaultsUrl != null && !defaultsUri.equals(ProjectPaths.getBinDirUri())) {
            String defaultsText = FileUtil.readUrl(defaultsUrl, CharsetUtil.getDefaultCharset());
            if (defaultsText == null) {
                Dialogs.showInformationMessage(null,
                        decryptString(decryptChars("")) + defaultsUrl + decryptString(decryptChars(""))
                                + decryptString(decryptChars("")));
            } else if (!builtinPrefs.loadFromText(defaultsText)) {
                Dialogs.showInformationMessage(null,
                        decryptString(decryptChars("")) + defaultsUrl + decryptString(decryptChars(""))
                                + decryptString(decryptChars("")));
            }
        }
        // system preferences
        systemPrefs = new Preferences(1);
        systemPrefs.setParent(builtinPrefs);
        FileReadResult result = IndexedFileStore.openExternalReader(strings[1]);
        if (result.getLength() > 0) {
            systemPrefs.loadFromText(new String(result.getChars(), 0, result.getLength()));
        } else if (result.getError() != null) {
            Dialogs.showInformationMessage(null,
                    decryptString(decryptChars("")) + result.getError());
        }
        // user preferences
        userPrefs = new Preferences(2);
        userPrefs.setParent(systemPrefs);
        FileReadResult userResult = IndexedFileStore.openReader(strings[1]);
        if (userResult.getLength() > 0) {
            userPrefs.loadFromText(new String(userResult.getChars(), 0, userResult.getLength()));
        } else if (userResult.isFailed() && userResult.getError() != null) {
            Dialogs.showInformationMessage(null,
                    decryptString(decryptChars("")) + userResult.getError());
        }

        // tagPrefix is set only after the three levels are loaded; the cache maps and the
        // comparator serve refreshCache.
        tagPrefix = decryptString(decryptChars(""));
        entrySorter = new EntryComparator2();
        libraryEntries = new HashMap();
        userEntries = new HashMap();
    }

    // Constructor
    public Preferences(int mode)
    {
        for (int i = 0; i < langCount; i++) {
            langDefaults[i] = new Object[NUM_TEXTS];
            langIsDefault[i] = new boolean[NUM_TEXTS];
            langValues[i] = new Object[NUM_TEXTS];
        }

        this.changeHandler = new ForwardingListener(this);
        this.mode = mode;
        resetDefaults();
        refresh(3);
    }

    // Get menu item for given key
    public static MaskedMenuItem optionInfoFor(int slot) {
        switch (slot) {
            case 0:
                return new MaskedMenuItem(65535, strings[21], '\0', null, 77,
                        AwtSwingUtils.menuShortcutMask, strings[21]);
            case 5:
                return new MaskedMenuItem(65535, strings[22], '\0', null, 66,
                        AwtSwingUtils.menuShortcutMask, strings[22]);
            case 10:
                return new MaskedMenuItem(65535, strings[23], '\0', null, 66,
                        AwtSwingUtils.menuShortcutMask | 1, strings[23]);
            case 15:
                return new MaskedMenuItem(strings[20]);
            default:
                return null;
        }
    }

    // Get key name for given code
    public static String keyName(int code) {
        switch (code) {
            case 0:
                return strings[21];
            case 5:
                return strings[22];
            case 10:
                return strings[23];
            case 15:
                return strings[20];
            case 43:
                return strings[56];
            default:
                return null;
        }
    }

    // Get alternate key name for given code
    public static String keyAltName(int code) {
        switch (code) {
            case 0:
                return strings[21];
            case 5:
                return strings[52];
            case 10:
                return strings[23];
            case 15:
                return strings[20];
            case 43:
                return strings[51];
            default:
                return null;
        }
    }

    /**
     * Returns a fixed string per code, and null for codes other than 0, 5, 10 and 15. For 5 the
     * result also depends on flag and on whether value contains strings[91]. value is read only
     * when code is 5 and flag is true, so it may be null in every other case.
     */
    public static String selectDefault(int code, boolean flag, String value) {
        switch (code) {
            case 0:
                return strings[21];
            case 5:
                if (flag && value.indexOf(strings[91]) >= 0) {
                    return strings[90];
                }
                return strings[94];
            case 10:
                return strings[93];
            case 15:
                return strings[92];
            default:
                return null;
        }
    }

    // Find key code by name
    public static int indexOfKey(String name) {
        for (int i = 0; i < topLevelKeys.length; ++i) {
            if (name.equals(keyName(topLevelKeys[i])) || name.equals(keyAltName(topLevelKeys[i]))) {
                return topLevelKeys[i];
            }
        }
        return -1;
    }

    // Transform option text assigned to a key
    public static String transformText(String input, int keyCode, boolean forUberChord) {
        String keyName = null;
        for (int i = 0; i < keyTable.length; i++) {
            if (keyTable[i] == keyCode) {
                keyName = keyNames[i];
                break;
            }
        }
        if (keyName == null) return ""; // no key of the (blank) key table: nothing to apply

        StringBuilder sb = new StringBuilder(input.length() * 2);
        int pos = 0;
        boolean match = true;
        boolean active = true;
        boolean first = true;

        // Each pass takes the text up to the next newline or the end. Empty lines are skipped, and
        // the last line needs no trailing newline.
        while (pos < input.length()) {
            int next = input.indexOf('\n', pos);
            if (next == -1) next = input.length();

            String line = input.substring(pos, next);
            pos = next + 1;
            int len = line.length();
            if (len == 0) continue;

            // A line whose first '=' is at position 0 does not count as an assignment and is read
            // as a token line instead.
            if (line.indexOf('=') > 0) {
                if (match && active) {
                    // strings[42] goes between copied lines but not before the first one, which is
                    // why first is cleared only once something has been copied.
                    if (!first) sb.append(strings[42]);
                    first = false;

                    // Only the first assignment operator of a line is rewritten; after it
                    // assignment is false, and later '=' chars are copied as they are. For
                    // example, "a+=b=c" yields a, strings[48], b, '=', c, and "a==b" yields a,
                    // strings[43], b.
                    boolean assignment = true;
                    for (int i = 0; i < len; i++) {
                        char c = line.charAt(i);
                        if (c == '\"') {
                            sb.append(strings[44]);
                        } else if (c == '\'') {
                            sb.append(strings[41]);
                        } else if (c == '`') {
                            sb.append(strings[47]);
                        } else if (c == '\\') {
                            sb.append(strings[40]);
                        } else if (c == '+' && assignment && i + 1 < len && line.charAt(i + 1) == '=') {
                            sb.append(strings[48]);
                            ++i;
                            assignment = false;
                        } else if (c == '=' && assignment) {
                            if (i + 1 < len && line.charAt(i + 1) == '+') {
                                sb.append(strings[45]);
                                ++i;
                            } else if (i + 1 < len && line.charAt(i + 1) == '=') {
                                sb.append(strings[43]);
                                ++i;
                            } else {
                                sb.append(strings[35]);
                            }
                            assignment = false;
                        } else {
                            sb.append(c);
                        }
                    }
                }
                continue;
            }
            // Tokens have '_' turned into spaces before comparison. strings[39] sets active to
            // forUberChord, strings[36] to its negation and strings[46] back to true. Tokens
            // ending with keyName or strings[37] can set match, and other tokens can clear it.
            for (StringTokenizer st = new StringTokenizer(line); st.hasMoreTokens();) {
                String token = st.nextToken().replace('_', ' ');
                if (token.equals(strings[39])) {
                    active = forUberChord;
                    continue;
                }
                if (token.equals(strings[36])) {
                    active = !forUberChord;
                    continue;
                }
                if (token.equals(strings[46])) {
                    active = true;
                    continue;
                }
                if (token.endsWith(keyName)) {
                    if (token.length() == keyName.length()) {
                        match = true;
                        continue;
                    }
                    if (token.length() == keyName.length() + 1) {
                        if (token.startsWith("")) {
                            match = true;
                            continue;
                        }
                        if (token.startsWith("")) {
                            match = false;
                            continue;
                        }
                    }
                }
                if (token.endsWith(strings[37])) {
                    if (token.length() == strings[37].length()) {
                        match = true;
                        continue;
                    }
                    if (token.length() == strings[37].length() + 1) {
                        if (token.startsWith("")) {
                            match = true;
                            continue;
                        }
                        if (token.startsWith("")) {
                            match = false;
                            continue;
                        }
                    }
                }
                if (!token.startsWith("") && !token.startsWith("")) {
                    match = false;
                }
            }
        }
        // The closing text is appended even when no line was copied.
        sb.append(strings[38]);
        return sb.toString();
    }

    /**
     * Packs three 8-bit components into one int with no alpha: packRgb(250, 100, 0) = 250·65536 +
     * 100·256 = 16409600 = 0xFA6400. The parts are added, not masked, so a component above 255
     * carries into its neighbour.
     */
    static int packRgb(int red, int green, int blue)
    {
        return (red << 16) + (green << 8) + blue;
    }

    /**
     * Forwards a dictionary text to systemPrefs only. A null value is dropped, so systemPrefs
     * listeners get no onMessage for it.
     */
    private static void setStringAt(int index, String key, String value)
    {
        if (value != null) {
            systemPrefs.updateString(index, key, value);
        }
    }

    // Load the system, user and admin dictionary lists for a language
    private static void loadDictionaries(int i, Component ref)
    {
        loadNames(IndexedFileStore.readStringArray(ResourceBundleFile.getPrimaryFile(systemBundles[i])), systemNames, i, ref);
        LoadResult result = null;
        if (userBundles[i] != null) {
            result = IndexedFileStore.readStringArray(ResourceBundleFile.getPrimaryFile(userBundles[i]));
        }
        loadNames(result, userNames, i, ref);
        LoadResult adminResult = null;
        if (adminBundles[i] != null) {
            adminResult = IndexedFileStore.readStringArray(ResourceBundleFile.getPrimaryFile(adminBundles[i]));
        }
        loadNames(adminResult, adminNames, i, ref);
    }

    /**
     * Stores the names of result in dst[i] and sorts them. When no list comes back, dst[i] becomes
     * null, and an error dialog appears only if the read reported one. Sorting matters:
     * resolveTextInScope falls back to systemNames[i][0], the smallest name in String order, and
     * fillListModel lists names in this order.
     */
    private static void loadNames(LoadResult result, String[][] dst, int i, Component ref)
    {
        String[] names = null;
        if (result != null) {
            names = result.getFiles();
        }
        if (names != null) {
            dst[i] = names;
        } else {
            dst[i] = null;
            if (result != null && result.getError() != null) {
                Dialogs.showErrorMessage(ref, strings[89] + result.getError());
            }
        }
        if (dst[i] != null) {
            Arrays.sort(dst[i]);
        }
    }

    /**
     * Listeners live in one shared static list; adding the same listener twice makes it receive
     * each event twice.
     */
    public static void addChangeListener(ChangeListener2 l)
    {
        if (changeListeners == null) {
            changeListeners = new ArrayList();
        }
        changeListeners.add(l);
    }

    /**
     * Removing before any add, or removing a listener that was never added, does nothing.
     */
    public static void removeChangeListener(ChangeListener2 l)
    {
        if (changeListeners == null) {
            return;
        }
        changeListeners.remove(l);
    }

    /**
     * Reloads one language's name lists, then reports that language index to each registered
     * listener, in the order they were added.
     */
    private static void reloadLanguage(int langIndex, Component ref)
    {
        loadDictionaries(langIndex, ref);
        if (changeListeners != null) {
            for (int i = 0; i < changeListeners.size(); ++i) {
                ((ChangeListener2) changeListeners.get(i)).onIndex(langIndex);
            }
        }
    }

    // Save the system preferences if configured
    public static void checkUpdate()
    {
        if (AppDirectories.isConfigured()) {
            String error = IndexedFileStore.readExternalText(strings[1], systemPrefs.serialize().toString());
            if (error != null) {
                Dialogs.showInformationMessage(null, strings[0] + error);
            }
        }
    }

    /**
     * Uses the scope stored in the entry, so no prefix is parsed from its name.
     */
    private static String resolveEntry(ListEntry entry, int langIndex, Component ref, boolean quietly)
    {
        return resolveTextInScope(entry.getName(), langIndex, entry.getType(), ref, quietly);
    }

    /**
     * Picks the scope from a prefix of text: strings[67] selects USER, strings[81] ADMIN and
     * strings[63] TOOL. The prefix is cut off by a fixed count of 6, 7 or 6 chars. The length test
     * stops a bare prefix from becoming an empty name: such text, like text with no prefix, is
     * looked up whole in SYSTEM scope.
     */
    private static String resolveText(String text, int langIndex, Component ref, boolean quietly)
    {
        // Check for prefix
        AccessLevel2 scope = AccessLevel2.SYSTEM;

        String name = text;
        if (text.startsWith(strings[67]) && text.length() > 6) {
            name = text.substring(6);
            scope = AccessLevel2.USER;
        } else if (text.startsWith(strings[81]) && text.length() > 7) {
            name = text.substring(7);
            scope = AccessLevel2.ADMIN;
        } else if (text.startsWith(strings[63]) && text.length() > 6) {
            name = text.substring(6);
            scope = AccessLevel2.TOOL;
        }
        return resolveTextInScope(name, langIndex, scope, ref, quietly);
    }

    // Read the text associated with given key for given language
    private static String resolveTextInScope(String name, int langIndex, AccessLevel2 scope, Component ref, boolean quietly)
    {
        if (scope == AccessLevel2.TOOL) {
            String tool = null;
            // toolMaps may hold fewer maps than there are languages, so the size test prevents an
            // out-of-range get.
            if (toolMaps.size() > langIndex) {
                tool = (String) ((Map) toolMaps.get(langIndex)).get(name);
            }
            // A tool text that is found returns at once, and so does a quiet miss. A non-quiet
            // miss falls through and, because no dictionary belongs to TOOL scope, ends in the
            // null return below.
            if (tool != null || quietly) {
                return tool;
            }
        }
        // Check for key in dictionary
        ResourceBundleFile dict = null;
        String lookup = name;
        // Only the dictionary of the requested scope is searched, so a SYSTEM lookup does not find
        // a name that only the user list holds. Each search is linear over the sorted list.
        if (scope == AccessLevel2.SYSTEM && systemNames[langIndex] != null) {
            for (int i = 0; i < systemNames[langIndex].length; i++) {
                if (systemNames[langIndex][i].equals(lookup)) {
                    dict = systemBundles[langIndex];
                    break;
                }
            }
        }
        if (scope == AccessLevel2.ADMIN && dict == null && adminNames[langIndex] != null) {
            for (int i = 0; i < adminNames[langIndex].length; i++) {
                if (adminNames[langIndex][i].equals(lookup)) {
                    dict = adminBundles[langIndex];
                    break;
                }
            }
        }
        if (scope == AccessLevel2.USER && dict == null && userNames[langIndex] != null) {
            for (int i = 0; i < userNames[langIndex].length; i++) {
                if (userNames[langIndex][i].equals(lookup)) {
                    dict = userBundles[langIndex];
                    break;
                }
            }
        }
        // In quiet mode, the first system name is used instead of a name that was not found, so
        // updateLanguage still gets a dictionary text.
        if (dict == null && !quietly) return null;
        // Fall back to the first system dictionary
        if (dict == null && systemBundles[langIndex] != null && systemNames[langIndex] != null) {
            dict = systemBundles[langIndex];
            lookup = systemNames[langIndex][0];
        }
        if (dict == null) return null;

        // Values are cached per bundle under the looked-up name, so only the first request for a
        // name reads the files.
        String value = (String) ResourceBundleFile.getCache(dict).get(lookup);
        if (value != null) {
            return value;
        }
        CharBufferHolder result = IndexedFileStore.readRecord(ResourceBundleFile.getPrimaryFile(dict), ResourceBundleFile.getSecondaryFile(dict), lookup);
        if (result.getError() != null) {
            if (scope == AccessLevel2.SYSTEM) {
                Dialogs.showErrorMessage(ref,
                        strings[25] + lookup + strings[31] + result.getError());
            } else if (scope == AccessLevel2.ADMIN) {
                Dialogs.showErrorMessage(ref,
                        strings[25] + lookup + strings[31] + result.getError() + strings[26] + strings[28]);
            } else if (scope == AccessLevel2.USER) {
                Dialogs.showErrorMessage(ref,
                        strings[25] + lookup + strings[31] + result.getError() + strings[33] + strings[29]);
            }
            // System bundles stay in place after a read error. User and admin bundle files are
            // deleted through FileUtil.deleteOrWarn, with strings[32] and strings[34] as the
            // warning texts.
            if (scope != AccessLevel2.SYSTEM) {
                FileUtil.deleteOrWarn(ResourceBundleFile.getPrimaryFile(dict), strings[32]);
                FileUtil.deleteOrWarn(ResourceBundleFile.getSecondaryFile(dict), strings[34]);
            }
            return null;
        }
        // No error but no buffer means the record was not there; the dialog names the primary
        // file's absolute path.
        if (result.getBuffer() == null) {
            Dialogs.showErrorMessage(ref,
                    strings[25] + lookup + strings[30] + ResourceBundleFile.getPrimaryFile(dict).getAbsolutePath() + strings[27]);
            return null;
        }
        value = new String(result.getBuffer(), 0, result.getLength());
        ResourceBundleFile.getCache(dict).put(lookup, value);
        return value;
    }

    /**
     * Fills the model in a fixed order: system names, tool names, admin names, then user names.
     * Each entry is tagged with its scope, so resolveEntry later searches the right dictionary;
     * tool names follow the key order of their map.
     */
    private static void fillListModel(int langIndex, DefaultListModel profileList)
    {
        profileList.clear();

        if (systemNames[langIndex] != null) {
            for (int i = 0; i < systemNames[langIndex].length; i++) {
                profileList.addElement(new ListEntry(systemNames[langIndex][i], AccessLevel2.SYSTEM));
            }
        }
        if (toolMaps.size() > langIndex) {
            Set toolSet = ((Map) toolMaps.get(langIndex)).keySet();
            for (Object str : toolSet) {
                String nextVal = (String) str;
                profileList.addElement(new ListEntry(nextVal, AccessLevel2.TOOL));
            }
        }
        if (adminNames[langIndex] != null) {
            for (int i = 0; i < adminNames[langIndex].length; i++) {
                profileList.addElement(new ListEntry(adminNames[langIndex][i], AccessLevel2.ADMIN));
            }
        }
        if (userNames[langIndex] != null) {
            for (int i = 0; i < userNames[langIndex].length; i++) {
                profileList.addElement(new ListEntry(userNames[langIndex][i], AccessLevel2.USER));
            }
        }
    }

    /**
     * Returns the shared user level, which inherits from systemPrefs.
     */
    public static Preferences getUserPrefs()
    {
        return userPrefs;
    }

    public static Preferences getSystemPrefs()
    {
        return systemPrefs;
    }

    /**
     * Built only once. Slot 0 is strings[54] under the base directory, 1 the selected directory, 2
     * strings[53] beside the root directory and 3 strings[54] inside it. Slots whose source is
     * unavailable stay null but keep their position, because option 92 stores slot numbers.
     */
    private static void initSearchDirs()
    {
        if (searchDirs != null) return;
        File[] dirs = new File[4];
        if (AppDirectories.getBaseDir() != null) {
            dirs[0] = new File(AppDirectories.getBaseDir(), strings[54]);
        }
        File dir = AppDirectories.getSelectedDir();
        if (dir != null) {
            dirs[1] = dir;
        }
        File parentDir = ProjectPaths.getRootDir().getParentFile();
        if (parentDir != null) {
            dirs[2] = new File(parentDir, strings[53]);
        }
        dirs[3] = new File(ProjectPaths.getRootDir(), strings[54]);
        searchDirs = dirs;
    }

    /**
     * Returns a copy of the array, so changing it leaves the shared slots alone; the File objects
     * in it are shared.
     */
    public static File[] getSearchDirs() {
        initSearchDirs();
        return (File[]) searchDirs.clone();
    }

    // Query the graphics environment for font names the first time
    static void loadFontNames()
    {
        if (fontFamilyNames != null) {
            return;
        }
        try {
            fontFamilyNames =
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        } catch (Throwable ignored) {
            fontFamilyNames = new String[]{strings[50], strings[49]};
        }
    }

    /**
     * Rescans the cache directories and returns true when the combined list changed. The bin
     * directory is scanned only on the first call, while cachedEntries is still null; the user
     * cache directory is scanned on every call.
     */
    static boolean refreshCache()
    {
        boolean changed = false;

        if (cachedEntries == null) {
            cachedEntries = new ArrayList();
            changed |= scanCache(libraryEntries, ProjectPaths.getBinDir(), false);
        }

        File baseDir = AppDirectories.getBaseDir();
        if (baseDir != null) {
            cacheDir = new File(baseDir, strings[86]);
            // A failure to create the directory is only logged; scanCache then finds no files
            // there and returns just the result of removing stale entries.
            if (!cacheDir.exists() && !cacheDir.mkdir()) {
                System.err.println(strings[88] + cacheDir.getAbsolutePath() + strings[87]);
            }
        }
        // The non-short-circuit | makes the user scan run even when the library scan already
        // reported a change.
        boolean result = changed | scanCache(userEntries, cacheDir, true);

        if (result) {
            cachedEntries.clear();
            cachedEntries.addAll(libraryEntries.values());
            cachedEntries.addAll(userEntries.values());

            // Make display names unique by adding suffixes
            Map labelCount = new HashMap();
            for (Object nextObj : cachedEntries) {
                CacheEntry2 e = (CacheEntry2) nextObj;
                Integer count = (Integer) labelCount.get(e.label);
                Integer n;
                if (count == null) {
                    n = 1;
                    e.displayName = e.label;
                } else {
                    n = count.intValue() + 1;
                    e.displayName = e.label + strings[85] + n + "";
                }
                labelCount.put(e.label, n);
            }
            Collections.sort(cachedEntries, entrySorter);
        }
        return result;
    }

    /**
     * Brings entries in line with dir and returns true if anything was added, replaced or removed.
     * First it drops entries whose file is gone or has a new size or modification time. Then, only
     * if some accepted file is not yet mapped, it parses every accepted file again, so unchanged
     * files are re-read and replaced as well. Files that fail to parse are logged and stay
     * unmapped, so the next call tries them again.
     */
    private static boolean scanCache(Map entries, File dir, boolean isUser)
    {
        // Flush stale entries
        boolean changed = false;
        // Iterates over a copy of the values so entries can be removed from the map during the
        // loop.
        List lst = new ArrayList(entries.values());
        for (Object nextObj : lst) {
            CacheEntry2 ce = (CacheEntry2) nextObj;
            File file = ce.file;
            if (file.exists() && file.lastModified() == ce.timestamp
                    && file.length() == ce.size) {
                continue;
            }
            changed = true;
            entries.remove(file);
        }
        // A null dir, or one whose listing fails or is empty, still returns the result of the
        // removal pass.
        if (dir == null) return changed;
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) return changed;

        // Check if there are any new files
        Set candidates = new HashSet();
        for (int j = 0; j < files.length; j++) {
            if (files[j].isFile() && xmlFilter.accept(files[j]) && !entries.containsKey(files[j])) {
                candidates.add(files[j]);
            }
        }
        // When every accepted file is already mapped, nothing is parsed.
        if (candidates.size() == 0) return changed;

        for (int j = 0; j < files.length; j++) {
            if (!files[j].isFile() || !xmlFilter.accept(files[j])) {
                continue;
            }
            String[] failedMsg = new String[1];
            Node root = XmlUtil.parseFile(files[j], failedMsg);
            if (root == null) {
                System.err.println(strings[14] + files[j].getAbsolutePath() + strings[16] + failedMsg[0]);
                continue;
            }
            try {
                // The title comes from a child of the root element that requireRootElement checks.
                // A missing child falls back to strings[13], and a wrong root raises XmlException,
                // which is logged.
                String title = XmlUtil.getChildTextOrDefault(
                        XmlUtil.requireRootElement((Document) root, strings[17]), strings[15], false, null);
                if (title == null) {
                    title = strings[13];
                }
                if (isUser) {
                    title = tagPrefix + title;
                }

                CacheEntry2 ce = new CacheEntry2();
                ce.file = files[j];
                ce.label = title;
                ce.timestamp = files[j].lastModified();
                ce.size = files[j].length();
                entries.put(files[j], ce);
                changed = true;
            } catch (XmlException e) {
                System.err.println(strings[14] + files[j].getAbsolutePath() + strings[16] + e.getMessage());
            }
        }
        return changed;
    }

    /**
     * Returns the input character encoding from preferences.
     * Returns the platform default if the default option is selected.
     */
    public static Charset getInputEncoding()
    {
        String name = getUserPrefs().getStringValue(102);
        if (name.equals(strings[19])) {
            return Charset.defaultCharset();
        }
        if (name.endsWith(strings[18])) {
            name = name.substring(0, name.length() - strings[18].length());
        }
        // Take the charset name from the trailing bracketed part
        if (name.endsWith("")) {
            int pos = name.lastIndexOf('[');
            if (pos >= 0) {
                name = name.substring(pos + 1, name.length() - 1);
            }
        }
        try {
            return Charset.forName(name);
        } catch (IllegalCharsetNameException e1) {
        } catch (UnsupportedCharsetException e2) {
        }
        return Charset.defaultCharset();
    }

    /**
     * Returns the export character encoding from preferences.
     */
    public static Charset getExportEncoding()
    {
        String name = getUserPrefs().getStringValue(103);
        if (name.equals(strings[19])) {
            return CharsetUtil.getFallback();
        }
        if (name.endsWith(strings[18])) {
            name = name.substring(0, name.length() - strings[18].length());
        }
        // Take the charset name from the trailing bracketed part
        if (name.endsWith("")) {
            int pos = name.lastIndexOf('[');
            if (pos >= 0) {
                name = name.substring(pos + 1, name.length() - 1);
            }
        }
        try {
            return Charset.forName(name);
        } catch (IllegalCharsetNameException e1) {
        } catch (UnsupportedCharsetException e2) {
        }
        return CharsetUtil.getFallback();
    }

    /**
     * Returns the save character encoding from preferences.
     */
    public static Charset getSaveEncoding()
    {
        String name = getUserPrefs().getStringValue(104);
        if (name.equals(strings[19])) {
            return CharsetUtil.getPlatformCharset();
        }
        if (name.endsWith(strings[18])) {
            name = name.substring(0, name.length() - strings[18].length());
        }
        // Take the charset name from the trailing bracketed part
        if (name.endsWith("")) {
            int pos = name.lastIndexOf('[');
            if (pos >= 0) {
                name = name.substring(pos + 1, name.length() - 1);
            }
        }
        try {
            return Charset.forName(name);
        } catch (IllegalCharsetNameException e1) {
        } catch (UnsupportedCharsetException e2) {
        }
        return CharsetUtil.getFallback();
    }

    // Increase or decrease the size option by one level
    public static void stepSize(Direction direction, int amount, boolean resetToDefault)
    {
        Preferences prefs = getUserPrefs();
        int oldValue = prefs.getIntValue(83);
        int value = resetToDefault ? 10 : oldValue;
        int newValue;
        if (direction == Direction.UP) {
            int delta = 1;
            if (value >= 20) {
                delta = 4;
            } else if (value >= 10) {
                delta = 2;
            }
            newValue = value + delta * amount;
        } else if (direction == Direction.DOWN) {
            int delta = 1;
            if (value > 20) {
                delta = 4;
            } else if (value > 10) {
                delta = 2;
            }
            newValue = value - delta * amount;
        } else {
            newValue = 10;
        }
        // The focus owner is read before the change and asked to take focus again after it,
        // because setIntOption refreshes dialogs and listeners in between.
        Component ref = KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .getFocusOwner();
        // setIntOption clamps the result to the definition's bounds, so repeated steps stop there.
        prefs.setIntOption(83, newValue);
        if (ref != null) {
            ref.requestFocus();
        }
    }

    // Increase or decrease an option by one level
    public void stepOption(Direction direction, int amount, boolean resetToDefault, int key) {
        int oldValue = getIntValue(key);
        int current;
        // With resetToDefault the step starts from the parent's effective value, or from the
        // definition's value when there is no parent.
        if (resetToDefault) {
            Object def = optionDefs[key].value;
            if (parent != null) {
                def = parent.currentValues[key];
            }
            current = (Integer) def;
        } else {
            current = oldValue;
        }
        int value;
        if (direction == Direction.UP) {
            value = current + (current + 10) / 10 * amount;
        } else {
            if (direction != Direction.DOWN) {
                resetOption(key);
                return;
            }
            value = current - (current + 10) / 11 * amount;
        }
        // The test uses the value before clamping, so a step that only goes past a bound still
        // reaches the clamp and the message below.
        if (value == oldValue) return;

        IntXmlCodec integerOptionDef = (IntXmlCodec) optionDefs[key];
        // A non-negative defaultValue is the lower bound and a positive maxValue the upper bound,
        // the same rule setIntOption applies.
        if (integerOptionDef.defaultValue >= 0 && value < integerOptionDef.defaultValue) {
            value = integerOptionDef.defaultValue;
        }
        if (integerOptionDef.maxValue > 0 && value > integerOptionDef.maxValue) {
            value = integerOptionDef.maxValue;
        }

        // Show info string
        String label = strings[24] + value + "";
        WindowManager.getInstance().setWorkspaceName(label);
        WindowManager.getInstance().refreshView();

        setIntOption(key, value);

        // Show info string again after the change has been applied
        WindowManager.getInstance().setWorkspaceName(label);
    }

    public int getCurrentLanguage()
    {
        return languageIndex;
    }

    public int getMode()
    {
        return mode;
    }

    /**
     * Slots 0–21 hold BoolValue objects; any other index fails the cast.
     */
    public boolean getBoolValue(int index)
    {
        return ((BoolValue) currentValues[index]).getValue();
    }

    public double getDoubleValue(int index)
    {
        return ((Double) currentValues[index]).doubleValue();
    }

    /**
     * An empty stored string reads as the definition's value, so a string option cannot read as
     * empty while its definition's value is non-empty.
     */
    public String getStringValue(int index)
    {
        if (((String) currentValues[index]).length() == 0) {
            return (String) optionDefs[index].value;
        }
        return (String) currentValues[index];
    }

    /**
     * getText, getTextList and getList all end in parseList on the current value; getText joins
     * the entries and keeps the first part of option-91 entries.
     */
    public String getText(int index) {
        return getTextList(index, false);
    }

    public String getTextList(int index, boolean pathOnly)
    {
        return joinList(index, pathOnly, false);
    }

    /**
     * Joins the expanded entries with the platform path separator: entries "/a" and "/b" give
     * "/a:/b" on Unix-like systems and "/a;/b" on Windows.
     */
    public String joinList(int index, boolean pathOnly, boolean keepDescriptions)
    {
        List lst = getListEx(index, pathOnly, keepDescriptions);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lst.size(); i++) {
            if (i > 0) {
                sb.append(File.pathSeparator);
            }
            sb.append((String) lst.get(i));
        }
        return sb.toString();
    }

    public List getList(int index, boolean ignoreRemovable)
    {
        return getListEx(index, ignoreRemovable, false);
    }

    public List getListEx(int index, boolean ignoreRemovable, boolean keepDescriptions)
    {
        return parseList(index, ignoreRemovable, keepDescriptions, true);
    }

    // Return an option's value as a list of strings
    public List parseList(int index, boolean ignoreRemovable, boolean keepDescriptions, boolean useCurrentValue)
    {
        String s;
        // useCurrentValue false reads this level's own value instead of the effective one, so for
        // an inherited slot the parent is ignored.
        if (!useCurrentValue) {
            s = (String) defaultValues[index];
        } else if (((String) currentValues[index]).length() == 0) {
            s = (String) optionDefs[index].value;
        } else {
            s = (String) currentValues[index];
        }
        List result = new ArrayList();
        if (s != null && s.length() > 0) {
            int start = 0;
            int len = 1;
            int totalLen = s.length();
            // The loop continues while the last newline found lies before the second-to-last char.
            // For "ab\ncd" it yields "ab" (newline at 2), then "cd" (no newline left, so the end
            // at 5), and stops because 5 is not below 4.
            while (len < totalLen - 1) {
                len = s.indexOf(10, start);
                if (len < 0) {
                    len = totalLen;
                }
                if (len > start + 1 && s.charAt(start) != '-') {
                    String entry = s.substring(start, len);
                    // A tab line names a searchDirs slot by the digit after the tab. An
                    // out-of-range or null slot adds nothing, and so does any tab line while
                    // searchDirs has not been built.
                    if (index == 92 && entry.startsWith("\t")) {
                        if (entry.length() > 1) {
                            int dirIndex = entry.charAt(1) - '0';
                            if (searchDirs != null && dirIndex >= 0 &&
                                    dirIndex < searchDirs.length && searchDirs[dirIndex] != null) {
                                result.add(searchDirs[dirIndex].getAbsolutePath());
                            }
                        }
                    } else {
                        entry = entry.trim();
                        // Option 91 entries carry NUL-separated parts. With ignoreRemovable, an
                        // entry without a NUL is dropped and otherwise its second part is used, so
                        // "p\0q\0r" gives "q". Without it the part before the first NUL is kept,
                        // giving "p", unless keepDescriptions blanks it based on the text after
                        // the second NUL.
                        if (index == 91) {
                            int pos = entry.indexOf(0);
                            if (pos < 0) {
                                if (ignoreRemovable) {
                                    entry = "";
                                }
                            } else if (ignoreRemovable) {
                                entry = entry.substring(pos + 1);
                                int nextPos = entry.indexOf(0);
                                if (nextPos >= 0) {
                                    entry = entry.substring(0, nextPos);
                                }
                            } else {
                                boolean flag = true;
                                if (keepDescriptions) {
                                    int nextPos = entry.indexOf(0, pos + 1);
                                    if (nextPos >= 0 && entry.substring(nextPos + 1).startsWith("")) {
                                        flag = false;
                                    }
                                }
                                entry = flag ? entry.substring(0, pos) : "";
                            }
                        }
                        if (entry.length() > 0) {
                            String expanded = pal.expandPath(entry);
                            if (expanded != null) {
                                result.add(expanded);
                            }
                        }
                    }
                }
                start = len + 1;
            }
        } else if (index == 92) {
            for (int i = 0; i < searchDirs.length; i++) {
                if (searchDirs[i] != null) {
                    result.add(searchDirs[i].getAbsolutePath());
                }
            }
        }
        return result;
    }

    /**
     * Text of the current language; the slot must be a string text (0–58) for the cast to succeed.
     */
    public String getLangString(int index) {
        return (String) langValues[languageIndex][index];
    }

    /**
     * Reads the effective text of any language without changing languageIndex.
     */
    public String getLangStringAt(int textIndex, int langIndex)
    {
        return (String) langValues[langIndex][textIndex];
    }

    /** A text of a language's compiler environment (a project's run and build commands). */
    public String getLanguageSetting(int textIndex, int langIndex)
    {
        return getLangStringAt(textIndex, langIndex);
    }

    public String getOption(int textIndex, int langIndex)
    {
        return getLangStringAt(textIndex, langIndex);
    }

    /** A text option's value (a project's folders and files are text options). */
    public String getString(int index)
    {
        return getStringValue(index);
    }

    /**
     * Same as getStringValue, so an empty stored path reads as the definition's value.
     */
    public String getPath(int index)
    {
        return getStringValue(index);
    }

    /** A text option's value; null for an option that holds no text. */
    public String getValue(int index)
    {
        return currentValues[index] instanceof String ? getStringValue(index) : null;
    }

    /** The settings a new project starts from and follows: the user's. */
    public static Preferences defaults()
    {
        return getUserPrefs();
    }

    /**
     * Copies no values: it makes parent the parent through setParent, so values follow parent live
     * from then on, and the call counts as a change for isUpToDate.
     */
    public void copyFrom(Preferences parent)
    {
        setParent(parent);
    }

    /** Sets a text option (a project's initial folders). */
    public void setValue(int index, String value)
    {
        setStringOption(index, value);
    }

    /** Reads the settings a project file holds; false if they could not be read. */
    public boolean deserialize(String text)
    {
        boolean read = loadFromText(text);
        changed = false;
        return read;
    }

    /** True while the settings hold no change made since they were read. */
    public boolean isUpToDate()
    {
        return !changed;
    }

    /** Checks that a language's dictionary can be resolved, telling the user if not. */
    public boolean checkLanguage(int langIndex, Component ref)
    {
        return checkValue(langIndex, ref);
    }

    /** Names the project in the titles of the settings' dialogs. */
    public void setProjectName(String name)
    {
        updateTitle(name);
    }

    /** The project was closed: its dialogs close and it stops following its parent. */
    public void dispose()
    {
        closeDialogs();
        detachParent();
    }

    /**
     * Boolean texts (59–67) of the current language only.
     */
    public boolean getLangBool(int index)
    {
        return ((BoolValue) langValues[languageIndex][index]).getValue();
    }

    /**
     * Clamps only definitions whose order is 1, and only on reading: with bounds 5 and 100, a
     * stored 200 reads as 100 while currentValues keeps 200. Unlike setIntOption, this clamp does
     * not depend on the signs of the bounds.
     */
    public int getIntValue(int index)
    {
        int value = (Integer) currentValues[index];
        if (optionDefs[index].order == 1) {
            IntXmlCodec info = (IntXmlCodec) optionDefs[index];
            if (value < info.defaultValue) {
                value = info.defaultValue;
            } else if (value > info.maxValue) {
                value = info.maxValue;
            }
        }
        return value;
    }

    // Set the parent and listen to its changes
    public void setParent(Preferences parent) {
        if (parent == this.parent) return;
        if (this.parent != null) {
            this.parent.removeListener(changeHandler);
        }
        this.parent = parent;
        if (this.parent != null) {
            this.parent.addListener(changeHandler);
        }
        notifyMainChange();
        notifySecondaryChange();
    }

    // Set the parent without listening to its changes
    public void clearParent(Preferences parent)
    {
        if (parent == this.parent) return;
        if (this.parent != null) {
            this.parent.removeListener(changeHandler);
        }
        this.parent = parent;
        notifyMainChange();
        notifySecondaryChange();
    }

    public Preferences getParent()
    {
        return parent;
    }

    // Detach the parent
    public void detachParent() {
        if (parent != null) {
            parent.removeListener(changeHandler);
        }
        parent = null;
    }

    // Stop listening to the parent without clearing it
    public void unlinkParent()
    {
        if (parent != null) {
            parent.removeListener(changeHandler);
        }
    }

    /**
     * The list is created on first use; the same object can be added twice and then receives each
     * event twice.
     */
    public void addListener(FrameStateListener l)
    {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(l);
    }

    public void removeListener(FrameStateListener l)
    {
        if (listeners == null) {
            return;
        }
        listeners.remove(l);
    }

    // Refresh current values and fire events
    final void refresh(int type) {
        if (mode == 2) {
            initSearchDirs();
            updateSearchDirs();
        }
        for (int i = 0; i < NUM_OPTIONS; i++) {
            if ((optionDefs[i].index & 2) != 0) {
                // Merge own value with the parent's
                String def = (String) defaultValues[i];
                if (parent != null) {
                    String reg = (String) parent.currentValues[i];
                    if (def.length() > 0 && !def.endsWith("\n") && reg.length() > 0) {
                        def = def + '\n';
                    }
                    def = def + reg;
                }
                currentValues[i] = def;
            } else if (!isDefault[i]) {
                currentValues[i] = defaultValues[i];
            } else if (parent != null) {
                currentValues[i] = parent.currentValues[i];
            } else {
                currentValues[i] = optionDefs[i].value;
            }
        }
        for (int i = 0; i < langCount; i++) {
            // Text 52 is resolved first because updateLanguage below reads langValues[i][52] to
            // find each language's dictionary before syncLanguageValues resolves the other texts.
            if (!langIsDefault[i][52]) {
                langValues[i][52] = langDefaults[i][52];
            } else if (parent != null) {
                langValues[i][52] = parent.langValues[i][52];
            } else {
                langValues[i][52] = textDefs[52].value;
            }
        }
        // Reset built-in texts
        for (int i = 0; i < langCount; i++) {
            for (int j = 0; j < NUM_TEXTS; j++) {
                if ((textDefs[j].index & 1) != 0) {
                    langDefaults[i][j] = textDefs[j].value;
                    langIsDefault[i][j] = true;
                }
            }
        }
        // Dictionary texts may also hold option lines. Those change defaultValues after the option
        // loop above has run, so they reach currentValues only at the next refresh.
        for (int i = 0; i < langCount; i++) {
            updateLanguage(i);
        }
        syncLanguageValues();
        // In admin mode, an open editor's selector reapplies its working configuration once the
        // values have changed.
        if (isAdminMode() && mainDialog != null && mainDialog.romSelector != null && mainDialog.workingConfig != null) {
            mainDialog.romSelector.apply(mainDialog.workingConfig);
        }
        // Notify all listeners
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); ++i) {
                if ((type & 1) != 0) {
                    ((FrameStateListener) listeners.get(i)).onStart();
                }
                if ((type & 2) != 0) {
                    ((FrameStateListener) listeners.get(i)).onStop();
                }
            }
        }
    }

    /**
     * Applies the refresh rules to every text except 52, which refresh sets before the
     * dictionaries are parsed; merged texts join own and parent text the same way merged options
     * do.
     */
    private void syncLanguageValues()
    {
        for (int i = 0; i < langCount; i++) {
            for (int j = 0; j < NUM_TEXTS; j++) {
                if (j == 52) continue; // handled in refresh
                if ((textDefs[j].index & 2) != 0) {
                    // Merge own value with the parent's
                    String def = (String) langDefaults[i][j];
                    if (parent != null) {
                        String reg = (String) parent.langValues[i][j];
                        if (def.length() > 0 && !def.endsWith("\n") && reg.length() > 0) {
                            def = def + '\n';
                        }
                        def = def + reg;
                    }
                    langValues[i][j] = def;
                } else if (!langIsDefault[i][j]) {
                    langValues[i][j] = langDefaults[i][j];
                } else if (parent != null) {
                    langValues[i][j] = parent.langValues[i][j];
                } else {
                    langValues[i][j] = textDefs[j].value;
                }
            }
        }
    }

    public boolean showInvalid(Component ref)
    {
        return checkValue(languageIndex, ref);
    }

    // Check that the dictionary of a language can be resolved, explaining problems to the user
    public boolean checkValue(int langIndex, Component ref)
    {
        String srcText = (String) langValues[langIndex][52];
        if (resolveText(srcText, langIndex, null, false) != null) {
            return true;
        }
        if (ref == null) {
            return false;
        }
        if (srcText.startsWith(strings[67]) || srcText.startsWith(strings[81]) || srcText.startsWith(strings[63])) {
            return false;
        }
        if (srcText.startsWith(strings[80])) {
            return false;
        }
        Preferences pageParent = this;
        boolean userScoped = false;
        String scoped = null;
        StringBuilder phaseActions = new StringBuilder();
        int phaseActionCount = 0;
        // Each level holding its own text 52 is reset through markOverridden, which refreshes that
        // level; its old value is collected for the message, with strings[83] between entries.
        while (pageParent != null) {
            boolean reg = true;
            if (!pageParent.langIsDefault[langIndex][52]) {
                reg = false;
                // Fall back to the inherited entry
                pageParent.markOverridden(langIndex, 52);
                if (phaseActionCount > 0) {
                    phaseActions.append(strings[83]);
                }
                ++phaseActionCount;
                phaseActions.append("");
                phaseActions.append(pageParent.langValues[langIndex][52]);
                phaseActions.append("");
            }
            pageParent = pageParent.parent;
            // A parent is tested only right after a level was reset; levels that already inherit
            // are passed through without a test.
            if (reg || pageParent == null) continue;
            String parentText = (String) pageParent.langValues[langIndex][52];
            // A parent value that resolves ends the walk, and the message quotes it only when that
            // parent sets it itself. A prefixed parent value also ends the walk and makes the
            // method return false.
            if (resolveText(parentText, langIndex, null, false) != null) {
                if (!pageParent.langIsDefault[langIndex][52]) {
                    scoped = "" + parentText + "";
                }
                break;
            }
            if (parentText.startsWith(strings[67]) || parentText.startsWith(strings[81])
                    || parentText.startsWith(strings[63]) || parentText.startsWith(strings[80])) {
                scoped = "" + parentText + strings[75];
                userScoped = true;
                break;
            }
        }
        // Two or more reset levels produce the list form; otherwise the message names the single
        // text that failed.
        if (phaseActionCount > 1) {
            srcText = strings[58] + phaseActions + strings[78];
        } else {
            srcText = strings[68] + srcText + strings[72];
        }
        if (scoped != null) {
            Dialogs.showInformationMessage(ref, srcText + strings[66] + scoped + strings[76] + strings[74]
                    + strings[59] + strings[70]);
        } else if (langIndex == 3) {
            Dialogs.showInformationMessage(ref, srcText + strings[66] + strings[64] + strings[82] + strings[84]
                    + strings[71] + strings[69] + strings[61] + strings[57]);
        } else {
            Dialogs.showInformationMessage(ref, srcText + strings[66] + strings[64] + strings[73] + strings[60]
                    + strings[77] + strings[65] + strings[62] + strings[79]);
        }
        return !userScoped;
    }

    public boolean isRtlCurrent() {
        return isRtlLanguage(languageIndex);
    }

    /**
     * True when the effective text 52 of langIndex ends with strings[55].
     */
    public boolean isRtlLanguage(int langIndex)
    {
        String desc = (String) langValues[langIndex][52];
        return desc.endsWith(strings[55]);
    }

    // Apply the dictionary of a language
    private void updateLanguage(int langIndex)
    {
        String srcText = resolveText((String) langValues[langIndex][52], langIndex, null, true);
        if (srcText != null) {
            parseSettings(srcText, true);
            if (mainDialog != null) {
                mainDialog.loadValues(langIndex);
            }
        }
    }

    // Display the options dialog at a given page
    public void openDialog(JFrame parent, int langIndex, DialogPage dialogPage1)
    {
        if (langIndex >= 0) {
            setLanguageIndex(langIndex);
        }
        openDialogPage(parent, dialogPage1);
    }

    /**
     * Creates the main dialog on first use, with a busy cursor while it is built, and reuses it
     * afterwards. A dialog that is already visible is recentred on its owner instead of shown
     * again. Then the tab for dialogPage1 is selected; pages with no branch leave the tab
     * unchanged.
     */
    public void openDialogPage(JFrame parent, DialogPage dialogPage1)
    {
        boolean showBusy = false;
        boolean visible = false;
        if (mainDialog == null) {
            BusyCursor.begin();
            showBusy = true;
            mainDialog = new ConfigEditor(this, parent);
        } else {
            visible = mainDialog.isVisible();
        }

        updateTitle(title);

        if (visible) {
            mainDialog.setLocationRelativeTo(mainDialog.getOwner());
        } else {
            mainDialog.setVisible(true);
        }
        if (dialogPage1 == DialogPage.LANG) {
            mainDialog.showMainTab();
        } else if (dialogPage1 == DialogPage.CSD) {
            mainDialog.showTimingTab();
        } else if (dialogPage1 == DialogPage.FONT) {
            mainDialog.showAdvancedTab();
        } else if (dialogPage1 == DialogPage.COLORS) {
            mainDialog.showGeneralTab();
        } else if (dialogPage1 == DialogPage.PATH) {
            mainDialog.showStorageTab();
        } else if (dialogPage1 == DialogPage.PLUGIN_PATH) {
            mainDialog.showStorageAndExtraTabs();
        }
        if (showBusy) {
            BusyCursor.end();
        }
    }

    /**
     * Creates the secondary dialog on first use, refreshes both titles, shows the dialog and
     * selects the UML or CSD page; other pages leave its page unchanged.
     */
    public void showSecondaryDialog(JFrame parent, DialogPage dialogPage1)
    {
        if (secondaryDialog == null) {
            secondaryDialog = new SecondaryDialog(this, parent);
        }

        updateTitle(title);

        secondaryDialog.setVisible(true);

        if (dialogPage1 == DialogPage.UML) {
            secondaryDialog.showUml();
        } else if (dialogPage1 == DialogPage.CSD) {
            secondaryDialog.showCsd();
        }
    }

    /**
     * customTitle stays true from here on, so later updateTitle calls keep the custom format.
     */
    public void setTitleOverride(String title)
    {
        this.customTitle = true;
        updateTitle(title);
    }

    /**
     * Stores the name even when no dialog exists, so a dialog created later gets it. The title is
     * chosen in this order: custom title, mode 1, mode 2 (which uses the window manager's title
     * and ignores fileName), mode 3, and otherwise the plain format.
     */
    public void updateTitle(String fileName)
    {
        this.title = fileName;
        if (mainDialog != null) {
            if (customTitle) {
                mainDialog.setTitle(strings[5] + this.title);
            } else if (isStandalone()) {
                mainDialog.setTitle(strings[11]);
            } else if (isWebMode()) {
                mainDialog.setTitle(strings[10] + WindowManager.getInstance().getTitle());
            } else if (isAdminMode()) {
                mainDialog.setTitle(strings[2] + this.title);
            } else {
                mainDialog.setTitle(strings[3] + this.title);
            }
        }
        if (secondaryDialog != null) {
            if (customTitle) {
                secondaryDialog.setTitle(strings[4] + this.title);
            } else if (isStandalone()) {
                secondaryDialog.setTitle(strings[8]);
            } else if (isWebMode()) {
                secondaryDialog.setTitle(strings[6] + WindowManager.getInstance().getTitle());
            } else if (isAdminMode()) {
                secondaryDialog.setTitle(strings[9] + this.title);
            } else {
                secondaryDialog.setTitle(strings[7] + this.title);
            }
        }
    }

    /**
     * The dialogs are disposed but the fields keep them, so openDialogPage and showSecondaryDialog
     * reuse the same objects; a disposed Swing window can be made visible again.
     */
    public void closeDialogs()
    {
        if (mainDialog != null) {
            mainDialog.dispose();
        }
        if (secondaryDialog != null) {
            secondaryDialog.dispose();
        }
        if (windowHost != null) {
            windowHost.getDialog().dispose();
        }
    }

    /**
     * These raw setters change only the effective value. They do not mark the slot local or notify
     * anyone, so the next refresh overwrites what they wrote.
     */
    public void setBoolValue(int index, boolean value)
    {
        currentValues[index] = new BoolValue(value);
    }

    public void setIntValue(int index, int value)
    {
        currentValues[index] = value;
    }

    public void setDoubleValue(int index, double value)
    {
        currentValues[index] = value;
    }

    public void setStringValue(int index, String value)
    {
        currentValues[index] = value;
    }

    /**
     * Same for texts: the next refresh recomputes the slot.
     */
    public void setLangString(int langIndex, int textIndex, String value)
    {
        langValues[langIndex][textIndex] = value;
    }

    // Reset an option to the inherited value
    public void resetOption(int index)
    {
        if (isDefault[index]) return;
        isDefault[index] = true;
        notifyMainChange();
        if (mainDialog != null) {
            mainDialog.controls[index].setSelected(isDefault[index]);
        }
    }

    /**
     * Clamps when the definition's order is 0 or 1. A non-negative defaultValue is the lower bound
     * and a positive maxValue the upper one, so with bounds 2 and 50, 60 becomes 50 and 1 becomes
     * 2, while a maxValue of -1 sets no upper limit. The result becomes this level's own value,
     * the slot stops inheriting, and the dialog control shows it.
     */
    public void setIntOption(int index, int value)
    {
        int value2 = value;
        IntXmlCodec info = (IntXmlCodec) optionDefs[index];
        if (info.order == 0 || info.order == 1) {
            if (info.defaultValue >= 0 && value2 < info.defaultValue) {
                value2 = info.defaultValue;
            }
            if (info.maxValue > 0 && value2 > info.maxValue) {
                value2 = info.maxValue;
            }
        }
        Integer val = value2;
        currentValues[index] = val;
        defaultValues[index] = val;
        isDefault[index] = false;
        notifyMainChange();
        if (mainDialog != null) {
            mainDialog.controls[index].setSelected(isDefault[index]);
            mainDialog.controls[index].setUnselectedValue(defaultValues[index]);
        }
    }

    /**
     * No validation takes place; for a merged option, this own value is what refresh puts before
     * the parent's text.
     */
    public void setStringOption(int index, String value)
    {
        currentValues[index] = value;
        defaultValues[index] = value;
        isDefault[index] = false;
        notifyMainChange();
        if (mainDialog != null) {
            mainDialog.controls[index].setSelected(isDefault[index]);
            mainDialog.controls[index].setUnselectedValue(defaultValues[index]);
        }
    }

    /**
     * Makes a text of one language this level's own, refreshes, and updates that language's grid
     * control in the dialog.
     */
    public void setLangOption(int langIndex, int textIndex, String value)
    {
        langValues[langIndex][textIndex] = value;
        langDefaults[langIndex][textIndex] = value;
        langIsDefault[langIndex][textIndex] = false;
        notifyMainChange();
        if (mainDialog != null) {
            mainDialog.gridControls[langIndex][textIndex].setSelected(langIsDefault[langIndex][textIndex]);
            mainDialog.gridControls[langIndex][textIndex].setUnselectedValue(langDefaults[langIndex][textIndex]);
        }
    }

    // Mark a text as inherited
    public void markOverridden(int langIndex, int textIndex)
    {
        langIsDefault[langIndex][textIndex] = true;
        notifyMainChange();
        if (mainDialog != null) {
            mainDialog.gridControls[langIndex][textIndex].setSelected(langIsDefault[langIndex][textIndex]);
        }
    }

    /**
     * Sets a local boolean without a refresh or notification. currentValues is written directly so
     * the value shows at once, and a later refresh keeps it because the slot is now local.
     */
    public void setBoolDefault(int index, boolean value)
    {
        currentValues[index] = new BoolValue(value);
        defaultValues[index] = currentValues[index];
        isDefault[index] = false;
    }

    // The user preferences' value wins if set there
    public boolean getBoolEffective(int index)
    {
        if (!userPrefs.isDefault[index]) {
            return ((BoolValue) userPrefs.currentValues[index]).getValue();
        }
        return ((BoolValue) currentValues[index]).getValue();
    }

    /**
     * Integer form of setBoolDefault, with no clamping.
     */
    public void setIntDefault(int index, int value)
    {
        currentValues[index] = value;
        defaultValues[index] = currentValues[index];
        isDefault[index] = false;
    }

    // The user preferences' value wins if set there
    public int getIntEffective(int index)
    {
        if (!userPrefs.isDefault[index]) {
            return (Integer) userPrefs.currentValues[index];
        }
        return (Integer) currentValues[index];
    }

    /**
     * The dialog's selector follows only in mode 0, since isEmbedded excludes modes 1 and 2 and
     * isAdminMode excludes 3.
     */
    public void setLanguageIndex(int langIndex2)
    {
        this.languageIndex = langIndex2;

        if (mainDialog != null && !isEmbedded() && !isAdminMode()) {
            mainDialog.selector.setSelectedIndex(langIndex2);
        }
    }

    /**
     * Passes true to each existing dialog's onVisibilityChanged.
     */
    public void refreshDialogs()
    {
        if (mainDialog != null) {
            mainDialog.onVisibilityChanged(true);
        }
        if (secondaryDialog != null) {
            secondaryDialog.onVisibilityChanged(true);
        }
    }

    /**
     * Returns a string buffer of the current settings.
     */
    public StringBuilder serialize()
    {
        StringBuilder buffer = new StringBuilder();
        // Store the language
        buffer.append(KeyCodes.getSymbol(languageIndex));
        buffer.append('\n');

        // Store texts
        for (int i = 0; i < langCount; i++) {
            char languageChar = KeyCodes.getSymbol(i);
            for (int j = 0; j < NUM_TEXTS; j++) {
                // Inherited slots are written too when their own value differs from the
                // definition, so that value survives a round trip.
                if ((textDefs[j].index & 1) == 0
                        && (!langIsDefault[i][j] || !langDefaults[i][j].equals(textDefs[j].value))) {
                    buffer.append(textDefs[j].code);
                    buffer.append(languageChar);
                    buffer.append(textDefs[j].kind);
                    buffer.append(langIsDefault[i][j] ? '1' : '0');
                    if (langDefaults[i][j] instanceof String) {
                        buffer.append(TabDelimitedStrings.escape((String) langDefaults[i][j]));
                    } else {
                        buffer.append(langDefaults[i][j].toString());
                    }
                    buffer.append('\n');
                }
            }
        }

        // Store options
        for (int i = 0; i < NUM_OPTIONS; i++) {
            if (!isDefault[i] || !defaultValues[i].equals(optionDefs[i].value)) {
                buffer.append(optionDefs[i].code);
                buffer.append('#');
                buffer.append(optionDefs[i].kind);
                buffer.append(isDefault[i] ? '1' : '0');
                if (defaultValues[i] instanceof String) {
                    buffer.append(TabDelimitedStrings.escape((String) defaultValues[i]));
                } else {
                    buffer.append(defaultValues[i].toString());
                }
                buffer.append("\n");
                // Option 91 also gets a second line of kind 'j' holding only the part before the
                // first NUL. As this line follows 91's own line, a reader of this output skips it,
                // while a text holding only 'j' lines still fills slot 91.
                if (i == 91) {
                    // Also store the part before the first NUL under kind 'j'
                    buffer.append(optionDefs[i].code);
                    buffer.append('#');
                    buffer.append('j');
                    buffer.append(isDefault[i] ? '1' : '0');
                    if (defaultValues[i] instanceof String) {
                        String dirs = (String) defaultValues[i];
                        int pos = dirs.indexOf(0);
                        if (pos >= 0) dirs = dirs.substring(0, pos);
                        buffer.append(TabDelimitedStrings.escape(dirs));
                    } else {
                        buffer.append(defaultValues[i].toString());
                    }
                    buffer.append("\n");
                }
            }
        }
        return buffer;
    }

    /**
     * Loads the settings from a string.
     *
     * @param text the settings string to load
     * @return false if the settings could not be read
     */
    public boolean loadFromText(String text)
    {
        boolean success = true;
        resetDefaults();
        int prevLanguageIndex = languageIndex;
        if (!parseSettings(text, false)) {
            languageIndex = prevLanguageIndex;
            resetDefaults();
            success = false;
        }
        refreshDialogs();
        refresh(3);
        return success;
    }

    // Malformed lines are skipped
    private boolean parseSettings(String text, boolean forceUml) {
        int pos = 0;
        boolean success = true;
        if (!forceUml) {
            // Read language code
            if (text.indexOf(10) != 1) {
                return false;
            }
            int languageIndex2 = KeyCodes.indexOfSymbol(text.charAt(0));
            if (languageIndex2 < 0) {
                return false;
            }
            languageIndex = languageIndex2;
            pos = 2;
        }
        // When nothing follows the header, the text is accepted with no changes beyond the
        // language.
        if (pos == text.length()) {
            return true;
        }
        boolean newUmlFormat = false;
        while (true) {
            int len = text.indexOf('\n', pos);
            if (len == -1) {
                break;
            } else if (len < pos + 4) {
                success = false;
                pos = len + 1;
            } else {
                char typeChar = text.charAt(pos);
                if (len == pos + 4 && typeChar != 's' && typeChar != 'S') {
                    success = false;
                    pos = len + 1;
                } else {
                    char ch = text.charAt(pos + 1);
                    char type = text.charAt(pos + 2);
                    boolean defaultOption = text.charAt(pos + 3) == '1';

                    switch (typeChar) {
                        // Boolean texts take their value from the fifth char, '1' meaning true; an
                        // unknown language symbol or kind skips the line.
                        case 'B': {
                            int textIndex = 59;
                            while (textIndex < 68 && type != textDefs[textIndex].kind) {
                                textIndex++;
                            }
                            int langNr = KeyCodes.indexOfSymbol(ch);
                            if (textIndex == 68 || langNr < 0) {
                                success = false;
                                break;
                            }
                            langIsDefault[langNr][textIndex] = defaultOption;
                            langDefaults[langNr][textIndex] = new BoolValue(text.charAt(pos + 4) == '1');
                            break;
                        }
                        case 'S': {
                            int textIndex = 0;
                            while (textIndex < 59 && type != textDefs[textIndex].kind) {
                                textIndex++;
                            }
                            int langNr = KeyCodes.indexOfSymbol(ch);
                            if (textIndex == 59 || langNr < 0) {
                                success = false;
                                break;
                            }
                            String value = TabDelimitedStrings.unescape(text, pos + 4, len);
                            // An empty stored text becomes the definition's value unless bit 1 of
                            // the definition's order is set.
                            if (value.length() == 0 && (textDefs[textIndex].order & 1) == 0) {
                                value = (String) textDefs[textIndex].value;
                            }
                            // Outside admin mode, text 55 is always read as inherited, whatever
                            // the line says.
                            if (textIndex == 55 && !isAdminMode()) {
                                defaultOption = true;
                            }
                            langIsDefault[langNr][textIndex] = defaultOption;
                            if ((textDefs[textIndex].index & 2) != 0) {
                                // Merged texts are never inherited
                                langIsDefault[langNr][textIndex] = false;
                            }
                            langDefaults[langNr][textIndex] = value;
                            break;
                        }
                        case 'b': {
                            int optionIndex = 0;
                            while (optionIndex < 22 && type != optionDefs[optionIndex].kind) {
                                optionIndex++;
                            }
                            if (optionIndex == 22) {
                                success = false;
                                break;
                            }
                            isDefault[optionIndex] = defaultOption;
                            // Unlike 'B' lines, the char itself is given to BoolValue here, so its
                            // meaning depends on how BoolValue reads a char.
                            defaultValues[optionIndex] = new BoolValue(text.charAt(pos + 4));
                            break;
                        }
                        case 'd': {
                            int optionIndex = 22;
                            while (optionIndex < 37 && type != optionDefs[optionIndex].kind) {
                                optionIndex++;
                            }
                            if (optionIndex == 37) {
                                success = false;
                                break;
                            }
                            String value = text.substring(pos + 4, len);
                            // A number that does not parse skips the line and leaves both the old
                            // value and the inherit flag unchanged; the flag is set only after
                            // parsing succeeds.
                            try {
                                defaultValues[optionIndex] = Double.valueOf(value);
                            } catch (NumberFormatException e) {
                                success = false;
                                break;
                            }
                            isDefault[optionIndex] = defaultOption;
                            break;
                        }
                        case 'i': {
                            int optionIndex = 37;
                            while (optionIndex < 86 && type != optionDefs[optionIndex].kind) {
                                optionIndex++;
                            }
                            if (optionIndex == 86) {
                                success = false;
                                break;
                            }
                            String value = text.substring(pos + 4, len);
                            try {
                                defaultValues[optionIndex] = Integer.valueOf(value);
                            } catch (NumberFormatException e) {
                                success = false;
                                break;
                            }
                            isDefault[optionIndex] = defaultOption;
                            break;
                        }
                        case 's': {
                            int optionIndex = 86;
                            while (optionIndex < 105 && type != optionDefs[optionIndex].kind) {
                                optionIndex++;
                            }
                            // A line of kind 'j' that matches no string definition is read into
                            // slot 91 until a line of slot 91's own kind has been seen; after
                            // that, such lines are skipped.
                            if (optionIndex == 105 && !newUmlFormat && type == 'j') {
                                optionIndex = 91;
                            } else if (optionIndex == 91) {
                                newUmlFormat = true;
                            }
                            if (optionIndex == 105) {
                                success = false;
                                break;
                            }
                            String value = TabDelimitedStrings.unescape(text, pos + 4, len);
                            if (value.length() == 0 && (optionDefs[optionIndex].order & 1) == 0) {
                                value = (String) optionDefs[optionIndex].value;
                            }
                            isDefault[optionIndex] = defaultOption;
                            if ((optionDefs[optionIndex].index & 2) != 0) {
                                isDefault[optionIndex] = false;
                            }
                            defaultValues[optionIndex] = value;
                            break;
                        }
                        // Lines with any other type char are skipped without affecting the result.
                        default:
                            break;
                    }
                    pos = len + 1;
                    if (pos >= text.length()) {
                        break;
                    }
                }
            }
        }
        return true;
    }

    // Add the known search directories that are not yet listed
    private void updateSearchDirs()
    {
        String dirs = (String) defaultValues[92];
        // searchDirs must already be built; refresh ensures this by calling initSearchDirs first.
        boolean[] defined = new boolean[searchDirs.length];
        if (dirs != null && dirs.length() > 0) {
            int start = 0;
            int len = 1;
            int totalLen = dirs.length();
            while (len < totalLen - 1) {
                len = dirs.indexOf(10, start);
                if (len < 0) {
                    len = totalLen;
                }
                if (len > start + 1) {
                    String entry = dirs.substring(start, len);
                    if (entry.startsWith(strings[12]) || entry.startsWith("\t")) {
                        boolean prefixed = entry.startsWith("");
                        if (entry.length() > (prefixed ? 2 : 1)) {
                            int dirIndex = entry.charAt(prefixed ? 2 : 1) - '0';
                            if (dirIndex >= 0 && dirIndex < defined.length) {
                                defined[dirIndex] = true;
                            }
                        }
                    }
                }
                start = len + 1;
            }
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (int i = 0; i < searchDirs.length; i++) {
            if (!defined[i] && searchDirs[i] != null) {
                if (!first) {
                    sb.append("\n");
                }
                first = false;
                sb.append("\t" + i);
            }
        }
        if (sb.length() == 0) {
            return;
        }
        if (dirs != null && dirs.length() != 0) {
            defaultValues[92] = sb.toString() + "\n" + dirs;
        } else {
            defaultValues[92] = sb.toString();
        }
    }

    /**
     * Reset to default values.
     */
    public void reset()
    {
        resetDefaults();
        refreshDialogs();
        refresh(3);
    }

    /**
     * Fills only the own values and inherit flags; currentValues and langValues keep their
     * contents until the caller runs refresh. Merged slots are marked local, because refresh joins
     * them rather than inheriting them.
     */
    private void resetDefaults()
    {
        for (int i = 0; i < NUM_OPTIONS; i++) {
            defaultValues[i] = optionDefs[i].value;
            isDefault[i] = true;
            if ((optionDefs[i].index & 2) != 0) {
                // Merged options are never inherited
                isDefault[i] = false;
            }
        }
        for (int i = 0; i < langCount; i++) {
            for (int j = 0; j < NUM_TEXTS; j++) {
                langDefaults[i][j] = textDefs[j].value;
                langIsDefault[i][j] = true;
                if ((textDefs[j].index & 2) != 0) {
                    // Merged texts are never inherited
                    langIsDefault[i][j] = false;
                }
            }
        }
    }

    /**
     * The mode predicates compare with the literal levels given to the constructor; isEmbedded is
     * true for modes 1 and 2.
     */
    private boolean isStandalone()
    {
        return mode == 1;
    }

    final boolean isWebMode()
    {
        return mode == 2;
    }

    final boolean isEmbedded()
    {
        return mode == 1 || mode == 2;
    }

    final boolean isAdminMode()
    {
        return mode == 3;
    }

    // Parse a settings string and show its texts as values of the given controls
    private boolean applyToControls(String text, TriStateCheckBox[] controls)
    {
        int pos = 0;
        boolean result = true;
        if (pos == text.length()) {
            return true;
        }
        while (true) {
            int len = text.indexOf('\n', pos);
            if (len == -1) {
                break;
            }
            if (len < pos + 4) {
                result = false;
                pos = len + 1;
            } else {
                char typeChar = text.charAt(pos);
                if (len == pos + 4 && typeChar != 's' && typeChar != 'S') {
                    result = false;
                    pos = len + 1;
                } else {
                    char type = text.charAt(pos + 2);
                    boolean defaultOption = text.charAt(pos + 3) == '1';

                    switch (typeChar) {
                        case 'B': {
                            int textIndex = 59;
                            while (textIndex < 68 && type != textDefs[textIndex].kind) {
                                textIndex++;
                            }
                            if (textIndex == 68) {
                                result = false;
                                break;
                            }
                            if (controls[textIndex] != null) {
                                controls[textIndex].setUnselectedValue(new BoolValue(text.charAt(pos + 4) == '1'));
                                controls[textIndex].setSelected(false);
                            }
                            break;
                        }
                        case 'S': {
                            int textIndex = 0;
                            while (textIndex < 59 && type != textDefs[textIndex].kind) {
                                textIndex++;
                            }
                            if (textIndex == 59) {
                                result = false;
                                break;
                            }
                            if (controls[textIndex] != null) {
                                controls[textIndex].setUnselectedValue(
                                        TabDelimitedStrings.unescape(text, pos + 4, len));
                                controls[textIndex].setSelected(false);
                            }
                            break;
                        }
                        default:
                            break;
                    }

                    pos = len + 1;
                    if (pos >= text.length()) {
                        break;
                    }
                }
            }
        }
        return true;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly()
    {
        return this.readOnly;
    }

    /**
     * Marks the level changed and refreshes with type 1, so each listener, including each child's
     * change handler registered through setParent, gets onStart; the main dialog then refreshes
     * its choices.
     */
    final void notifyMainChange()
    {
        changed = true;
        refresh(1);
        if (mainDialog != null) {
            mainDialog.refreshChoices();
        }
    }

    /**
     * Refreshes with type 2, sending onStop to the listeners, and updates the secondary dialog; it
     * does not mark the level changed.
     */
    final void notifySecondaryChange()
    {
        refresh(2);
        if (secondaryDialog != null) {
            secondaryDialog.refreshChoices();
        }
    }

    /**
     * Here index is a language index. When that language's text 52 equals key, value is parsed as
     * its dictionary text and the texts are resolved again. Listeners get onMessage whether or not
     * the key matched, and option lines in value reach currentValues only at the next refresh.
     */
    private void updateString(int index, String key, String value)
    {
        if (((String) langValues[index][52]).equals(key)) {
            parseSettings(value, true);
            syncLanguageValues();
        }
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); ++i) {
                ((FrameStateListener) listeners.get(i)).onMessage(index, key, value);
            }
        }
    }

    /**
     * Package-visible bridges to the private static methods and to the private instance methods
     * above, so other classes of the package can call them.
     */
    static int toRgb(int x0, int x1, int x2) {
        return packRgb(x0, x1, x2);
    }

    static void fillProfileList(int x0, DefaultListModel x1) {
        fillListModel(x0, x1);
    }

    static void reloadDictionaries(int x0, Component x1) {
        reloadLanguage(x0, x1);
    }

    static String resolveListEntry(ListEntry x0, int x1, Component x2, boolean x3) {
        return resolveEntry(x0, x1, x2, x3);
    }

    static boolean applyToControls(Preferences prefs, String x1, TriStateCheckBox[] x2) {
        return prefs.applyToControls(x1, x2);
    }

    static void setSystemString(int x0, String x1, String x2) {
        setStringAt(x0, x1, x2);
    }

    static void updateString(Preferences x0, int x1, String x2, String x3) {
        x0.updateString(x1, x2, x3);
    }

    /**
     * XORs a one-char input with 0x3e and leaves longer input as it is; decryptString then applies
     * its own key to every char. As 0x3e is 62, a one-char input ends up XORed with 124 ^ 62 = 66.
     */
    private static char[] decryptChars(String s) {
        char[] out = s.toCharArray();
        if (out.length == 1) {
            out[0] ^= 0x3e;
        }
        return out;
    }

    /**
     * XORs each char with a key chosen by its position modulo 5 (124, 17, 117, 108, 62); position
     * 7, for example, uses 117. The result is interned, so equal entries of the table are the same
     * object.
     */
    private static String decryptString(char[] out) {
        for (int i = 0, n = out.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 62;
                    break;
            }
            out[i] = (char) (out[i] ^ key);
        }
        return new String(out).intern();
    }
}
