/*
 * Parses the program's command line into static fields and hands them out through static getters,
 * so every caller reads the same process-wide options. parse walks the arguments left to right. It
 * sets a flag for each switch and takes the next argument as the value for each option that needs
 * one, and it returns false, after printing a message, when the run should stop. Option names and
 * message texts all come from the messages table and usageText, which decodeChars and decodeString
 * build when the class loads, before any method can run. Settings access is passed straight
 * through to Preferences.
 */
package unnamed;

import java.awt.Rectangle;

public class AppContext {

	/**
	 * All option state is static and starts as false or null. parse only ever sets it, so values
	 * from an earlier call, or from a call that failed partway, stay in place.
	 */
	private static boolean debugEnabled;
	private static boolean helpRequested;
	private static boolean quietMode;
	private static String configPath;
	private static String outputPath;
	private static String logPath;
	private static String inputPath;
	private static boolean forceMode;
	private static String title;
	/**
	 * Set only when the bounds option gets four integer parts, and null otherwise.
	 */
	private static Rectangle windowBounds;
	
	/**
	 * Assigned in the static block below, which runs after the messages initializer because static
	 * initializers run in source order.
	 */
	private static String usageText;

	/**
	 * Lookup table read by index: parse compares arguments against some entries and prints others
	 * as pieces of messages, so reordering entries changes what each index means.
	 */
	private static String[] messages = {
		/*  0 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/*  1 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/*  2 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/*  3 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/*  4 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/*  5 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/*  6 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/*  7 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/*  8 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/*  9 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/* 10 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/* 11 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/* 12 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/* 13 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/* 14 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/* 15 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/* 16 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/* 17 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/* 18 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/* 19 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/* 20 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/* 21 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/* 22 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/* 23 */ decodeString(decodeChars("")), //$NON-NLS-1$
		/* 24 */ decodeString(decodeChars("")), //$NON-NLS-1$
	};

