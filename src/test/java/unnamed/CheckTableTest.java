package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Point;

import org.junit.Test;

/** Rows of a check table are moved by dragging them onto the place they go. */
public class CheckTableTest
{
	@Test
	public void rowDroppedBelowTheLastRowGoesToTheEnd()
	{
		CheckTable table = new CheckTable(1, null);
		RowTableModel model = (RowTableModel)table.getModel();
		model.addItem(new SettingEntry("a", true, null));
		model.addItem(new SettingEntry("b", true, null));
		model.addItem(new SettingEntry("c", true, null));
		int h = table.getRowHeight();
		table.setSize(200, 5 * h);
		new RowDragHandler(table).moveTo(0, new Point(100, 4 * h));
		assertEquals("a", ((SettingEntry)model.getItem(2)).getValue());
		assertEquals(2, table.getSelectedRow());
	}
}
