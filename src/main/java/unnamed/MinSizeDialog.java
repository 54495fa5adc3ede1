/*
 * A JDialog whose minimum size is always reported as zero by zero.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

class MinSizeDialog extends JDialog
{
	MinSizeDialog(Frame owner)
	{
		super(owner);
	}
	public Dimension
	getMinimumSize()
	{
		return(new Dimension(0,0));
	}
}
