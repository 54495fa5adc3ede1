/*
 * Locates an installed SDK and derives a class path and display labels from it, with the user's
 * choices held in static fields. The root is the stored path, or the highest-version installation
 * listed in the Windows registry when the stored value equals strings[11]. reload rescans the
 * root's subdirectory only when the root changes and caches the result in currentInstall, which
 * getClassPath, getPrimaryPath and getSecondaryPath read, preferring user overrides. saveState and
 * restoreState carry the five settings as one tab-delimited string, with paths compressed by the
 * alias registry.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import nativ.NativeEnvironment;
import nativ.NativeLoadException;
import unnamed.RegistryKeyNotFoundException;
import unnamed.RegistryRoot;

public class SdkLocator {
    private static String[] strings = new String[] { xorDecode(xorChars("")),
            xorDecode(xorChars("")), xorDecode(xorChars("")),
            xorDecode(xorChars("")), xorDecode(xorChars("")),
            xorDecode(xorChars("")), xorDecode(xorChars("")),
            xorDecode(xorChars("")), xorDecode(xorChars("")),
            xorDecode(xorChars("")), xorDecode(xorChars("")),
            xorDecode(xorChars("")), xorDecode(xorChars("")),
            xorDecode(xorChars("")), xorDecode(xorChars("")),
            xorDecode(xorChars("")), xorDecode(xorChars("")),
            xorDecode(xorChars("")), xorDecode(xorChars("")),
            xorDecode(xorChars("")) };
    /**
     * strings[11] serves as the default for both fields: resolvePath turns it into the latest
     * detected installation, and saveState treats it as unchanged.
     */
    static String storedPath = strings[11];
    static String selectedVersion = strings[11];
    /**
     * saveState, getClassPath and the path getters treat a null file in these items as no
     * override.
     */
    static ComboItem userOverride = new ComboItem("");
    static ComboItem sharedOverride = new ComboItem("");
    static String selectedLabel = strings[16];
    /**
     * Stays null until getLatestInstallDir first needs it, so the registry is read at most once.
     */
    static java.util.List installations;
    /**
     * The last root scanned; setRoot compares against it to skip rescanning.
     */
    static File lastRoot;
    static ClassInfo currentInstall;
    static ComboItem emptyLocation = new ComboItem((File) null);
    private static String[] requiredDirs = { xorDecode(xorChars("")),
            xorDecode(xorChars("")), xorDecode(xorChars("")),
            xorDecode(xorChars("")), xorDecode(xorChars("")) };
    /**
     * Created on first use in showDialog and reused afterwards; restoreState refreshes it only if
     * it exists.
     */
    private static SettingsDialog dialog;
    private static PathAliasRegistry codec = PathAliasRegistry.getInstance();

    public static String getPath() {
        return resolvePath(storedPath);
    }

    public static String resolvePath(String path) {
        // For example, the default value with no installation found resolves to "", while any
        // other path comes back unchanged.
        if (path.equals(strings[11])) {
            File dir = getLatestInstallDir();
            return dir == null ? "" : dir.getAbsolutePath();
        } else {
            return path;
        }
    }

    public static File getLatestInstallDir() {
        if (installations == null) {
            findInstallations();
        }

        // Takes the last element of the sorted list, or returns null when no installation was
        // found.
        return installations.size() > 0 ? ((ScoredFile) installations.get(installations.size() - 1)).file : null;
    }

    // Reads installed versions from the registry; sorted so the highest version comes last.
    static void findInstallations() {
        installations = new ArrayList();
        if (OsDetector.isWindowsXpOrLater()) {
            String[] rootKeys = new String[] { strings[17], strings[18] };
            for (int rootIdx = 0; rootIdx < rootKeys.length; ++rootIdx) {
                String rootKey = rootKeys[rootIdx];
                // Reads up to 100 subkeys per root; enumeration stops at the first index with no
                // subkey, or when the native layer fails to load.
                for (int i = 0; i < 100; ++i) {
                    String subKey = null;
                    try {
                        subKey = NativeEnvironment.readSubKey(RegistryRoot.HKEY_LOCAL_MACHINE, rootKey, i);
                    } catch (RegistryKeyNotFoundException | NativeLoadException e) {
                        break;
                    }

                    try {
                        // A subkey must parse as a float and its install path must exist; anything
                        // else is skipped silently by the catch.
                        float version = Float.parseFloat(subKey);
                        String installPath = NativeEnvironment.readValue(RegistryRoot.HKEY_LOCAL_MACHINE,
                                rootKey + subKey, strings[19]);
                        File dir = new File(installPath);
                        if (dir.exists()) {
                            installations.add(new ScoredFile(version, dir));
                        }
                    } catch (NativeLoadException | NumberFormatException e) {
                    }
                }
            }
        }

        // Also runs when the registry was not consulted, leaving an empty sorted list.
        Collections.sort(installations);
    }

    public static String getClassPath() {
        reload();
        // Returns an empty string when neither kind of entry was found.
        if (currentInstall.secondaryLatest == null && currentInstall.primaryLatest == null) {
            return "";
        } else {
            // The user override wins over the detected latest primary entry.
            File primaryFile = userOverride.file == null
                    ? (currentInstall.primaryLatest == null ? null : currentInstall.primaryLatest.file) : userOverride.file;
            if (currentInstall.secondaryLatest == null) {
                // Here primaryLatest must be set, because the earlier check did not return, so
                // primaryFile is not null.
                return primaryFile.getAbsolutePath();
            } else {
                File secondaryFile = sharedOverride.file == null ? currentInstall.secondaryLatest.file
                        : sharedOverride.file;
                // The secondary path comes first, then File.pathSeparator, then the primary path;
                // with no primary file only the secondary path is returned.
                return primaryFile == null ? secondaryFile.getAbsolutePath()
                        : secondaryFile.getAbsolutePath() + File.pathSeparator + primaryFile.getAbsolutePath();
            }
        }
    }

    public static String getSecondaryPath() {
        reload();
        // Without a detected secondary entry a fixed label is returned; otherwise the override's
        // label wins over the detected one.
        return currentInstall.secondaryLatest == null ? strings[1]
                : (sharedOverride.file == null ? currentInstall.secondaryLatest.label : sharedOverride.label);
    }

    public static String getPrimaryPath() {
        reload();
        return currentInstall.primaryLatest == null ? strings[12]
                : (userOverride.file == null ? currentInstall.primaryLatest.label : userOverride.label);
    }

    static void reload() {
        String path = getPath();
        if (path != null) {
            setRoot(path);
        }
    }

    private static void setRoot(String path) {
        File root = new File(path);
        // File.equals compares path names, so a differently spelled path to the same directory
        // triggers a rescan.
        if (!root.equals(lastRoot)) {
            currentInstall = scanRoot(root);
            lastRoot = root;
        }
    }

    private static ClassInfo scanRoot(File root) {
        ClassInfo result = new ClassInfo();
        File meDir = new File(root, strings[2]);
        if (!meDir.exists()) {
            return result;
        } else {
            File[] files = meDir.listFiles();
            if (files == null) {
                return result;
            } else {
                int maxSecondaryVersion = 0;
                int maxPrimaryVersion = 0;

                for (int i = 0; i < files.length; ++i) {
                    File file = files[i];
                    String name = file.getName();
                    if (name.startsWith(strings[3]) && name.endsWith(strings[5])) {
                        try {
                            // The characters from index 7 up to four before the end must parse as
                            // an integer; for example, a 14-character name uses indices 7 to 9.
                            int version = Integer.parseInt(name.substring(7, name.length() - 4));
                            ComboItem item = new ComboItem(file);
                            result.secondaryEntries.add(item);
                            // Because the comparison is strict, the first file seen keeps a tied
                            // version, and versions of 0 or below never become the latest since
                            // the maximum starts at 0.
                            if (version > maxSecondaryVersion) {
                                maxSecondaryVersion = version;
                                result.secondaryLatest = item;
                            }
                        } catch (NumberFormatException | IndexOutOfBoundsException e) {
                        }
                    } else if (name.startsWith(strings[0]) && name.endsWith(strings[5])) {
                        try {
                            int version = Integer.parseInt(name.substring(7, name.length() - 4));
                            ComboItem item = new ComboItem(file);
                            result.primaryEntries.add(item);
                            if (version > maxPrimaryVersion) {
                                maxPrimaryVersion = version;
                                result.primaryLatest = item;
                            }
                        } catch (NumberFormatException e) {
                        }
                    }
                }

                // Fall back to a fixed directory when no primary entries were found.
                if (result.primaryEntries.size() == 0) {
                    File jreDir = new File(meDir, strings[4]);
                    if (jreDir.exists()) {
                        // The fallback entry is labelled with the same string that
                        // getSecondaryPath returns when no secondary entry exists.
                        ComboItem item = new ComboItem(jreDir, strings[1]);
                        result.primaryEntries.add(item);
                        result.primaryLatest = item;
                    }
                }

                return result;
            }
        }
    }

    /**
     * Package-level access to the private scanner; the result is not cached in currentInstall.
     */
    static ClassInfo scanInstall(File root) {
        return scanRoot(root);
    }

    static java.util.List listImageVersions(File root) {
        return listVersions(root);
    }

    public static String getSelectedVersion() {
        return selectedVersion;
    }

    /**
     * Returns null when either directory is missing or unlistable. Otherwise it lists the name of
     * each subdirectory that holds a file named after that subdirectory plus the strings[13]
     * suffix; for example, a subdirectory "x" qualifies if "x" plus the suffix exists inside it.
     */
    private static java.util.List listVersions(File root) {
        File meDir = new File(root, strings[15]);
        if (!meDir.exists()) {
            return null;
        } else {
            File imagesDir = new File(meDir, strings[14]);
            if (!imagesDir.exists()) {
                return null;
            } else {
                File[] dirs = imagesDir.listFiles();
                if (dirs == null) {
                    return null;
                } else {
                    java.util.List versions = new ArrayList();

                    for (int i = 0; i < dirs.length; ++i) {
                        if (dirs[i].isDirectory()) {
                            File configFile = new File(dirs[i], dirs[i].getName() + strings[13]);
                            if (configFile.exists()) {
                                versions.add(dirs[i].getName());
                            }
                        }
                    }

                    return versions;
                }
            }
        }
    }

    public static String getSelectedLabel() {
        return selectedLabel;
    }

    public static boolean checkInstall(Component owner, File root) {
        // Each required subdirectory must already be a directory or be created. The first failure
        // shows an error and returns false, so directories created earlier in the loop remain.
        for (int i = 0; i < requiredDirs.length; ++i) {
            File targetDir = new File(root, requiredDirs[i]);
            if (targetDir.exists()) {
                if (!targetDir.isDirectory()) {
                    Dialogs.showErrorMessage(owner,
                            strings[10] + root.getAbsolutePath() + strings[9] + strings[8]);
                    return false;
                }
            } else if (!FileCopier.createDirectories(targetDir)) {
                Dialogs.showErrorMessage(owner,
                        strings[10] + targetDir.getAbsolutePath() + strings[7] + strings[6]);
                return false;
            }
        }

        return true;
    }

    public static void showDialog() {
        if (dialog == null) {
            dialog = new SettingsDialog();
        }

        // Refreshed on every show, so a reused dialog reflects the current static settings.
        dialog.refreshFromSettings();
        dialog.setLocationRelativeTo(WindowManager.getInstance());
        dialog.setVisible(true);
    }

    public static String saveState() {
        // Null means every setting is at its default, so nothing needs storing.
        if (storedPath.equals(strings[11]) && selectedVersion.equals(strings[11]) && userOverride.file == null
                && sharedOverride.file == null && selectedLabel.equals(strings[16])) {
            return null;
        } else {
            // The field order is path, version, user override, shared override, label;
            // restoreState reads the same order.
            String[] args = new String[5];
            args[0] = codec.compressPath(storedPath);
            args[1] = selectedVersion;
            File userFile = userOverride.file;
            if (userFile != null) {
                args[2] = codec.compressPath(userFile.getAbsolutePath());
            } else {
                args[2] = "";
            }

            File sharedFile = sharedOverride.file;
            if (sharedFile != null) {
                args[3] = codec.compressPath(sharedFile.getAbsolutePath());
            } else {
                args[3] = "";
            }

            args[4] = selectedLabel;
            return TabDelimitedStrings.escapeAndJoin(args);
        }
    }

    public static void restoreState(String encoded) {
        String[] parts = TabDelimitedStrings.split(encoded);
        // Input that does not split into exactly five parts is ignored and leaves the current
        // settings unchanged.
        if (parts.length == 5) {
            storedPath = codec.expandPath(parts[0]);
            if (storedPath == null) {
                storedPath = strings[11];
            }

            selectedVersion = parts[1];
            if (selectedVersion == null) {
                selectedVersion = strings[11];
            }

            String userPath = codec.expandPath(parts[2]);
            // Paths that cannot be expanded become empty-path items rather than null.
            userOverride = new ComboItem(userPath == null ? "" : userPath);
            String sharedPath = codec.expandPath(parts[3]);
            sharedOverride = new ComboItem(sharedPath == null ? "" : sharedPath);
            selectedLabel = parts[4];
            if (selectedLabel == null) {
                selectedLabel = strings[16];
            }

            if (dialog != null) {
                dialog.refreshFromSettings();
            }

        }
    }

    private static char[] xorChars(String input) {
        char[] chars = input.toCharArray();
        // A one-character input is XORed with 43 before the five-key pass in xorDecode.
        if (chars.length == 1) {
            chars[0] ^= 43;
        }

        return chars;
    }

    // Decodes a string with a repeating five-key XOR.
    private static String xorDecode(char[] chars) {
        int len = chars.length;

        for (int i = 0; i < len; ++i) {
            int key;
            switch (i % 5) {
            case 0:
                key = 42;
                break;
            case 1:
                key = 66;
                break;
            case 2:
                key = 33;
                break;
            case 3:
                key = 23;
                break;
            default:
                key = 43;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
