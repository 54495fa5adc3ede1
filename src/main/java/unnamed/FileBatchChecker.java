/*
 * Runs a batch self-check of the code formatter over a set of files and reports what fails.
 * checkFiles opens a report sink and runs a BatchCheckTask, and runCheck passes the task's
 * arguments to checkFileList. checkFileList collects matching files, reads each one in the given
 * charset, picks its single language and analyzes it. Each analyzed file is then formatted under
 * all 16 combinations of four boolean switches and checked three ways: the output must match the
 * source, neighbouring lines must obey the character-pairing tables, and compacting then
 * reformatting must give the same text again. One Preferences object is shared by every file and
 * variant, and its language and switches are overwritten each time.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

public final class FileBatchChecker
{

	private FileBatchChecker()
	{
	}

	/**
	 * The batch runs only when openReport returns a sink, so a null result skips it. The task's
	 * run() is called directly, so the check runs on the calling thread.
	 */
	public static void checkFiles(List files, Charset charset, boolean recurse, FileFilter filefilter)
	{
		ReportSink stringpanel = ConfirmDialogs.getInstance().openReport(strings[38], strings[39]);
		if (stringpanel != null)
		{
			Preferences preferences = new Preferences(4);
			preferences.clearParent(Preferences.getUserPrefs());
			(new BatchCheckTask(files, charset, recurse, filefilter, preferences, stringpanel)).run();
		}
	}

	private static void logMessage(ReportSink stringpanel, String s)
	{
		if (stringpanel == null)
			System.err.print(s);
		else
			stringpanel.write(s, null);
	}

	private static void logMessageAt(ReportSink stringpanel, String s, int i, boolean flag)
	{
		if (stringpanel == null)
			System.err.print(s);
		else
			stringpanel.writeStyled(s, null, i, flag);
	}

	/**
	 * Expects list to hold File objects. It first gathers files, then builds the pairing tables,
	 * then checks each file in sorted order. If the sink is cancelled it returns early and writes
	 * no summary.
	 */
	private static void checkFileList(List list, Charset charset, boolean recurse, FileFilter filefilter, Preferences preferences, ReportSink stringpanel)
	{
		preferences.setReadOnly(true);
		logMessageAt(stringpanel, "\n", 0, true);
		logMessageAt(stringpanel, strings[17], 1, true);
		// pending grows while it is being walked, which gives a breadth-first search. The HashSet
		// drops a file reached twice, for example one listed directly and also found under a
		// listed directory. A directory in list is ignored when recurse is false.
		List pending = new ArrayList(list);
		Set hashset = new HashSet();
		int fileLimitCount = 0;
		for (int j = 0; j < pending.size(); j++)
		{
			File file = (File) pending.get(j);
			if (file.isFile() && (filefilter == null || filefilter.accept(file)))
			{
				// The test reads the count before it is incremented, so 100001 files are accepted
				// and the 100002nd ends the walk with a warning.
				if (fileLimitCount++ > 100000)
				{
					logMessage(stringpanel, strings[28]);
					logMessage(stringpanel, strings[6]);
					break;
				}
				hashset.add(file);
				continue;
			}
			if (!FileCheck.isDirectory(file) || !recurse)
				continue;
			// listFiles returns null on an I/O error, and such a directory adds nothing.
			File children[] = file.listFiles();
			if (children != null)
			{
				boolean hasMarker = false;
				for (int k = 0; k < children.length; k++)
					if (children[k].getName().equals(strings[15]))
						hasMarker = true;

				// With a marker entry present only subdirectories are descended into.
				for (int l = 0; l < children.length; l++)
					if (!hasMarker || FileCheck.isDirectory(children[l]))
						pending.add(children[l]);
			}
		}

		// Zero-terminated groups of character codes used to build the pairing tables.
		int prevGroups[] = {0};
		int nextGroups[] = {0};
		// allowedPair is indexed [current-line code][previous-line code]. It starts fully allowed
		// with no code restricted, and the group loops below only narrow it.
		boolean allowedPair[][] = new boolean[256][256];
		boolean nextRestricted[] = new boolean[256];
		boolean prevRestricted[] = new boolean[256];
		for (int row = 0; row < 256; row++)
		{
			for (int col = 0; col < 256; col++)
				allowedPair[row][col] = true;

			nextRestricted[row] = false;
			prevRestricted[row] = false;
		}

		// Groups are read in pairs, group A then group B, each ending with 0, and the list ends at
		// an empty group. Every code in A loses its whole column and is marked prevRestricted, and
		// the trailing for skips over B.
		for (int start = 0; prevGroups[start] != 0; start++)
		{
			int end;
			for (end = start; prevGroups[end] != 0; end++)
			{
				for (int row = 0; row < 256; row++)
					allowedPair[row][prevGroups[end]] = false;

				prevRestricted[prevGroups[end]] = true;
			}

			for (start = end + 1; prevGroups[start] != 0; start++);
		}

		// This is the mirror for nextGroups: codes in A lose their whole row and are marked
		// nextRestricted.
		for (int start = 0; nextGroups[start] != 0; start++)
		{
			int end;
			for (end = start; nextGroups[end] != 0; end++)
			{
				for (int col = 0; col < 256; col++)
					allowedPair[nextGroups[end]][col] = false;

				nextRestricted[nextGroups[end]] = true;
			}

			for (start = end + 1; nextGroups[start] != 0; start++);
		}

		// Reopens cells pair by pair: a previous-line code in A is allowed only under current-line
		// codes from B. Example: for the pair {a},{b}, allowedPair[b][a] is true and
		// allowedPair[x][a] is false for every other x.
		for (int start = 0; prevGroups[start] != 0; start++)
		{
			int second;
			for (second = start; prevGroups[second] != 0; second++);
			second++;
			for (int m = start; prevGroups[m] != 0; m++)
			{
				for (int n = second; prevGroups[n] != 0; n++)
					allowedPair[prevGroups[n]][prevGroups[m]] = true;

			}

			for (start = second + 1; prevGroups[start] != 0; start++);
		}

		// For nextGroups the reopening goes the other way: a current-line code in A may sit only
		// below previous-line codes from B.
		for (int start = 0; nextGroups[start] != 0; start++)
		{
			int second;
			for (second = start; nextGroups[second] != 0; second++);
			second++;
			for (int m = start; nextGroups[m] != 0; m++)
			{
				for (int n = second; nextGroups[n] != 0; n++)
					allowedPair[nextGroups[m]][nextGroups[n]] = true;

			}

			for (start = second + 1; nextGroups[start] != 0; start++);
		}

		int checkedFiles = 0;
		int lineCount = 0;
		int problemCount = 0;
		int mismatchCount = 0;
		int errorCount = 0;
		List sorted = new ArrayList(hashset);
		// File compares by path, so sorting makes the report order repeatable whatever order the
		// directories were listed in.
		Collections.sort(sorted);
		for (Iterator iter = sorted.iterator(); iter.hasNext();)
		{
			File file = (File) iter.next();
			if (stringpanel != null && stringpanel.cancelled)
				return;
			checkedFiles++;
			String path = file.getAbsolutePath();
			if (!file.exists())
			{
				logMessage(stringpanel, ((strings[16] + path) +  strings[12]));
				continue;
			}
			InputStreamReader inputstreamreader = null;

			try
			{
				inputstreamreader = new InputStreamReader(new FileInputStream(file), charset);
			} 
			catch (FileNotFoundException e)
			{
				logMessage(stringpanel, ((strings[37] + path) + strings[11]));
				continue;
			}
			// The two spare slots leave room for the 0 terminator. Reading loops because read may
			// return fewer chars than asked for. An IOException sets readTotal to 0, so the text
			// is treated as empty; a short read is reported, but the file is still checked.
			char buffer[] = new char[(int) file.length() + 2];
			int remaining = (int) file.length();
			int readTotal = 0;
			try
			{
				int count;
				for (; remaining > 0; remaining -= count)
				{
					count = inputstreamreader.read(buffer, readTotal, remaining);
					if (count <= 0)
						break;
					readTotal += count;
				}

			} 
			catch (IOException e)
			{
				readTotal = 0;
			}
			if (readTotal != (int) file.length())
				logMessage(stringpanel, ((strings[24] + path) + strings[30]));
			FileUtil.closeQuietly(inputstreamreader);
			buffer[readTotal] = 0;
			// Files with no language are skipped without a message. Files matching several
			// languages are reported and skipped, because the analyzer needs a single language
			// index.
			List languages = KeyCodes.findLanguages(path);
			if (languages == null)
				continue;
			if (languages.size() > 1)
			{
				logMessage(stringpanel, ((strings[8] + path) + strings[34] + strings[21]));
				continue;
			}
			int language = ((Integer) languages.get(0)).intValue();
			preferences.setLanguageIndex(language);
			// original keeps the text as it was read; sourceMatches compares against it and
			// finishFile receives it.
			char original[] = new char[buffer.length];
			System.arraycopy(buffer, 0, original, 0, buffer.length);
			// The analyzer returns either a String error message or an int[] that format consumes.
			Object parsed = ((!KeyCodes.ignoresCharset(language)) ? KeyCodes.analyzeWithCharset(preferences, buffer, buffer.length, charset, path) : KeyCodes.analyze(preferences, buffer, buffer.length, path));
			if (!(parsed instanceof String))
			{
				// Try every combination of the four formatting switches.
				options:
				for (int variant = 0; variant < 16; variant++)
				{
					if (stringpanel != null && stringpanel.cancelled)
						return;
					// The bits map to switches as 8 to 4, 4 to 3, 2 to 0 and 1 to 2. For example,
					// variant 5 (binary 0101) turns on switches 3 and 2 only. A source mismatch
					// breaks this loop, so the file's later variants are not tried.
					int lineNumber = 1;
					preferences.setBoolValue(4, (variant & 8) != 0);
					preferences.setBoolValue(3, (variant & 4) != 0);
					preferences.setBoolValue(0, (variant & 2) != 0);
					preferences.setBoolValue(2, (variant & 1) != 0);
					ScanResult2 codeformatter_result = StructureFormatter.format(preferences, buffer, buffer.length, (int[]) parsed);
					if (!StructureFormatter.sourceMatches(original, original.length, codeformatter_result.nameChars, codeformatter_result.valueChars, codeformatter_result.count, KeyCodes.compareMode(preferences.getCurrentLanguage())))
					{
						logMessage(stringpanel, path + strings[26] + describeOptions(preferences) + strings[10]);
						mismatchCount++;
						break;
					}
					CharBuffer2 themesource = ThemeSource.expandAttributes(codeformatter_result.nameChars, codeformatter_result.valueChars, codeformatter_result.count);
					char text[] = themesource.source;
					char flags[] = themesource.target;
					int bufferLength = themesource.count;
					int pos = 0;
					int prevPos = 0;
					// Scans the first line. headerState ends as 2 only if every character there
					// has flag 0x200 and at least one also has nonzero low two bits. An unflagged
					// character drops it to 0 for good. A 2 keeps lineNumber at 1 for the whole
					// variant.
					int headerState = 1;
					do
					{
						if (text[pos] == 0 || text[pos] == '\n')
							break;
						if ((flags[pos] & 0x200) == 0)
							headerState = 0;
						else if (headerState == 1 && (flags[pos] & 3) != 0)
							headerState = 2;
						pos++;
					} while (true);
					boolean skipLineCount = headerState == 2;
					if (text[pos] != 0)
						pos++;
					// Compare each line with the previous one, character by character.
					while (text[pos] != 0) 
					{
						if (variant == 0)
							lineCount++;
						// pos walks the current line and prevPos the previous one in step. State
						// bit 1 marks the end of the current line and bit 2 the end of the
						// previous one. The shorter line waits on its newline and is compared as
						// code 0 until both ends are reached. Only the low byte of each char
						// indexes the tables.
						for (int state = 0; text[pos] != 0 && state != 3;)
						{
							int cur = text[pos] & 0xff;
							int prev = text[prevPos] & 0xff;
							if (cur == 10)
								cur = 0;
							if (prev == 10)
								prev = 0;
							// A flagged, restricted character fails when its partner in the other
							// line is unflagged or the pair is not allowed. This is checked from
							// both the current and the previous side, and any failure ends all
							// variants for the file.
							if ((flags[pos] & 0x200) != 0 && nextRestricted[cur] && ((flags[prevPos] & 0x200) == 0 || !allowedPair[cur][prev]) || (flags[prevPos] & 0x200) != 0 && prevRestricted[prev] && ((flags[pos] & 0x200) == 0 || !allowedPair[cur][prev]))
							{
								logMessage(stringpanel, path +  lineNumber + strings[31] +  (lineNumber + 1) + strings[9] + strings[20] +  cur + strings[23] + prev + strings[4] + nextRestricted[cur] + strings[14] + allowedPair[cur][prev] + strings[3] + prevRestricted[prev] + strings[14] + allowedPair[cur][prev] + " " + describeOptions(preferences) + "\n");
								mismatchCount++;
								break options;
							}
							if (text[pos] != 0 && text[pos] != '\n')
								pos++;
							else
								state |= 1;
							if (text[prevPos] != '\n')
								prevPos++;
							else
								state |= 2;
						}

						if (!skipLineCount)
							lineNumber++;
						// Stepping both pointers past their newlines makes prevPos start the line
						// just checked and pos start the next one.
						if (text[pos] != 0)
						{
							pos++;
							prevPos++;
						}
					}
					// Round trip: the formatted text is compacted, analyzed and formatted again,
					// and the new output must equal the first output character for character. An
					// analyzer error here is counted, and the next variant still runs.
					BufferState cleanstate = prepareText(codeformatter_result.nameChars, codeformatter_result.valueChars, codeformatter_result.count, codeformatter_result.data, KeyCodes.indentWidth(preferences.getCurrentLanguage()), file);
					char cleaned[] = cleanstate.chars;
					int cleanedLength = cleanstate.position;
					Object reparsed;
					if (KeyCodes.ignoresCharset(language))
						reparsed = KeyCodes.analyze(preferences, cleaned, cleanedLength, path);
					else
						reparsed = KeyCodes.analyzeWithCharset(preferences, cleaned, cleanedLength, charset, path);
					if (!(reparsed instanceof String))
					{
						int reparsedLength = cleanedLength;
						char before[] = codeformatter_result.nameChars;
						codeformatter_result = StructureFormatter.format(preferences, cleaned, reparsedLength, (int[]) reparsed);
						char after[] = codeformatter_result.nameChars;
						int compareLength = codeformatter_result.count;
						int lineState = 1;
						int line = 1;
						int column = 0;
						// Tracks line and column for the report, logs only the first differing
						// character, and then goes on to the next variant.
						for (int n = 0; n < compareLength; n++)
						{
							if (before[n] != '\n')
							{
								if ((flags[n] & 0x200) == 0)
									lineState = 0;
								else if (headerState == 1 && (flags[n] & 3) != 0)
									lineState = 2;
							} else
							{
								if (lineState != 2)
								{
									line++;
									column = 0;
								}
								lineState = 1;
							}
							column++;
							if (before[n] != after[n])
							{
								logMessage(stringpanel, ((((((path + line) + column) + line) + column) + strings[27] + describeOptions(preferences)) + strings[13] + (int) before[n] + strings[35] + (int) after[n] + strings[10]));
								mismatchCount++;
								break;
							}
						}

					} 
					else
					{
						logMessage(stringpanel, (((String) reparsed) + strings[25]));
						errorCount++;
					}
				}

			} 
			else
			{
				logMessage(stringpanel, (String) parsed);
				errorCount++;
			}
			// For language index 3 the original text is also passed to finishFile, whatever the
			// results of the check.
			if (language == 3)
				KeyCodes.finishFile(preferences, original, original.length, file.getAbsolutePath(), null);
		}

		// Every count is written, even when it is zero. Each count picks a singular or plural
		// fragment; for example, one checked file uses strings[33] and any other number uses
		// strings[29].
		problemCount = errorCount + mismatchCount;
		logMessageAt(stringpanel, strings[19] + checkedFiles + (checkedFiles != 1 ? strings[29] : strings[33]) + lineCount + (lineCount != 1 ? strings[32] : strings[22]) + strings[18] + problemCount + (problemCount != 1 ? strings[36] : strings[5]) + strings[18] + mismatchCount + (mismatchCount == 1 ? strings[7] : strings[2]), 2, false);
	}

	/**
	 * Appends the four switch values, in the order 4, 0, 2, 3, to a message so the failing variant
	 * is named.
	 */
	private static String describeOptions(Preferences preferences)
	{
		return strings[42] +  preferences.getBoolValue(4) + strings[41] +  preferences.getBoolValue(0) + strings[40] + preferences.getBoolValue(2) + strings[43] + preferences.getBoolValue(3);
	}

	/**
	 * The copy has one extra slot because compactText writes a 0 terminator at the final length,
	 * which can equal length.
	 */
	private static BufferState prepareText(char text[], char flags[], int length, byte lineMarks[], int indent, File file)
	{
		char copy[] = new char[length + 1];
		System.arraycopy(text, 0, copy, 0, length);
		int newLength = compactText(copy, flags, length, lineMarks, indent, file);
		BufferState cleanstate = new BufferState();
		cleanstate.chars = copy;
		cleanstate.position = newLength;
		return cleanstate;
	}

	// Compacts the text in place: flagged characters become spaces or drop their whole line; returns the new length.
	private static int compactText(char text[], char flags[], int length, byte lineMarks[], int indent, File file)
	{
		// dst never passes src, so the in-place writes only overwrite characters that were already
		// read. When indent > 0, up to indent flagged characters at the very start are dropped.
		int src = 0;
		int dst = 0;
		if (indent > 0)
		{
			for (; src < length && src < indent && (flags[src] & 0x200) != 0; src++);
		}
		int lineIndex = 0;
		boolean dropNewline = false;
		while (src < length) 
		{
			if ((flags[src] & 0x200) != 0 && text[src] != '\n')
			{
				// A flagged character with nonzero low two bits removes its whole line. dst backs
				// up to just after the previous output newline (or to 0), and src jumps to the
				// line's newline. src-- lets the main loop reach that newline, where dropNewline
				// deletes it as well. Other flagged characters become spaces.
				if ((flags[src] & 3) != 0)
				{
					if (dst > 0)
						dst--;
					for (; dst > 0 && text[dst] != '\n'; dst--);
					if (text[dst] == '\n')
						dst++;
					for (; src < length && text[src] != '\n'; src++);
					if (src < length)
						src--;
					dropNewline = true;
				} else
				{
					text[dst++] = ' ';
				}
			} else
			{
				text[dst++] = text[src];
				int skipped = 0;
				if (text[src] == '\n')
				{
					if (dropNewline)
					{
						dst--;
						dropNewline = false;
					}
					lineIndex++;
					// An index past the end of lineMarks is only printed to standard output. If
					// the line's mark has bit 1 set and bit 2 clear, every flagged character that
					// opens the next line is dropped; otherwise up to indent of them are. Example:
					// with indent 4 and six flagged characters at the start, 4 are dropped and 2
					// fall to the branch above.
					if (lineIndex >= lineMarks.length)
						System.out.println(strings[1] +  lineIndex + strings[0] +  lineMarks.length + strings[0] + file);
					else if (src > 0 && (lineMarks[lineIndex] & 1) != 0 && (lineMarks[lineIndex] & 2) == 0)
					{
						for (; src + 1 < length && (flags[src + 1] & 0x200) != 0; skipped++)
							src++;

					}
					if (indent > 0)
					{
						for (; src + 1 < length && skipped < indent && (flags[src + 1] & 0x200) != 0; skipped++)
							src++;

					}
				}
			}
			src++;
		}
		text[dst] = 0;
		return dst;
	}

	// Entry point for BatchCheckTask.
	static void runCheck(List list, Charset charset, boolean recurse, FileFilter filefilter, Preferences preferences, ReportSink stringpanel)
	{
		checkFileList(list, charset, recurse, filefilter, preferences, stringpanel);
	}

	/**
	 * stringToChars and charsToString build the report text fragments in strings when the class
	 * loads, and the index comments give the positions used above.
	 */
	private static char[] stringToChars(String s)
	{
		char chars[] = s.toCharArray();
		if (chars.length == 1) chars[0] ^= '7';
		return chars;
	}

	private static String charsToString(char chars[])
	{
		int length = chars.length;
		char result[] = chars;
		for (int j = 0; j < length; j++)
			result[j] ^= (j % 5) == 0 ? 16 : (j % 5) == 1 ? 110 : (j % 5) == 2 ? 43 : (j % 5) == 3 ? 64 : 55;
		return (new String(result)).intern();
	}

	private static String strings[] = {
			charsToString(stringToChars("")), // 0
			charsToString(stringToChars("")), // 1
			charsToString(stringToChars("")), // 2
			charsToString(stringToChars("")), // 3
			charsToString(stringToChars("")), // 4
			charsToString(stringToChars("")), // 5
			charsToString(stringToChars("")), // 6
			charsToString(stringToChars("")), // 7
			charsToString(stringToChars("")), // 8
			charsToString(stringToChars("")), // 9
			charsToString(stringToChars("")), // 10
			charsToString(stringToChars("")), // 11
			charsToString(stringToChars("")), // 12
			charsToString(stringToChars("")), // 13
			charsToString(stringToChars("")), // 14
			charsToString(stringToChars("")), // 15
			charsToString(stringToChars("")), // 16
			charsToString(stringToChars("")), // 17
			charsToString(stringToChars("")), // 18
			charsToString(stringToChars("")), // 19
			charsToString(stringToChars("")), // 20
			charsToString(stringToChars("")), // 21
			charsToString(stringToChars("")), // 22
			charsToString(stringToChars("")), // 23
			charsToString(stringToChars("")), // 24
			charsToString(stringToChars("")), // 25
			charsToString(stringToChars("")), // 26
			charsToString(stringToChars("")), // 27
			charsToString(stringToChars("")), // 28
			charsToString(stringToChars("")), // 29
			charsToString(stringToChars("")), // 30
			charsToString(stringToChars("")), // 31
			charsToString(stringToChars("")), // 32
			charsToString(stringToChars("")), // 33
			charsToString(stringToChars("")), // 34
			charsToString(stringToChars("")), // 35
			charsToString(stringToChars("")), // 36
			charsToString(stringToChars("")), // 37
			charsToString(stringToChars("")), // 38
			charsToString(stringToChars("")), // 39
			charsToString(stringToChars("")), // 40
			charsToString(stringToChars("")), // 41
			charsToString(stringToChars("")), // 42
			charsToString(stringToChars("")) // 43
	};
}
