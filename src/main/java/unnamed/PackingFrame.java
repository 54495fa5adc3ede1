/*
 * Frame for a file chooser dialog that sizes itself before showing and places itself over its
 * owner, or centres on screen when the dialog has no parent.
 */
package unnamed;

import java.awt.GraphicsConfiguration;

import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoFrame;

class PackingFrame extends SolsaVoFrame
{
	final FileChooserDialog outer;
	private boolean firstShow = true;

	PackingFrame(FileChooserDialog data, String title, GraphicsConfiguration gc)
	{
		super(title, null, gc);
		outer = data;
		setTitle(title);
		setAat(false);
	}

	public void setVisible(boolean visible)
	{
		// Only later shows queue a RescanTask, which runs after the current event finishes.
		if (visible && !firstShow)
			SwingUtilities.invokeLater(new RescanTask(this));

		if (visible)
		{
			// Packing only while hidden keeps the size of a window already on screen.
			if (isVisible() == false)
				pack();

			// center on screen when requested, else over the owner
			setLocationRelativeTo(outer.parentless? null : getOwner());
		}
		// Cleared on every call, so even a first call that hides the frame uses up the first show.
		firstShow = false;

		super.setVisible(visible);
	}

	public void pack()
	{
		// Unless the dialog is resizing, sizing is handed to the dialog's own accessory resize.
		if (outer.resizing)
			super.pack();
		else
			FileChooserDialog.resizeAccessory(outer);
	}
}
