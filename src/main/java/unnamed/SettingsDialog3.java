/*
 * Settings dialog with two editable path combo boxes, each offering the owner's class path and a
 * blank entry, and labels previewing the owner's path and source tokens. On Windows it adds a
 * transport selector listing every DebugTransport label, with the owner's current transport
 * selected. Item listeners given this dialog and the owner react to changes and reach the labels
 * and combo through the static getters. The single button only hides the dialog.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import solsavo.tool.SolsaVoDialog;

public class SettingsDialog3 extends SolsaVoDialog implements ActionListener
{
  private JComboBox pathCombo;
  private JComboBox modeCombo;
  private JLabel pathLabel = new JLabel();
  private JLabel sizeLabel = new JLabel();
  final ActionController owner;
  private static String[] labels;

  public SettingsDialog3(ActionController owner, JFrame parent)
  {
    super(parent);

    this.owner = owner;

    this.setTitle(labels[8]);

    GBLPanel gridPanel = new GBLPanel();

    // create class path combo box
    gridPanel.addLabel(labels[3], 34305);
    JComboBox classCombo = new EditableComboBox(labels[1]);
    classCombo.setEditable(true);
    classCombo.setRenderer(new ComboEntryRenderer());
    classCombo.addItem(new NamedItem(owner.classPath, labels[0]));
    classCombo.addItem(new NamedItem("", labels[5]));
    classCombo.addItemListener(new ComboItemTextListener(this, owner));
    gridPanel.add(classCombo, 33795);

    // create path preview text label
    this.pathLabel.setText(ActionController.joinTokens(owner.pathTokens));
    gridPanel.add(this.pathLabel, 33795);

    // create source path combo box
    gridPanel.addLabel(labels[4], 34305);
    this.pathCombo = new EditableComboBox(labels[7]);
    // The source path combo is locked while a debug session exists.
    this.pathCombo.setEnabled(owner.debugSession == null);
    this.pathCombo.setEditable(true);
    this.pathCombo.setRenderer(new ComboEntryRenderer());
    this.pathCombo.addItem(new NamedItem(owner.classPath, labels[0]));
    this.pathCombo.addItem(new NamedItem("", labels[5]));
    this.pathCombo.addItemListener(new ComboItemListener(this, owner));
    gridPanel.add(this.pathCombo, 33795);

    // create source path text label
    this.sizeLabel.setText(ActionController.joinTokens(owner.sourceTokens));
    // The extra 1024 flag is set only off Windows, where no transport row follows this label.
    gridPanel.add(this.sizeLabel, 0x8003 | (OsDetector.isWindows() ? 0 : 1024));

    // on windows only, create transport selection
    if (OsDetector.isWindows())
    {
      // modeCombo is created only on Windows, so getModeCombo returns null on other systems.
      this.modeCombo = new EditableComboBox(labels[6]);
      for (DebugTransport type : DebugTransport.values())
        this.modeCombo.addItem(type.getLabel());
      this.modeCombo.setSelectedItem(owner.transport.getLabel());
      gridPanel.addLabel(labels[6], 33792);
      gridPanel.add(this.modeCombo, 33931);
      this.modeCombo.addItemListener(new ComboSelectionListener(this, owner));
    }

    // An empty filler panel is added before the button panel.
    gridPanel.add(AwtSwingUtils.createEmptyPanel(), 31);
    this.setContentPane(gridPanel);

    gridPanel.addButtonPanel(labels[2], labels[2], 515, this);
  }

  public void actionPerformed(ActionEvent e)
  {
    super.setVisible(false);
  }

  /**
   * Inverts its argument: true disables the source path combo and false enables it.
   */
  public void setPathEnabled(boolean enabled)
  {
    this.pathCombo.setEnabled(!enabled);
  }

  static JLabel getPathLabel(SettingsDialog3 dialog)
  {
    return dialog.pathLabel;
  }

  static JLabel getSizeLabel(SettingsDialog3 dialog)
  {
    return dialog.sizeLabel;
  }

  static JComboBox getModeCombo(SettingsDialog3 dialog)
  {
    return dialog.modeCombo;
  }
  
  private static char[] toXorChars(String s)
  {
    char[] chars = s.toCharArray();
    
    if (chars.length == 1)
      chars[0] ^= 63;
    
    return chars;
  }

  /**
   * Restores each label character by XOR with a key chosen by the character's position modulo
   * five, then interns the result.
   */
  private static String xorDecode(char[] chars)
  {
    int len = chars.length;
    
    for (int i = 0; i < len; ++i)
    {
      int key;
      
      switch(i % 5)
      {
      case 0:
        key = 91;
        break;
      case 1:
        key = 35;
        break;
      case 2:
        key = 37;
        break;
      case 3:
        key = 17;
        break;
      default:
        key = 63;
      }
      
      chars[i] = (char)(chars[i] ^ key);
    }
    
    return new String(chars).intern();
  }

  /**
   * Built once at class load; the constructor indexes entries 0 to 8 by position, so the order of
   * these nine entries must be kept.
   */
  static 
  {
    labels = new String[] {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
  }
}
