/*
 * Paints a table cell as a label showing one column's display name from a RowData row. Colors,
 * font and orientation come from the shared LookAndFeelStyles.table, not from the table passed in,
 * and the same renderer instance is returned for every cell.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Renders row data as text in table cells.
 */
public class CheckCellRenderer extends DefaultListCellRenderer
   implements TableCellRenderer
{
   public CheckCellRenderer()
   {
      super();
      // noFocusBorder is the static border inherited from DefaultListCellRenderer, so it is filled
      // once here and shared by all instances.
      if(noFocusBorder == null)
          noFocusBorder = new EmptyBorder(1,1,1,1);
      setOpaque(true);
      setBorder(noFocusBorder);
   }


   //**************************************************************
   // TableCellRenderer Methods
   //**************************************************************

   public Component getTableCellRendererComponent(JTable table,
          Object value, boolean isSelected, boolean cellHasFocus,
          int rowIndex, int columnIndex)
   {
      setComponentOrientation(LookAndFeelStyles.table.getComponentOrientation());
      if(isSelected)
      {
          setBackground(LookAndFeelStyles.table.getSelectionBackground());
          setForeground(LookAndFeelStyles.table.getSelectionForeground());
      }
      else
      {
          setBackground(LookAndFeelStyles.table.getBackground());
          setForeground(LookAndFeelStyles.table.getForeground());
      }
      
      // The icon is cleared on each call because one component is reused for every cell.
      setIcon(null);

      // The value must be a RowData or null; any other type throws ClassCastException.
      String text = getCellText((RowData)value, columnIndex);
      // A null row or null display name is shown as empty text.
      setText((text == null) ? "" : text);
      setFont(LookAndFeelStyles.table.getFont());
      setBorder((cellHasFocus) ? LookAndFeelStyles.getFocusBorder() : noFocusBorder);
      return this;
   }

   /**
    * Develops the table cell string.
    *
    * @param rowData the current row data
    * @param column the current cell column
    */
   protected String getCellText(RowData rowData, int column)
   {
      return (rowData == null) ? null : rowData.getDisplayName(column);
   }
}
