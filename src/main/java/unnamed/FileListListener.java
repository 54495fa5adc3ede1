package unnamed;

import java.util.List;

class FileListListener
	implements FileSelectionListener
{
	FileListListener(WindowManager windowManager)
	{
		this.windowManager = windowManager;
	}

	public void onSelected(FileSelection list)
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

	public void onAdded(FileSelection list)
	{
	}
	public void onRemoved(FileSelection list)
	{
	}
	public void onChanged(FileSelection list)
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
