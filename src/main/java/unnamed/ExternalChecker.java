/*
 * Runs an external tool over a list of text lines and reads back one accept flag per line.
 * checkEntries joins the lines into a temporary input file, creates a temporary output file and
 * passes both paths as arguments to ConfirmDialogs.runTool. The call also carries a command, help
 * text listing the lib directory and the given paths, and labels from preferences. After the tool
 * returns, the input file is deleted and the output file is read and deleted. Each early return
 * hands back the untouched all-false array.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

public final class ExternalChecker {
    private ExternalChecker() {
    }

    public static boolean[] checkEntries(Component component, List paths, Preferences preferences, Project project, List lines, boolean verbose) {
        // One slot per input line; every slot stays false until the tool's output is read.
        boolean[] results = new boolean[lines.size()];
        // Set before showInvalid and the getLangString lookups below are made.
        preferences.setLanguageIndex(3);
        // When showInvalid returns false, no tool runs and every result stays false.
        if (!preferences.showInvalid(component)) {
            return results;
        }
        File libFile = new File(ProjectPaths.getLibDir(), strings[10]);

        StringBuilder text = new StringBuilder();
        // A newline goes only between entries, so three lines give two separators and no trailing
        // newline.
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                text.append('\n');
            }
            text.append((String) ((lines.get(i))));
        }

        File inputFile = null;
        try {
            inputFile = File.createTempFile(strings[8], strings[2]);
            // deleteOnExit is only a backstop, because the file is also deleted explicitly once
            // the tool has run.
            inputFile.deleteOnExit();
            // If saving fails, the temporary file is removed at once rather than left until exit.
            if (!FileUtil.saveStringWithDialog(inputFile, CharsetUtil.getPreferredCharset(), false, text.toString(), false, true, component)) {
                FileUtil.deleteOrWarn(inputFile, strings[5]);
                return results;
            }
        } catch (IOException e) {
            return results;
        }

        File outputFile = null;
        try {
            outputFile = File.createTempFile(strings[1], strings[2]);
            outputFile.deleteOnExit();
        } catch (IOException e) {
            // The input file already exists at this point, so it is removed before giving up.
            FileUtil.deleteOrWarn(inputFile, strings[0]);
            return results;
        }

        final String outputKey = strings[11];
        final String actionKey = strings[13];
        final String approveLabel = strings[12];
        // The argument string is the input path, then strings[14], then the output path.
        String arguments = "" + inputFile + strings[14] + outputFile + "";
        String workingDir = "";
        String command = strings[7];
        String inputFileName = null;
        String extraOptions = "";

        // This setting also reaches runTool after ActionPanel.expandSetting.
        String configured = preferences.getLangString(55);
        // Without a configured setting, the first path is used as the command.
        if ((configured == null || configured.length() == 0) && paths.size() >= 1) {
            command = (String) paths.get(0);
        }

        final String sourceHint = preferences.getLangString(50);
        final String patternHint = preferences.getLangString(51);

        // Every path is followed by File.pathSeparator, so the list ends with a trailing separator
        // before the newline.
        StringBuilder helpText = new StringBuilder();
        helpText.append(preferences.getLangString(54));
        helpText.append(strings[3]);
        helpText.append(ProjectPaths.getLibDir().getAbsolutePath());
        helpText.append(File.pathSeparator);
        for (int i = 0; i < paths.size(); i++) {
            helpText.append((String) paths.get(i));
            helpText.append(File.pathSeparator);
        }
        helpText.append("\n");
        helpText.append(strings[4]);

        final String commandLabel = preferences.getText(90);
        final String argumentsLabel = preferences.getText(91);

        BuildResult result = ConfirmDialogs.getInstance().runTool(outputKey, actionKey, approveLabel, null, commandLabel, argumentsLabel, arguments, workingDir, libFile.getAbsolutePath(), "", component, command, "", ActionPanel.expandSetting(configured), extraOptions, "", inputFileName, sourceHint, patternHint, helpText.toString(), 213, null, null, 23, null, null, Charset.defaultCharset(), project, null, false);
        // A failed run is reported, but the method still reads whatever the output file holds.
        if (result != BuildResult.SUCCESS) {
            WindowManager.getInstance().reportToolFailure();
        }

        FileUtil.deleteOrWarn(inputFile, strings[9]);

        FileReadResult readResult = FileUtil.readFile(outputFile, CharsetUtil.getPreferredCharset());
        FileUtil.deleteOrWarn(outputFile, strings[6]);
        // Output of length zero leaves every result false.
        if (readResult.getLength() == 0) {
            return results;
        }

        // Each output character '1' marks the matching input line as accepted.
        char[] chars = readResult.getChars();
        int count = readResult.getLength();
        // The loop stops at the shorter of the line count and the output length, and only '1'
        // gives true. For example, 4 lines with output "10" give true, false, false, false.
        for (int i = 0; i < results.length && i < count; i++) {
            results[i] = chars[i] == '1';
        }
        return results;
    }

    /**
     * Only a one-character string is changed here, by XOR with 3.
     */
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 3;
        }
        return chars;
    }

    /**
     * XORs each character in place with a mask picked by index mod 5 and interns the result.
     */
    private static String xorToString(char[] buffer) {
        int length = buffer.length;
        for (int i = 0; length > i; i++) {
            char ch = buffer[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 65;
                    break;
                default:
                    mask = 3;
                    break;
            }
            buffer[i] = (char) (ch ^ mask);
        }
        return new String(buffer).intern();
    }

    /**
     * Fifteen strings built once at class load. checkEntries uses them by index as temporary file
     * prefixes and suffixes, as the second argument to deleteOrWarn and as tool labels.
     */
    private static String[] strings = new String[]{
            xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars(""))
    };
}
