/*
 * Reacts to file-list events for one window manager. On selection, each file name is added to the
 * shared recent-files list when that list is enabled, and the file list panel is then refreshed.
 * On clear, the panel is cleared. All other events are ignored.
 */
package unnamed;

import java.util.List;

class FileListListener
	implements ModelEventListener
{
	FileListListener(WindowManager windowManager)
	{
		this.windowManager = windowManager;
	}

	public void onSelected(ListChangeEvent list)
	{
		if (WindowManager.shared.recentFiles.isEnabled()) {
			for (String fileName : (List<String>)list.getFileNames()) {
				WindowManager.shared.recentFiles.add(fileName, (int)'\u0020');
			}
		}
		if (windowManager.fileListPanel != null) {
			windowManager.fileListPanel.refresh();
		}
	}

	public void onAdded(ListChangeEvent list)
	{
	}
	public void onRemoved(ListChangeEvent list)
	{
	}
	public void onChanged(ListChangeEvent list)
	{
	}
	public void onCleared()
	{
		if (windowManager.fileListPanel != null) {
			windowManager.fileListPanel.clear();
		}
	}

final WindowManager windowManager;
}
