/*
 * Lists the languages of a file by taking the entry codes that IndexedFileStore.listEntries
 * returns for its absolute path and wrapping each KeyCodes.lookup result in a NamedLanguage.
 */
package unnamed;

import java.io.File;
import java.util.List;

import solsavo.FileData;
import solsavo.Language;

public class FileLanguageData implements FileData {

	private File f;
	private Language[] li;

	public FileLanguageData(final File f) {
		this.f=f;
		List<Integer> l = IndexedFileStore.listEntries(f.getAbsolutePath());
		// A null listing yields an empty array, so getLanguages and hasLanguage need no null
		// checks.
		if (l == null) {
			li = new Language[0];
			return;
		}
		li = new Language[l.size()];
		for (int i = 0; i < l.size(); i++) {
			li[i] = new NamedLanguage(KeyCodes.lookup(l.get(i)));
		}
	}

	public File getFile() {
		return f;
	}

	@Override
	public Language[] getLanguages() {
		// Returns a copy of the array, so callers cannot replace the stored entries.
		return li.clone();
	}

	@Override
	public boolean hasLanguage(String name) {
		for (Language o: li) {
			if (o.getName().equals(name))
				return true;
		}
		return false;
	}
}
