package unnamed;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.regex.Matcher;

import nativ.NativeEnvironment;
import nativ.NativeLoadException;
import unnamed.RegistryRoot;

public final class BrowserLauncher {
	private static boolean browserLookedUp;
	private static String browserCommand;
	private static int osType;
	private static boolean launcherReady;
	private static Class urlHelperClass;
	private static Method urlHelperMethod;
	private static final int OS_WINDOWS = 0;
	private static final int OS_MAC = 1;
	private static final int OS_KDE = 2;
	private static final int OS_OTHER = 3;
	private static String launchFailure;
	private static boolean fallbackFailed;
	private static boolean execFailed;
	private static Object desktopHandler;
	private static Method browseMethod;
	private static String[] encodedStrings = new String[]{
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")),
			BrowserLauncher.decodeStrings(BrowserLauncher.xorChars(""))};

	static {
		String string = System.getProperties().getProperty(BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")), "");
		if (string.startsWith(BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")))) {
			osType = BrowserLauncher.OS_WINDOWS;
		} else if (string.startsWith(BrowserLauncher.decodeStrings(BrowserLauncher.xorChars("")))) {
			if (string.indexOf("") != -1) {
				osType = BrowserLauncher.OS_KDE;
			} else {
				osType = BrowserLauncher.OS_MAC;
			}
		} else {
			osType = BrowserLauncher.OS_OTHER;
		}
		launcherReady = BrowserLauncher.initLauncher();
		BrowserLauncher.initDesktopHandler();
	}

	private BrowserLauncher() {
	}

	private static boolean initLauncher() {
		switch (osType) {
			case OS_WINDOWS: {
				Throwable[] faultHolder = new Throwable[1];
				BrowserLauncher.urlHelperClass = ClassLoaderUtil.loadClass(BrowserLauncher.encodedStrings[1], faultHolder);
				if (BrowserLauncher.urlHelperClass == null) {
					BrowserLauncher.launchFailure = faultHolder[0].toString();
					break;
				}
				BrowserLauncher.urlHelperMethod = ClassLoaderUtil.findMethod(BrowserLauncher.urlHelperClass,
						BrowserLauncher.encodedStrings[0], null, new Class[]{String.class});
				break;
			}
			case OS_MAC:
			case OS_KDE: {
				break;
			}
			default: {
				break;
			}
		}
		return true;
	}

	// Looks up the desktop browse support by reflection and keeps its browse method if it is usable.
	private static void initDesktopHandler() {
		Class desktopClass = ClassLoaderUtil.loadClass(BrowserLauncher.encodedStrings[17], null);
		if (desktopClass == null) {
			return;
		}
		Method probe = ClassLoaderUtil.findMethod(desktopClass, BrowserLauncher.encodedStrings[12], null, new Class[0]);
		if (probe == null) {
			return;
		}
		Object reply = ClassLoaderUtil.invoke(probe, null, null, new Object[0]);
		if (!(reply instanceof Boolean)) {
			return;
		}
		if (!((Boolean) reply).booleanValue()) {
			return;
		}
		probe = ClassLoaderUtil.findMethod(desktopClass, BrowserLauncher.encodedStrings[14], null, new Class[0]);
		if (probe == null) {
			return;
		}
		BrowserLauncher.desktopHandler = ClassLoaderUtil.invoke(probe, null, null, new Object[0]);
		if (BrowserLauncher.desktopHandler == null) {
			return;
		}
		Class actionClass = ClassLoaderUtil.loadClass(BrowserLauncher.encodedStrings[16], null);
		if (actionClass == null) {
			return;
		}
		probe = ClassLoaderUtil.findMethod(desktopClass, BrowserLauncher.encodedStrings[18], null, new Class[]{actionClass});
		if (probe == null) {
			return;
		}
		Object[] constants = actionClass.getEnumConstants();
		Object action = null;
		if (constants != null) {
			Object[] items = constants;
			int length = items.length;
			for (int i = 0; i < length; ++i) {
				Object item = items[i];
				if (((Enum) item).name().equals(BrowserLauncher.encodedStrings[15])) {
					action = item;
					break;
				}
			}
		}
		if (action == null) {
			return;
		}
		reply = ClassLoaderUtil.invoke(probe, BrowserLauncher.desktopHandler, null, new Object[]{action});
		if (!(reply instanceof Boolean)) {
			return;
		}
		if (!((Boolean) reply).booleanValue()) {
			return;
		}
		BrowserLauncher.browseMethod = ClassLoaderUtil.findMethod(desktopClass, BrowserLauncher.encodedStrings[13], null,
				new Class[]{URI.class});
	}

	public static void openUrl(String string) throws IOException {
		String effectiveUrl;
		BrowserLauncher.findBrowserCommand();
		if (BrowserLauncher.browserCommand == null
				|| BrowserLauncher.browserCommand.indexOf(BrowserLauncher.encodedStrings[11]) < 0) {
			BrowserLauncher.launchFallback(string);
			return;
		}
		effectiveUrl = BrowserLauncher.encodeUrl(string);
		String commandToRun = BrowserLauncher.browserCommand.replaceAll(BrowserLauncher.encodedStrings[11],
				Matcher.quoteReplacement(effectiveUrl));
		try {
			Runtime.getRuntime().exec(commandToRun);
		} catch (IllegalArgumentException illegalArgumentException) {
			BrowserLauncher.launchFallback(string);
			return;
		}
	}

	private static void launchFallback(String string) throws IOException {
		String encoded = BrowserLauncher.encodeUrl(string);
		if (BrowserLauncher.browseMethod != null) {
			try {
				URI uri = new URI(encoded);
				ClassLoaderUtil.invoke(BrowserLauncher.browseMethod, BrowserLauncher.desktopHandler, null, new Object[]{uri});
				return;
			} catch (URISyntaxException badUri) {
				System.err.println(badUri);
			}
		}
		if (!BrowserLauncher.launcherReady) {
			throw new IOException(BrowserLauncher.encodedStrings[25] + BrowserLauncher.launchFailure);
		}
		switch (osType) {
			case OS_WINDOWS: {
				Throwable[] faultHolder = new Throwable[1];
				ClassLoaderUtil.invoke(BrowserLauncher.urlHelperMethod, null, faultHolder, new Object[]{encoded});
				Throwable failure = faultHolder[0];
				if (failure != null) {
					throw new IOException(BrowserLauncher.encodedStrings[27] + failure);
				}
				break;
			}
			case OS_MAC: {
				Runtime.getRuntime().exec(new String[]{BrowserLauncher.encodedStrings[20],
						BrowserLauncher.encodedStrings[21],
						BrowserLauncher.encodedStrings[19],
						BrowserLauncher.encodedStrings[22],
						'\"' + encoded + '\"'});
				break;
			}
			case OS_KDE: {
				Runtime.getRuntime().exec(new String[]{BrowserLauncher.encodedStrings[29],
						BrowserLauncher.encodedStrings[21],
						BrowserLauncher.encodedStrings[19],
						BrowserLauncher.encodedStrings[22],
						'\"' + encoded + '\"'});
				break;
			}
			case OS_OTHER: {
				if (!BrowserLauncher.execFailed) {
					try {
						Runtime.getRuntime().exec(new String[]{BrowserLauncher.encodedStrings[24], encoded});
						return;
					} catch (IOException threw) {
						if (BrowserLauncher.fallbackFailed) {
							throw threw;
						}
						BrowserLauncher.execFailed = true;
					}
				}
				BrowserLauncher.fallbackFailed = true;
				Process process = Runtime.getRuntime().exec(
						new String[]{BrowserLauncher.encodedStrings[28],
								BrowserLauncher.encodedStrings[30],
								BrowserLauncher.encodedStrings[23] + encoded
										+ BrowserLauncher.encodedStrings[26]});
				// Waits up to about a second for the process; if it ended with an error, retries with the URL alone.
				int i = 0;
				while (true) {
					try {
						if (i < 1000 && process.exitValue() != 0) {
							Runtime.getRuntime().exec(new String[]{BrowserLauncher.encodedStrings[28], encoded});
						}
						break;
					} catch (IllegalThreadStateException ignored) {
						try {
							Thread.sleep(10L);
						} catch (InterruptedException interrupted) {
						}
						i += 10;
					}
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	public static void openUrlForOs(String string, String url) throws IOException {
		String effectiveUrl;
		if (!OsDetector.isWindows()) {
			BrowserLauncher.launchFallback(string);
			return;
		}
		BrowserLauncher.findBrowserCommand();
		if (BrowserLauncher.browserCommand == null
				|| BrowserLauncher.browserCommand.indexOf(BrowserLauncher.encodedStrings[11]) < 0) {
			BrowserLauncher.launchFallback(url);
			return;
		}
		effectiveUrl = BrowserLauncher.encodeUrl(string);
		String commandToRun = BrowserLauncher.browserCommand.replaceAll(BrowserLauncher.encodedStrings[11],
				Matcher.quoteReplacement(effectiveUrl));
		try {
			Runtime.getRuntime().exec(commandToRun);
		} catch (IllegalArgumentException illegalArgumentException) {
			BrowserLauncher.launchFallback(url);
			return;
		}
	}

	private static String findBrowserCommand() {
		if (BrowserLauncher.browserLookedUp) {
			return BrowserLauncher.browserCommand;
		}
		BrowserLauncher.browserLookedUp = true;
		if (OsDetector.isWindowsXpOrLater()) {
			if (OsDetector.isWindowsVistaOrLater()) {
				try {
					String defaultProg = NativeEnvironment.queryValue(BrowserLauncher.encodedStrings[3]);
					BrowserLauncher.browserCommand = NativeEnvironment.readRegistryValue(RegistryRoot.HKEY_CLASSES_ROOT,
							defaultProg + BrowserLauncher.encodedStrings[4], "");
					return BrowserLauncher.browserCommand;
				} catch (NativeLoadException ignored) {
				}
			}
			try {
				String defaultProg = NativeEnvironment.readRegistryValue(RegistryRoot.HKEY_CLASSES_ROOT,
						BrowserLauncher.encodedStrings[2], "");
				BrowserLauncher.browserCommand = NativeEnvironment.readRegistryValue(RegistryRoot.HKEY_CLASSES_ROOT,
						defaultProg + BrowserLauncher.encodedStrings[4], "");
				return BrowserLauncher.browserCommand;
			} catch (NativeLoadException ignored) {
				return null;
			}
		}
		return null;
	}

	private static String encodeUrl(String string) {
		if (string.startsWith(BrowserLauncher.encodedStrings[7]) && !string
				.startsWith(BrowserLauncher.encodedStrings[9])
				&& (BrowserLauncher.browserCommand == null
						|| BrowserLauncher.browserCommand.toLowerCase(Locale.ENGLISH)
								.indexOf(BrowserLauncher.encodedStrings[6]) < 0)) {
			return (BrowserLauncher.encodedStrings[8] + string.substring(BrowserLauncher.encodedStrings[10].length()))
					.replace(" ", BrowserLauncher.encodedStrings[5]);
		}
		return string.replace(" ", BrowserLauncher.encodedStrings[5]);
	}

	private static char[] xorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 'q');
		}
		return chars;
	}

	// Reverses the five-character XOR key applied to the stored strings.
	private static String decodeStrings(char[] chars) {
		char[] decoded = chars;
		int n = decoded.length;
		for (int i = 0; i < n; i++) {
			char key;
			switch (i % 5) {
				case 0: {
					key = '&';
					break;
				}
				case 1: {
					key = 'L';
					break;
				}
				case 2: {
					key = '\u0014';
					break;
				}
				case 3: {
					key = '\u0004';
					break;
				}
				default: {
					key = 'q';
				}
			}
			decoded[i] = (char) (decoded[i] ^ key);
		}
		return new String(decoded).intern();
	}
}
