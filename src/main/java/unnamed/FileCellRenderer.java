/*
 * Renders File list items as the file name followed by the absolute path of its parent directory.
 * A prefix from the decoded strings is added for rows at or after FileListDialog.extraRows.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class FileCellRenderer extends DefaultListCellRenderer {
	private static String[] strings = {
			xorDecode(xorChars("")),
			xorDecode(xorChars(""))
		};
	public Component
	getListCellRendererComponent(JList list,Object item,int index,
								 boolean isSelected,boolean focused)
	{
		Component	 cell = (super.getListCellRendererComponent
							 (list,item,index,isSelected,focused));
		// Non-File items, and files with no parent, keep the text the superclass set.
		if(item instanceof File)
		{
			File	file = (File)item;
			File	dir	 = (file.getParentFile());
			if(dir != null)
			setText((index >= FileListDialog.extraRows
					 ? FileCellRenderer.strings[1] : "")
					+ file.getName()
					+ FileCellRenderer.strings[0] +
					dir.getAbsolutePath()
					+ "");
		}
		return (cell);
	}
	/* Single-character constants get an extra mask before decoding. */
	private static char[] xorChars(String s)
	{
		char[] result = s.toCharArray();
		if(result.length == 1)
			result[0] ^= 0x78;
		return result;
	}
	/* Decodes an encoded string constant with a five-key rotating mask. */
	private static String xorDecode(char[] source)
	{
		// target aliases source, so the array from xorChars is decoded in place and then interned.
		char[] target = source;
		for(int x = 0, len = target.length; len > x; x++)
			target[x] ^= (char) ((x % 5) == 3 ? 0x19 :
										 ((x % 5) == 1 ?
										 0x05 : ((x % 5) == 2 ?
														 0x70 : ((x % 5) == 0 ?
																	 0x73 : 0x78))));
		String result = new String(target);
		return result.intern();
	}
}
