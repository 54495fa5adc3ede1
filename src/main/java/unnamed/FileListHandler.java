/*
 * Declares callbacks that receive file lists, a flag, a collection of items to show with a
 * component, and lists or ints keyed by a field name.
 */
package unnamed;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

/**
 * Receives file lists and related named values.
 */
public interface FileListHandler {
	public void setFiles(List files);

	public void addFiles(List files);

	public void setFlag(boolean flag);

	public void showItems(Collection items, Component component);

	public void setNamedList(String fieldName, List obs);

	public void setNamedListFlag(String fieldName, List obs, boolean flag);

	public void setNamedInt(String fieldName, int val);
}
