/*
 * Sets up a multi-select chooser in search mode that accepts both files and directories, with two
 * option checkboxes added to its panel. Both checkboxes start checked and are handed, with this
 * chooser, to a ProcessFilesListener registered as its action listener. collectFiles walks the
 * chosen entries into a list of files whose names end with the suffix in table entry 0. runSearch
 * asks for confirmation, then passes that list and the includeDisabled choice to a
 * SequentialFileRunner. Package code reaches runSearch directly or through its static bridge.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.io.File;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

/**
 * This class is an instance of FileChooser that searches files instead.
 */
public class FileSearchChooser extends FileChooser {
	/**
	 * Eight entries are built when the class initializes, each by toChars then decode; the code
	 * uses them as the suffix (0), approve text (1), tooltip (2), checkbox labels (3, 6),
	 * description (4), title (5) and confirmation message (7).
	 */
	private static final String[] stringTable = {
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars(""))
	};


	/**
	 * Constructor.
	 */
	public FileSearchChooser(Component parent) {
		super(DialogMode.SEARCH, parent, null, null, null, EnumSet.noneOf(DialogOption.class),
				EnumSet.noneOf(ChooserOption.class));

		setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		setDescription(stringTable[4]);
		setMultiSelectionEnabled(true);
		GBLPanel options = getPanel();
		JCheckBox subdirsCb = new JCheckBox(stringTable[3], true);
		options.add(subdirsCb, 33817);
		JCheckBox disabledCb = new JCheckBox(stringTable[6], true);
		options.add(disabledCb, 33817);
		initialize();
		getDialog().setTitle(stringTable[5]);
		setApproveButtonText(stringTable[1]);
		setApproveButtonMnemonic('C');
		setApproveButtonToolTipText(stringTable[2]);
		setSearchDepth(3);
		addActionListener(new ProcessFilesListener(this, subdirsCb, disabledCb));
	}

	/**
	 * Run the search.
	 */
	void runSearch(List files, boolean includeDisabled) {
		// If the confirmation is declined, no runner is created and nothing is searched.
		if(!ConfirmDialogs.confirm(0, this, null,
				stringTable[7], true)) {
			return;
		}
		SequentialFileRunner thread = new SequentialFileRunner(this, includeDisabled, files);
		thread.handlePostExec(new SearchOptions(0, false, false));
	}

	/**
	 * Collect all of the files for the current search. 
	 */
	final void collectFiles(List files, File[] fileList, boolean searchSubdirs) {
		// One visited set is shared by all roots, so with subdirectory search on, a directory
		// reached twice is listed only once.
		Set dirs = new HashSet();
		for(int i=0; i<fileList.length; i++) {
			collectFilesRecursive(dirs, files, fileList[i], searchSubdirs);
		}
	}

	private void collectFilesRecursive(Set searched, List results, File entry, boolean searchSubdirs) {
		// A plain file is kept only if its name ends with table entry 0, ignoring case; a file
		// named directly in fileList goes through the same test.
		if(!entry.isDirectory()) {
			if(StringUtils.endsWithIgnoreCase(entry.getName(), stringTable[0])) {
				results.add(entry);
			}
			return;
		}

		// Directories are recorded only when recursion is on; without it, each directory given in
		// fileList is still read one level deep.
		if(searchSubdirs) {
			if(searched.contains(entry)) {
				return;
			}
			searched.add(entry);
		}

		File[] subdirList = entry.listFiles();
		// listFiles returns null when the directory can't be read, which ends this branch without
		// error.
		if(subdirList==null) {
			return;
		}
		// Files inside always recurse to the suffix test, while subdirectories recurse only when
		// searchSubdirs is set.
		for(int i=0; i<subdirList.length; i++) {
			if(!subdirList[i].isDirectory()) {
				collectFilesRecursive(searched, results, subdirList[i], searchSubdirs);
			}
			else if(searchSubdirs) {
				collectFilesRecursive(searched, results, subdirList[i], searchSubdirs);
			}
		}
	}

	static void runSearch(FileSearchChooser chooser, List list, boolean bool) {
		chooser.runSearch(list, bool);
	}

	// The string table entries are stored masked and unmasked on class load.
	private static char[] toChars(String s) {
		char[] c = s.toCharArray();
		// Only a one-character input gets its first char XORed with 118 here; decode then XORs
		// that same char again with 124.
		if(c.length== 1) {
			c[0] ^= 118;
		}
		return c;
	}
	private static String decode(char[] c) {
		int len = c.length;
		for(int i=0; i<len; i++) { 
			// Each char is XORed with one of five keys chosen by index mod 5; for example, index 7
			// gives 7 % 5 = 2 and uses 76.
			switch(i % 5) {
			case 0:
				c[i] ^= 124;
				break;
			case 1:
				c[i] ^= 7;
				break;
			case 2:
				c[i] ^= 76;
				break;
			case 3:
				c[i] ^= 14;
				break;
			default:
				c[i] ^= 118;
			}
		}
		return new String(c).intern();
	}
}
