/*
 * Carries out the commands of a search-and-replace dialog on the panel's editor, choosing the
 * operation by comparing the action string with entries of a static string table. For search-based
 * actions, it first packs the dialog's fold mode, checkbox and pattern format into a bit set. It
 * then expands the pattern text into char arrays, with their lengths, through
 * ActionPanel.findMatches. isActive reports whether the editor is read-only.
 */
package unnamed;

class EditorActionHandler implements Prompter {
    final ActionPanel panel;
    private static String[] encodedStrings = {decode(toCharKeys("")), decode(toCharKeys("")), decode(toCharKeys("")), decode(toCharKeys("")), decode(toCharKeys("")), decode(toCharKeys("")), decode(toCharKeys("")), decode(toCharKeys("")), decode(toCharKeys("")), decode(toCharKeys("")), decode(toCharKeys("")), decode(toCharKeys(""))};

    EditorActionHandler(ActionPanel editor) {
        this.panel = editor;
    }

    public void handleCommand(ExportOptionsPanel request, String expectedAction) {
        // These first three branches run before the pattern is read, so they work even when the
        // search field is empty.
        if (expectedAction.equals(encodedStrings[11])) {
            WindowManager.showMessage(encodedStrings[9], ActionPanel.dialogOwner);
        } else if (expectedAction.equals(encodedStrings[0])) {
            // An exact match on entry 0 inserts the secondary text with no search; further down,
            // actions that merely start with entry 0 are the replace variants.
            char[] replacementChars = request.getSecondaryText().toCharArray();
            this.panel.editor.insertBuffer(replacementChars, replacementChars.length);
        } else if (expectedAction.equals(encodedStrings[10])) {
            this.panel.editor.clearMarks();
        } else {
            String pattern = request.getPrimaryText();
            // An empty pattern stops here with a message, so no search or replace runs.
            if (pattern.length() == 0) {
                Dialogs.showMessage(this.panel.frame, encodedStrings[3]);
                return;
            }
            // Flags add up as bits: 32 for SKIP or 16 for UNFOLD, 8 when the option is unchecked,
            // and 64 for a regular expression; SKIP, unchecked and regex give 32 + 8 + 64 = 104.
            int flags = 0;
            ScopeType2 searchOptions = request.getScope();
            FoldMode foldMode = request.getFoldMode();
            if (foldMode == FoldMode.SKIP) {
                flags = 0 + 32;
            } else if (foldMode == FoldMode.UNFOLD) {
                flags = 0 + 16;
            }
            flags = flags + (request.isOptionChecked() ? 0 : 8);
            FormatType patternKind = request.getFormat();
            if (patternKind == FormatType.REG_EXPR) {
                flags += 64;
            }
            char[][] patterns = ActionPanel.findMatches(this.panel, pattern, searchOptions, patternKind);
            // Each segment's length is passed to the editor alongside its characters.
            int[] lengths = new int[patterns.length];
            for (int i = 0; i < patterns.length; i++) {
                lengths[i] = patterns[i].length;
            }
            if (expectedAction.equals(encodedStrings[5])) {
                this.panel.editor.searchCharSegments(patterns, lengths, searchOptions, flags);
            } else if (expectedAction.equals(encodedStrings[8])) {
                // The same search with the lowest bit added, which none of the flag steps above
                // ever sets.
                this.panel.editor.searchCharSegments(patterns, lengths, searchOptions, flags + 1);
            } else if (expectedAction.startsWith(encodedStrings[0])) {
                char[] replacementChars2 = request.getSecondaryText().toCharArray();
                if (expectedAction.equals(encodedStrings[1])) {
                    this.panel.editor.replaceAll(patterns, lengths, replacementChars2, replacementChars2.length, searchOptions, flags);
                } else if (expectedAction.equals(encodedStrings[4])) {
                    // When replaceInSelection returns false, entry 6 is shown as a message.
                    if (!this.panel.editor.replaceInSelection(patterns, lengths, replacementChars2, replacementChars2.length, searchOptions, flags)) {
                        Dialogs.showMessage(this.panel.frame, encodedStrings[6]);
                    }
                } else if (expectedAction.equals(encodedStrings[2])) {
                    // Inserts the replacement first, then searches for the next match with the
                    // same flags.
                    this.panel.editor.insertBuffer(replacementChars2, replacementChars2.length);
                    this.panel.editor.searchCharSegments(patterns, lengths, searchOptions, flags);
                }
            } else if (expectedAction.equals(encodedStrings[7])) {
                this.panel.editor.markMatches(patterns, lengths, searchOptions, flags);
            }
        }
    }

    public boolean isActive() {
        return this.panel.editor.isReadOnly();
    }

    public void showMessage(ExportOptionsPanel panel, String message) {
        Dialogs.showMessage(panel, message);
    }

    private static char[] toCharKeys(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 35);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int i2 = i % 5;
            chars[i] = (char) (chars[i] ^ (i2 == 0 ? 113 : i2 == 1 ? 73 : i2 == 2 ? 87 : i2 == 3 ? 46 : 35));
        }
        return new String(chars).intern();
    }
}
