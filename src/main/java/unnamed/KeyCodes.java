package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * KeyCodes holds the syntactic categories for text and gives
 * access to the properties of each of them.
**/
public class KeyCodes
{
	private static final int NONE = 0;
	private static final int IDENTIFIER = 1;
	public static final int STRING = 2;
	public static final int NUMBER = 3;
	private static final int OPERATOR = 4;
	private static final int KEYWORD = 5;
	private static final int COMMENT = 6;
	public static final int DEFAULT_TYPE = 7;
	private static final int LAST_BASE = 8;

	public static final int TYPE_COUNT = LAST_BASE;

	private static TextFormat[] types = new TextFormat[LAST_BASE + 1];

	static
	{
		types[NONE] = new ThemeStyle();
		types[IDENTIFIER] = new IdentifierFormat();
		types[STRING] = new StyleConfig();
		types[NUMBER] = new TokenizerFormat();
		types[OPERATOR] = new DefaultStyle();
		types[KEYWORD] = new DefaultSyntaxStyle();
		types[COMMENT] = new DefaultStyle2();
		types[DEFAULT_TYPE] = new NullNameFormatter();
		types[LAST_BASE] = new InvalidCharRenderer();
	}

	private static Map<String,Integer> keywordIndex = new HashMap<String,Integer>();

	static
	{
		for (int i1 = 0; i1 < LAST_BASE; i1++)
			keywordIndex.put(types[i1].suffix, i1);

		
		listener = new KeyCodesPrefsListener();
	}

	private static FrameStateListener listener;

	static private Map wordIndex;
	static private Object wordLock = new Object();

	static void rebuildWordIndex()
	{
		synchronized(wordLock)
		{
			if (wordIndex == null)
				wordIndex = new HashMap();
			else
				wordIndex.clear();

			for (int i = 0; i < LAST_BASE; i++)
			{
				String[] words = getWords(i);

				for (int i1 = 0; i1 < words.length; i1++)
				{
					String word = StringUtils.toLowerCaseRoot(words[i1]);
					List list = (List)wordIndex.get(word);
					if (list == null)
					{
						list = new ArrayList();
						wordIndex.put(word, list);
					}

					Integer tmp = i;

					if (!list.contains(tmp))
						list.add(tmp);
				}
			}
		}
	}

	private static void initialize()
	{
		rebuildWordIndex();
		Preferences.getUserPrefs().addListener(listener);
	}

	public static int typeCount()
	{
		return LAST_BASE;
	}

	static ScanFilter currentToken;

	/** The renderer of the languages that have none of their own. */
	static ScanFilter defaultRenderer;

	private static Object scanLock = new Object();

	/**
	 * Formats the text with the current language's format, falling back
	 * to the code buffer's result when that gives nothing.
	**/
	public static Object scan(Preferences p, char[] code, int blen, Charset charset, String filenamex)
	{
		synchronized(scanLock)
		{
			CodeBuffer.begin(blen);
			Object out = types[p.getCurrentLanguage()].formatWithCharset(p, code, blen, charset, filenamex);
			if (out==null)
				out = CodeBuffer.collect();
			CodeBuffer.end();
			return out;
		}
	}

	public static Object scanWithDefault(Preferences p, char[] code, int blen, String filenamex)
	{
		synchronized(scanLock)
		{
			CodeBuffer.begin(blen);
			Object out = ExpressionValidator.checkSyntax(p, code, blen, filenamex);
			if (out==null)
				out = CodeBuffer.collect();
			CodeBuffer.end();
			return out;
		}
	}

	public static Object scanWithFallback(Preferences p, char[] code, int blen, String filenamex)
	{
		synchronized(scanLock)
		{
			CodeBuffer.begin(blen);
			Object out = ExpressionValidator.checkExpression(p, code, blen, filenamex);
			if (out==null)
				out = CodeBuffer.collect();
			CodeBuffer.end();
			return out;
		}
	}

