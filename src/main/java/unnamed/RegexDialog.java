/*
 * A dialog that compiles the pattern typed in one text area and runs it against the text in
 * another, with a read-only area for results. runMatch either tests the whole text with matches or
 * lists each find hit with its numbered groups. A syntax error, empty text, no match or a
 * StackOverflowError each yields a fixed message instead. The constructor stacks a label and three
 * scrolled areas in a GridBagLayout, then a row of three buttons, each with its own ButtonAction2,
 * where the first is the default button.
 */
package unnamed;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;

import solsavo.tool.SolsaVoDialog;

/**
 * A simple regular expression tester/debugger.
 */
public final class RegexDialog extends SolsaVoDialog {
	private JTextArea inputPattern;
	private JTextArea inputText;
	JTextArea resultArea;

	public RegexDialog(final JFrame owner) {
		super(owner);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// A non-null override from DebugInfo becomes the title prefix; otherwise a fixed title is
		// used.
		String override = DebugInfo.applyOverride(null);
		if (override == null) setTitle(strings[9]);
		else setTitle(override + strings[12]);

		inputPattern = new NamedTextArea(4, 40, strings[5]);
		inputText = new NamedTextArea(4, 40, strings[4]);
		resultArea = new NamedTextArea(4, 40, strings[11]);
		// Read-only because it only shows output.
		resultArea.setEditable(false);

		// Prompt labels are paired by index with the areas in inputAreas.
		String[] promptStrings = {strings[5], strings[13], strings[11]};
		JTextArea[] inputAreas = {inputPattern, inputText, resultArea};

		Container pane = getContentPane();
		GridBagLayout layout = new GridBagLayout();
		pane.setLayout(layout);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		// REMAINDER puts each component on its own row, and BOTH with weightx 1 stretches it
		// across the dialog's width.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;

		// Instruction label
		JLabel label = new JLabel(strings[8]);
		layout.setConstraints(label, gbc);
		pane.add(label);

		for (int i = 0; i < promptStrings.length; i++) {
			// A tiny weighty keeps prompt labels at their natural height, so extra vertical space
			// goes to the text areas, which get weighty 1.
			gbc.weighty = 0.0001;
			// A zero bottom inset under a label and a zero top inset above its area keep each
			// prompt next to its field; top goes back to 5 for the next label.
			gbc.insets.bottom = 0;
			label = new JLabel(promptStrings[i]);
			layout.setConstraints(label, gbc);
			pane.add(label);
			gbc.insets.bottom = 5;
			gbc.insets.top = 0;
			gbc.weighty = 1.0;
			JScrollPane sp = new JScrollPane(inputAreas[i]);
			sp.setBorder(LineBorder.createBlackLineBorder());
			layout.setConstraints(sp, gbc);
			pane.add(sp);
			gbc.insets.top = 5;
		}
		String[] buttonStrings = {strings[10], strings[6], strings[7]};

		// Buttons take no spare space and keep their natural size.
		gbc.weighty = 0.0001;
		gbc.weightx = 0.0001;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		JButton firstButton = null;
		for (int i = 0; i < buttonStrings.length; i++) {
			// Only the last button ends the row, so all three sit side by side.
			if (i == buttonStrings.length - 1) gbc.gridwidth = GridBagConstraints.REMAINDER;
			JButton button = new JButton(buttonStrings[i]);
			if (i == 0) firstButton = button;
			layout.setConstraints(button, gbc);
			pane.add(button);
			button.addActionListener(new ButtonAction2(this));
		}
		// Makes the first button respond to the Enter key.
		this.getRootPane().setDefaultButton(firstButton);
		this.pack();
		this.setLocationRelativeTo(owner);
	}

	/** Formats the groups for a MatchResult */
	private static String formatGroups(MatchResult r) {
		// Group 0, the whole match, is never listed, and a pattern without groups gets one fixed
		// note instead. Groups 1 to groupCount are each appended with their labels, and an
		// unmatched group prints as null.
		StringBuilder sb = new StringBuilder();
		int groupCount = r.groupCount();
		if (groupCount == 0) sb.append(strings[2]);
		for (int i = 1; i < groupCount + 1; i++) {
			sb.append(strings[1] + i + strings[0] + r.group(i) + strings[3]);
		}
		return sb.toString();
	}

	/**
	 * A true matchesFlag tests the whole text once; false walks every find hit.
	 */
	String runMatch(boolean matchesFlag) {
		Pattern pattern = null;
		StringBuilder result = new StringBuilder();
		try {
			// A syntax error returns at once with the parser's message, before any matching.
			pattern = Pattern.compile(inputPattern.getText());
		} catch (PatternSyntaxException p) {
			return strings[17] + p.getMessage();
		}
		String text = inputText.getText();
		// Empty text is reported without running the pattern.
		if (text.length() == 0) result.append(strings[15]);
		else if (matchesFlag) {
			try {
				Matcher matcher = pattern.matcher(text);

				if (matcher.matches()) result.append(formatGroups(matcher.toMatchResult()));
				else result.append(strings[18]);
			} catch (StackOverflowError e) {
				// Deep backtracking on long input can overflow the stack; the error is caught and
				// reported as text.
				result.append(strings[16]);
			}
		} else {
			try {
				Matcher matcher = pattern.matcher(text);

				// Hits are numbered from 1: pattern a(b)? on text "ab a" lists hit 1 with group 1
				// as b and hit 2 with group 1 as null.
				int count = 0;
				while (matcher.find()) {
					result.append(strings[14] + (count + 1) + "\n");
					result.append(formatGroups(matcher.toMatchResult()) + "\n");
					count++;
				}
				// No find hit gives the same message as a failed whole-text match.
				if (count == 0) result.append(strings[18]);
			} catch (StackOverflowError e) {
				result.append(strings[16]);
			}
		}
		return result.toString();
	}

	/**
	 * Roles follow their uses: messages for runMatch, group labels for formatGroups, and prompts,
	 * button labels and titles for the constructor.
	 */
	private static String[] strings = {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
	};

	private static char[] toChars(String str) {
		char[] ret = str.toCharArray();
		if (ret.length == 1) ret[0] ^= 0x69;
		return ret;
	}

	/**
	 * XORs each char in place with a key chosen by its index modulo 5, then interns the resulting
	 * string.
	 */
	private static String decode(char[] temp) {
		for (int i = 0; i < temp.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 58; break;
				case 1: key = 54; break;
				case 2: key = 97; break;
				case 3: key = 39; break;
				default: key = 105; break;
			}
			temp[i] ^= key;
		}
		return new String(temp).intern();
	}
}
