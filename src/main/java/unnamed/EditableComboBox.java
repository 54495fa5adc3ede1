/*
 * Extends JComboBox so that edits in its text editor go into an UndoManager reached through two
 * key-bound actions, and so that its size stays that of a plain combo box. Both constructors run
 * initListeners, which ends in initEditor. updateUI detaches the manager from the old document and
 * then runs initEditor again. getSize reports the preferred size, widened to the real width, to
 * every caller except the combo's own doLayout.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoManager;

/**
 * A JComboBox with undo support for its text editor. Outside of its own
 * layout it reports at least its preferred size.
**/
public class EditableComboBox extends JComboBox
{
	/**
	 * Shared one-item combo box used only to measure a plain combo box's preferred height;
	 * updateUI refreshes it for the current look and feel.
	 */
	private static JComboBox measureCombo;

	UndoManager undoManager = new UndoManager();

	/**
	 * True only while doLayout runs, so that the layout code gets the real bounds from getSize.
	 */
	private boolean sizing;
	/**
	 * Last non-null value of the client property named by decoded[3], which setHighlighted(true)
	 * puts back.
	 */
	private Object savedProperty;
	
	static
	{
		measureCombo = new JComboBox();
		measureCombo.addItem("");
	}
	
	public EditableComboBox(String accessName)
	{
		initListeners();
		getAccessibleContext().setAccessibleName(accessName);
	}
	
	public EditableComboBox(Object[] items, String accessName)
	{
		super(items);
		initListeners();
		getAccessibleContext().setAccessibleName(accessName);
	}
	
	private void initListeners()
	{
		undoManager.setLimit(1000);
		
		getActionMap().put(decoded[0], new UndoAction((javax.swing.text.JTextComponent) getEditor().getEditorComponent(), undoManager));
		getActionMap().put(decoded[1], new UndoAction2(this));
				
		initEditor();
		
		addPopupMenuListener(new PopupVisibilityListener(this));
	}
	
	/**
	 * Outside layout, a real size of 80x30 with a preferred size of 120x22 returns 120x22, and a
	 * real size of 150x30 returns 150x22; the height always comes from the capped preferred size.
	 */
	@Override
	public Dimension getSize()
	{
		Dimension size = super.getSize();
		if (sizing)
			return size;
		
		Dimension width = super.getPreferredSize();
		if (width.width < size.width)
			width.width = size.width;
		return width;
	}
	
	@Override
	public void doLayout()
	{
		sizing = true;
		super.doLayout();
		sizing = false;
	}
	
	// The height is limited to that of a plain combo box.
	@Override
	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		// An own preferred height of 28 against a plain height of 22 gives 22; a smaller own
		// height is kept.
		Dimension fixedSize = measureCombo.getPreferredSize();
		if (size.height > fixedSize.height)
			size.height = fixedSize.height;
		return size;
	}
	
	@Override
	public void updateUI()
	{
		ComboBoxEditor editor = getEditor();
		if (editor != null)
		{
			Component component = editor.getEditorComponent();
			if (component instanceof JTextField)
				((JTextField)component).getDocument().removeUndoableEditListener(undoManager);
		}

		super.updateUI();

		initEditor();
		measureCombo.updateUI();
		
		// A non-null value set by the new UI is saved here before setHighlighted(false) clears it.
		Object newProperty = getClientProperty(decoded[3]);
		if (newProperty != null)
			savedProperty = newProperty;
		setHighlighted(false);
	}
	
	private void setHighlighted(boolean highlighted)
	{
		// False stores null on the combo and its editor, removing the property; true restores
		// savedProperty, which stays null until updateUI has seen a value.
		Object property = highlighted ? savedProperty : null;
		putClientProperty(decoded[3], property);
		ComboBoxEditor editor = getEditor();
		if (editor != null)
		{
			Component component = editor.getEditorComponent();
			if (component instanceof JComponent)
				((JComponent)component).putClientProperty(decoded[3], property);
		}
	}
	
	private void initEditor()
	{
		ComboBoxEditor editor = getEditor();
		if (editor != null)
		{
			Component component = editor.getEditorComponent();
			if (component instanceof JTextField)
			{
				JTextField edit = (JTextField)component;
				// Removing before adding keeps a single registration when initEditor runs again on
				// the same document.
				edit.getDocument().removeUndoableEditListener(undoManager);
				edit.getDocument().addUndoableEditListener(undoManager);
				edit.addMouseListener(new TextFieldPopupListener(this, edit));
				AwtSwingUtils.fixMacKeyStrokes((JComponent)edit);
				Document d = edit.getDocument();
				if (d instanceof PlainDocument)
					d.putProperty(decoded[2], AwtSwingUtils.getSourceVersion());
			}
		}
		
		// The menu-shortcut with Y fires the action under decoded[0], and the menu-shortcut with Z
		// fires the one under decoded[1], whenever focus is anywhere inside the combo.
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, AwtSwingUtils.menuShortcutMask), decoded[0]);
		getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, AwtSwingUtils.menuShortcutMask), decoded[1]);
		AwtSwingUtils.clearFocusTraversalKeys(this);
	}
    private static char[] decodeChars(String str)
    {
        char[] chars = str.toCharArray();
        if(chars.length== 1)
            chars[0] = (char)(0x51^chars[0]);
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        
        for(int i = 0,length = chars.length;i<length;i++)
        {
            int key;
            switch(i%0x5)
            {
            case 0 : 
                key = 'W';
                break;
            case 1 : 
                key = 'g';
                break;
            case 2 : 
                key = 'p';
                break;
            case 3 : 
                key = 'X';
                break;
            default:
                key = 'Q';
                break;
            }
            chars[i] = (char)(chars[i]^key);
        }
        return new String(chars).intern();
    }

    /**
     * Built once when the class initializes; entries 0 and 1 are action-map keys, entry 2 is a
     * document property key and entry 3 is a client property name.
     */
    private static String decoded[] ={
        decodeString(decodeChars(""))
        , decodeString(decodeChars(""))
        , decodeString(decodeChars(""))
        , decodeString(decodeChars(""))
    };

	static void setHighlighted(EditableComboBox combo, boolean highlighted)
	{
		combo.setHighlighted(highlighted);
	}
}