	/**
	 * Returns true when every argument was consumed and the caller should go on. False means a
	 * message was already printed and the caller should stop. A null array throws at args.length.
	 */
	public static boolean parse(String[] args) {
		// These two checks apply only when the text is the sole argument. With other arguments
		// present, the same text is handled only by the loop below.
		if (args.length==1 && (args[0].equals(messages[9]) || args[0].equals(messages[6]))) {
			System.out.println(messages[21]+ConstantStrings.getValue());
			return false;
		} else if (args.length==1 && (args[0].equals(messages[15])||args[0].equals(messages[23]))) {
			System.out.println(usageText);
			return false;
		}

		// Options that take a value advance i past it, so the value is never read as an option
		// itself, and a repeated option overwrites the earlier value.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals(messages[16]) || args[i].equals(messages[2])) {
				helpRequested = true;
			} else if (args[i].equals(messages[3])) {
				quietMode = true;	
			} else if (args[i].equals(messages[10]) || args[i].equals(messages[11])) {
				// The value must exist: on the last argument, the option is reported as missing
				// its value, the usage text is printed and parsing stops.
				if (i < (args.length - 1)) {
					i++;
					configPath = args[i];
				} else {
					System.out.println(messages[14]+args[i]+messages[22]+messages[24]+usageText);
					return false;
				}
			} else if (args[i].equals(messages[18])) {
				if (i < (args.length - 1)) {
					i++;
					inputPath = args[i];
				} else {
				    System.out.println(messages[14]+args[i]+messages[22]+messages[24]+usageText);
					return false;
				}
			} else if (args[i].equals(messages[7])) {
				if (i < (args.length - 1)) {
					i++;
					String[] numbers = args[i].split(""); //$NON-NLS-1$
					// Exactly four parts are required. For example, parts 10, 20, 640 and 480
					// become x 10, y 20, width 640 and height 480.
					if (numbers.length != 4) {
						System.out.println(messages[14]+args[i]+messages[1]+messages[4]);
						return false;
					}
					int[] numeric = new int[numbers.length];
					for (int c = 0; c < numbers.length; c++) {
						// Any part that Integer.parseInt rejects aborts the option with the same
						// message as a wrong count, and windowBounds keeps its earlier value.
						try {
							numeric[c] = Integer.parseInt(numbers[c]);
						} catch (NumberFormatException e) {
							System.out.println(messages[14]+args[i]+messages[1]+messages[4]);
							return false;
						}
					}
					windowBounds = new Rectangle(numeric[0], numeric[1], numeric[2], numeric[3]);
				} else {
					// Unlike the other value options, a missing bounds value prints messages[19]
					// instead of the usage text.
					System.out.println(messages[14]+args[i]+messages[22]+messages[19]);
					return false;
				}
			} else if (args[i].equals(messages[17])) {
				if (i < (args.length - 1)) {
					i++;
					outputPath = args[i];
				} else {
				    System.out.println(messages[14]+args[i]+messages[22]+messages[24]+usageText);
					return false;
				}
			} else if (args[i].equals(messages[8])) {
				if (i < (args.length - 1)) {
					i++;
					logPath = args[i];
				} else {
				    System.out.println(messages[14]+args[i]+messages[22]+messages[24]+usageText);
					return false;
				}
			} else if (args[i].equals(messages[20])) {
				if (i < (args.length - 1)) {
					i++;
					title = args[i];
				} else {
					System.out.println(messages[14]+args[i]+messages[22]+messages[24]+usageText);
					return false;
				}
			} else if (args[i].equals(messages[5])) {
				debugEnabled = true;
			} else if (args[i].equals(messages[13])) {
				forceMode = true;
			} else {
				System.out.println(messages[0]+args[i]+messages[12]);
				System.out.println(usageText);
				return false;
			}
		}
		return true;
	}

	public static boolean isHelpRequested() {
		return helpRequested;
	}

	public static boolean isQuiet() {
		return quietMode;
	}

	public static boolean isDebug() {
		return debugEnabled;
	}

	public static String getConfigPath() {
		return configPath;
	}

	/**
	 * The only setter, so configPath alone can be replaced after parsing.
	 */
	public static void setConfigPath(String configPath) {
		AppContext.configPath = configPath;
	}

	public static String getInputPath() {
		return inputPath;
	}

	public static Rectangle getWindowBounds() {
		return windowBounds;
	}

	public static String getOutputPath() {
		return outputPath;
	}

	public static String getLogPath() {
		return logPath;
	}

	public static boolean isForce() {
		return forceMode;
	}

	public static String getTitle() {
		return title;
	}

	/** The user's settings, read at start and saved at exit. */
	public static Preferences getSettings() {
		return Preferences.getUserPrefs();
	}

	/** The settings the user's settings fall back on. */
	public static Preferences getDefaults() {
		return Preferences.getSystemPrefs();
	}

	/** False when started quiet (no one to answer a hang). */
	public static boolean isInteractive() {
		// Reads the same field as isQuiet, inverted.
		return !quietMode;
	}

	/** The folder the file browser starts in, or null for the default. */
	public static String getStartDirectory() {
		// Shares inputPath with getInputPath, so both report the same value.
		return inputPath;
	}

	/** A folder given in place of the install's own, or null. */
	public static String getCustomDirectory() {
		// Shares outputPath with getOutputPath.
		return outputPath;
	}
	
	static {
		usageText = decodeString(decodeChars("")); //$NON-NLS-1$
	}

	/**
	 * Applies an extra XOR only to a one-character string, using a constant outside decodeString's
	 * cycle. Longer strings pass through unchanged.
	 */
	private static char[] decodeChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 0x6A;
		}
		return c;
	}

	/**
	 * XORs each char in place with one of five constants chosen by its position mod 5, so
	 * positions 0, 5 and 10 share the first constant. The result is interned.
	 */
	private static String decodeString(char[] a) {
		for (int i=0;i<a.length;i++) {
			a[i] ^= (i%5==0? 0x5F : i%5==1? 0x70 : i%5==2? 0x28 : i%5==3? 0x12 : 0x6A);
		}
		return new String(a).intern();
	}
	
}