	public static Object scanIndexed(Preferences p, char[] code, int blen, String filenamex, int[] keywordIndex)
	{
		CommentRecorder.begin(blen);
		Object out = types[p.getCurrentLanguage()].formatText(p, code, blen, filenamex);
		if (out==null)
			out = CommentRecorder.build(types[p.getCurrentLanguage()].getOwner(), keywordIndex);
		CommentRecorder.end();
		return out;
	}

	public static Object scanIndexedFallback(Preferences p, char[] code, int blen, String filenamex, int[] keywordIndex)
	{
		CommentRecorder.begin(blen);
		Object out = ExpressionChecker.validate(p, code, blen, filenamex);
		if (out==null)
			out = CommentRecorder.build(types[p.getCurrentLanguage()].getOwner(), keywordIndex);
		CommentRecorder.end();
		return out;
	}

	public static boolean isEnabled(int type)
	{
		return types[type].isEnabled();
	}

	/**
	 * Uses the default type's renderer when no preferences are given.
	**/
	public static int matchAt(Preferences p, char[] code, char[] refText, int len, int pos, int pos2, int len2, ErrorListener listener)
	{
		int language = DEFAULT_TYPE;
		if (p != null)
			language = p.getCurrentLanguage();
		return types[language].getRenderer().filter(p, code, refText, len, pos, pos2, len2, listener);
	}

	public static String getName(int type)
	{
		return types[type].name;
	}

	public static FlagsLookup getHelper(int type)
	{
		return types[type].getEditor();
	}

	public static boolean isFlagB(int type)
	{
		return types[type].bold;
	}

	public static boolean isFlagD(int type)
	{
		return types[type].italic;
	}

	public static boolean isFlagE(int type)
	{
		return types[type].underline;
	}

	public static int getCode(int type)
	{
		return types[type].index;
	}

	public static char getSymbol(int type)
	{
		return types[type].mnemonic;
	}

	public static char getDelimiter(int type)
	{
		if (type < 0)
			return '?';
		return types[type].padChar;
	}

	public static Color getColor(int type)
	{
		return types[type].color;
	}

	public static String getLabel(int type)
	{
		return types[type].suffix;
	}

	public static boolean isBracketed(int type)
	{
		return types[type] instanceof IdentifierFormat
			|| types[type] instanceof StyleConfig
			|| types[type] instanceof DefaultSyntaxStyle;
	}

	public static boolean isQuoteKind(int type)
	{
		return types[type] instanceof StyleConfig;
	}

	public static boolean isPlainKind(int type)
	{
		return types[type] instanceof IdentifierFormat;
	}

	public static boolean isOperatorKind(int type)
	{
		return types[type] instanceof DefaultSyntaxStyle;
	}

	public static boolean isSpecialKind(int type)
	{
		return types[type] instanceof DefaultStyle2;
	}

	public static boolean isTagKind(int type)
	{
		return types[type] instanceof TokenizerFormat;
	}

	public static boolean isVariableKind(int type)
	{
		return types[type] instanceof NullNameFormatter;
	}

	public static boolean isHidden(int type)
	{
		return types[type].wrap;
	}

	public static String describe(int type, Preferences settings)
	{
		return types[type].getText(settings);
	}

	/**
	 * Determine all possible types for a particular word.
	 *
	 * @return	list of type <code>Integer</code>
	**/
	public static List getTypesForWord(String wordWithSuffix)
	{
		int dot = wordWithSuffix.lastIndexOf('.');

		synchronized(wordLock)
		{
			if (wordIndex == null)
				initialize();

			if (dot < 0)
				return null;
			else
			{
				String key = wordWithSuffix.substring(dot+1);
				key = StringUtils.toLowerCaseRoot(key);
				return (List)wordIndex.get(key);
			}
		}
	}

	public static int typeOfWord(String wordWithSuffix)
	{
		int dot = wordWithSuffix.lastIndexOf('.');

		if (dot < 0)
			return DEFAULT_TYPE;
		else
		{
			String key = wordWithSuffix.substring(dot+1);
			Integer result = keywordIndex.get(key);
			if (result == null)
				return DEFAULT_TYPE;
			else
				return result;
		}
	}

