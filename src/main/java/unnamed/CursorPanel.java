package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

import solsavo.AutosizedIcon;
import solsavo.ResizableIcon;

/**
 * The panel of the {@link IconLoader} demo frame: draws every icon the
 * loader has, as large as fits in a grid filling the panel.
 */
class CursorPanel extends JPanel
{
	final DemoLauncher launcher;

	CursorPanel(DemoLauncher launcher)
	{
		// JPanel(false): the panel is not double buffered.
		super(false);
		this.launcher = launcher;
	}

	protected void paintComponent(Graphics g)
	{
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		IconName[] names = IconName.values();
		// A near-square grid: 10 icons give 4 columns and 3 rows.
		int columns = (int)Math.ceil(Math.sqrt(names.length));
		int rows = (names.length + columns - 1) / columns;
		// Cells are square, the smaller of the two fits: a 400 by 300 panel with 4 by 3 cells
		// gives 100.
		int size = Math.min(getWidth() / columns, getHeight() / rows);
		// A panel smaller than the grid gives size 0: only the white background shows.
		if(size < 1)
			return;
		for(int i = 0; i < names.length; i++)
		{
			ResizableIcon icon = IconLoader.getIcon(names[i]);
			// Each icon is sized to the cell before it is painted.
			icon.setup(size, size);
			int x = (i % columns) * size;
			int y = (i / columns) * size;
			if(icon instanceof AutosizedIcon)
				((AutosizedIcon)icon).paintIconWithoutResizing(this, g, x, y);
			else
				icon.paintIcon(this, g, x, y);
		}
	}
}
