/*
 * Lays out a flat list as two-column label pairs in a scroll pane, with one button that closes the
 * dialog, and limits the width to half the screen.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import solsavo.tool.SolsaVoDialog;

public class LabelListDialog extends SolsaVoDialog
{
  private static String okLabel = xorDecode(toXorChars(""));
  
  public LabelListDialog(JFrame frame, List strings, String title)
  {
    super(frame);

    this.addWindowListener(new CloseWindowListener(this));

    this.setTitle(title);

    GBLPanel panel = new GBLPanel();

    GBLPanel labelMan = new GBLPanel();

    boolean first = true;

    // Reads the list as alternating left and right strings; the bound drops an unpaired last
    // element, so five strings give two rows.
    for (int i = 0; i < strings.size() - 1; i += 2)
    {
      // Only the first row gets the 512 flag; the right-hand cell adds 1 and 0x80 to the left
      // cell's flags.
      labelMan.addLabel((String)strings.get(i), (first ? 512 : 0) | 0x8000);
      labelMan.addLabel((String)strings.get(i + 1), (first ? 512 : 0) | 1 | 0x8000 | 0x80);
      first = false;
    }

    JScrollPane scrollPane = new JScrollPane(labelMan);

    panel.add(scrollPane, 543);

    this.getContentPane().add(panel);

    CloseActionListener closeListener = new CloseActionListener(this);
    panel.addButtonPanel(okLabel, okLabel, 515, closeListener);

    labelMan.finish();

    // Packs to the natural size first so the width check sees the real content. On a
    // 1920-pixel-wide screen, a 1200-wide dialog shrinks to 960 and keeps its height.
    this.pack();
    Dimension size = this.getSize();
    Dimension screenSize = this.getToolkit().getScreenSize();
    if (size.width > screenSize.width / 2)
    {
      size.width = screenSize.width / 2;
      this.setSize(size);
    }
    
    this.setLocationRelativeTo(frame);
  }

  private static char[] toXorChars(String s)
  {
    char[] chars = s.toCharArray();
    
    if (chars.length == 1)
      chars[0] ^= 55;
    
    return chars;
  }

  private static String xorDecode(char[] chars)
  {
    int len = chars.length;
    
    for (int i = 0; i < len; ++i)
    {
      int key;
      
      switch(i % 5)
      {
      case 0:
        key = 14;
        break;
      case 1:
        key = 83;
        break;
      case 2:
        key = 98;
        break;
      case 3:
        key = 14;
        break;
      default:
        key = 55;
      }
      
      chars[i] = (char)(chars[i] ^ key);
    }
    
    return new String(chars).intern();
  }
}
