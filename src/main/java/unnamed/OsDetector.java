package unnamed;

/**
 * <p>
 * Detects the OS grasp is running on.
 */
public final class OsDetector {

    private static Platform platform;

    private static boolean windowsSpecial;
    private static boolean windowsVersionKnown;
    private static boolean windowsX64;
    private static boolean windowsXpOrLater;
    private static boolean windowsVistaOrLater;
    private static boolean windows8OrLater;

    private static boolean headless;

    static {
        String os = System.getProperties().getProperty(fromXorChars(toXorChars("")), "");

        if (os.startsWith(fromXorChars(toXorChars("")))) {
            platform = Platform.MAC;
        }
        else if (os.startsWith(fromXorChars(toXorChars("")))) {
            platform = Platform.WIN;

            if (os.endsWith(fromXorChars(toXorChars("")))
                    || os.endsWith(fromXorChars(toXorChars("")))
                    || os.endsWith(fromXorChars(toXorChars("")))) {

                windowsSpecial = true;
            }
            else {
                windowsVersionKnown = true;

                String versionText = System.getProperty(fromXorChars(toXorChars("")));
                double versionNumber = 0;
                boolean numberParseError = false;

                try {
                    versionNumber = Double.parseDouble(versionText);
                } catch (NumberFormatException e) {
                    numberParseError = true;
                }

                if (numberParseError) {
                    if (os.endsWith(fromXorChars(toXorChars("")))) {
                        windowsXpOrLater = true;
                    }
                    else if (os.endsWith(fromXorChars(toXorChars(""))) || os.endsWith("")) {

                        windowsXpOrLater = true;
                        windowsVistaOrLater = true;
                    }
                    else if (os.endsWith("")) {
                        windowsXpOrLater = true;
                        windowsVistaOrLater = true;
                        windows8OrLater = true;
                    }
                }
                else {
                    windowsXpOrLater = versionNumber >= 5.1;
                    windowsVistaOrLater = versionNumber >= 6.0;
                    windows8OrLater = versionNumber >= 6.2;
                }

                String osArch = System.getProperty(fromXorChars(toXorChars("")));
                windowsX64 = osArch.equals(fromXorChars(toXorChars(""))) ||
                             osArch.equals(fromXorChars(toXorChars("")));
                }
            }
        else {
            platform = Platform.NOT_WIN_OR_MAC;
        }

        headless = os.equals(fromXorChars(toXorChars("")));
    }

    private OsDetector() {}

    /**
     * (!!Result only valid if running on Windows!!)
     * @return true if the Windows version was not examined further
     */
    public static boolean isWindowsSpecial() {
        return windowsSpecial;
    }

    /**
     * (!!Result only valid if running on Windows!!)
     * @return true only when the Windows version was examined
     */
    public static boolean isWindowsVersionKnown() {
        return windowsVersionKnown;
    }

    /**
     * (!!Result only valid if running on Windows!!)
     * @return true if both the Windows version was examined and is an x64 version of Windows
     */
    public static boolean isWindowsX64() {
        return windowsX64;
    }

    public static boolean isWindowsXpOrLater() {
        return windowsXpOrLater;
    }

    public static boolean isWindowsVistaOrLater() {
        return windowsVistaOrLater;
    }

    public static boolean isWindows8OrLater() {
        return windows8OrLater;
    }

    /**
     * @return true only if the OS is known and has been determined to be Windows
     */
    public static boolean isWindows() {
        return platform == Platform.WIN;
    }

    /**
     * @return true only if the OS is known and has been determined to be Mac OS
     */
    public static boolean isMac() {
        return platform == Platform.MAC;
    }

    /**
     * @return true if the OS is Unix-like (so, not Windows)
     */
    public static boolean isUnixLike() {
        return platform == Platform.NOT_WIN_OR_MAC || platform == Platform.MAC;
    }

    /**
     * @return true only if the OS is known and has been determined to be neither Windows nor Mac OS
     */
    public static boolean isOtherOs() {
        return platform == Platform.NOT_WIN_OR_MAC;
    }

    public static boolean isHeadless() {
        return headless;
    }

    public static Platform getPlatform() {
        return platform;
    }

    // returns true only if running on a Mac with Java 8u60 or later
    public static boolean isMacJava8u60OrLater() {
        if (!isMac())
            return false;

        JavaVersion javaVersion = JavaVersion.getCurrent();
        if (javaVersion.getMajor() < 8)
            return false;

        if (javaVersion.getMajor() > 8)
            return true;

        if (javaVersion.getNumber(1) > 0)
            return true;

        return javaVersion.getNumber(2) >= 60;
    }



    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) chars[0] = (char) (chars[0] ^ (char) 0x31);
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        int len = chars.length;
        char[] xor = chars;
        for (int i = 0; len > i; i++) xor[i] = (char) (xor[i] ^ (char) new int[] {0x7, 0x70, 0x10, 0x27,
        0x31}[i % 5]);
        return new String(xor).intern();
    }

}
