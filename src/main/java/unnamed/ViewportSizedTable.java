package unnamed;

import java.awt.Dimension;

/**A table whose preferred viewport size is nine rows high and 11/4 as wide
 *as it is high.*/
class ViewportSizedTable extends LookAndFeelStyles
{



  /**EntryListDialog using the viewport-sized table.*/
  final EntryListDialog listDialog;

  final EntryListDialog2 owner;

  /**Constucts a ViewportSizedTable for the specified dialogs.*/
  ViewportSizedTable(EntryListDialog listDialog, int columnNumber,
      String[] columnNames, EntryListDialog2 owner)
  {

    super(columnNumber, columnNames);

    this.listDialog = listDialog;
    this.owner = owner;

  }



  /**Specifies the preferred size of the scrollable viewport for this component.*/
  public Dimension getPreferredScrollableViewportSize()
  {

    int height = getRowHeight() * 9;

    //Width is based on the height.
    int width = height * 11 / 4;

    return new Dimension(width, height);

  }



}
