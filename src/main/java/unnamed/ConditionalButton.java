/*
 * A toolbar button that can be enabled only while its owning DocumentWindow has a non-null
 * documentFile.
 */
package unnamed;

import javax.swing.Icon;

class ConditionalButton extends ToolbarButton
{
final DocumentWindow owner;
	ConditionalButton(DocumentWindow owner,String text,String toolTipText,Icon icon,int rightInset)
	{
		super(text,toolTipText,icon,rightInset);
		this.owner = owner;
	}
	public void
	setEnabled(boolean enabled)
	{
		super.setEnabled(enabled && owner.documentFile != null);
	}
}
