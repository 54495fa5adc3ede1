package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The panel of the {@link LetterIcon} demo frame: draws the window icon of
 * each kind of window, as large as fits in a grid filling the panel.
 */
class AppPanel extends JPanel
{
	final StartupTask task;

	AppPanel(StartupTask task)
	{
		// No double buffer for this panel.
		super(false);
		this.task = task;
	}

	protected void paintComponent(Graphics g)
	{
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		WindowFlag[] kinds = WindowFlag.values();
		// Nearly square grid: for 10 kinds, columns = ceil(sqrt(10)) = 4 and rows = (10 + 3) / 4 =
		// 3.
		int columns = (int)Math.ceil(Math.sqrt(kinds.length));
		int rows = (kinds.length + columns - 1) / columns;
		// Cells are square and sized by the tighter dimension, so the grid may leave a white strip
		// to the right or below.
		int size = Math.min(getWidth() / columns, getHeight() / rows);
		// A panel with fewer pixels than columns or rows would give zero-sized icons, so only the
		// white background is drawn.
		if(size < 1)
			return;
		for(int i = 0; i < kinds.length; i++)
		{
			// Icons go row by row: kind i sits in column i % columns and row i / columns.
			LetterIcon icon = LetterIcon.forText(kinds[i], AppPanel.class.getName());
			icon.setup(size, size);
			icon.paintIcon(this, g, (i % columns) * size, (i / columns) * size);
		}
	}
}