	public static int indexOfSymbol(char c)
	{
		if (c==' ')
			return -1;
		for (int i = 0; i < LAST_BASE; i++)
		{
			if (types[i].mnemonic==c)
				return i;
		}

		return -1;
	}

	public static int indexOfName(String name)
	{
		for (int i = 0; i < LAST_BASE; i++)
		{
			if (types[i].name.equals(name))
				return i;
		}

		return -1;
	}

	public static String[] getWords(int type)
	{
		String keywords = Preferences.getUserPrefs().getLangStringAt(49, type);
		return StringUtils.tokenize(keywords);
	}

	public static String getShortName(int type)
	{
		return types[type].prefix;
	}

	public static boolean isSpecialGroup(int type)
	{
		if (type==IDENTIFIER || type==STRING || type==KEYWORD)
			return true;

		return false;
	}

	public static boolean isMarked(int type)
	{
		return types[type].visible;
	}

	/** The number of languages. */
	public static int count()
	{
		return LAST_BASE;
	}

	public static int getCount()
	{
		return LAST_BASE;
	}

	public static String nameOf(int type)
	{
		return getName(type);
	}

	public static String lookup(Integer type)
	{
		return getName(type.intValue());
	}

	/** The language index of the name {@code name}, or -1. */
	public static int getKeyCode(String name)
	{
		return indexOfName(name);
	}

	/** The language of a stored mnemonic character, or -1. */
	public static int keyCodeOf(char c)
	{
		return indexOfSymbol(c);
	}

	public static int toCode(char c)
	{
		return indexOfSymbol(c);
	}

	/** The helper that scans text of language {@code type} for its tokens. */
	public static FlagsLookup lookupFor(int type)
	{
		return getHelper(type);
	}

	/**
	 * The languages a file may be in, by the suffix of its name: a list of
	 * language indices (Integer), the default type when the suffix is not known.
	 */
	public static List defaultList(String fileName)
	{
		List types = getTypesForWord(fileName);
		if (types != null && types.size() > 0)
			return new ArrayList(types);
		List result = new ArrayList();
		result.add(Integer.valueOf(typeOfWord(fileName)));
		return result;
	}

	public static List typesFor(String fileName)
	{
		return defaultList(fileName);
	}

	public static List findLanguages(String path)
	{
		return defaultList(new java.io.File(path).getName());
	}

	/** Whether the structure generator of language {@code type} works without the charset. */
	public static boolean ignoresCharset(int type)
	{
		return !isBracketed(type);
	}

	/** Makes the structure of a text whose language does not use the charset. */
	public static Object analyze(Preferences p, char[] code, int blen, String filenamex)
	{
		return scan(p, code, blen, null, filenamex);
	}

	public static Object analyzeWithCharset(Preferences p, char[] code, int blen, Charset charset, String filenamex)
	{
		return scan(p, code, blen, charset, filenamex);
	}

	/** Checks a Java file for the code profile after its structure was made. */
	public static Object finishFile(Preferences p, char[] code, int blen, String filenamex, int[] keywordIndex)
	{
		return scanIndexedFallback(p, code, blen, filenamex, keywordIndex);
	}

	/** Whether the text of language {@code type} is compared ignoring the diagram's box characters. */
	public static boolean compareMode(int type)
	{
		return isFlagB(type);
	}

	/** The width of the fixed indent area of language {@code type}. */
	public static int indentWidth(int type)
	{
		return LanguageSupport.getIndentSize(type);
	}

	/** Whether language {@code type} is Java, whose runs and projects get the Java handling. */
	public static boolean isSpecial(int type)
	{
		return isTagKind(type);
	}

	public static boolean isTracked(Integer type)
	{
		return isTagKind(type.intValue());
	}

	/** Whether language {@code type} has the optional settings page (the Java settings). */
	public static boolean hasOptionalPanel(int type)
	{
		return isTagKind(type);
	}

	/** Whether language {@code type} uses all the settings keys (Java). */
	public static boolean supportsAllKeys(int type)
	{
		return isTagKind(type);
	}
}
