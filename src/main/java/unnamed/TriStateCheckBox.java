package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * A check box that switches an editor between a fixed selected value and an
 * editable value.
 */
class TriStateCheckBox extends JCheckBox implements ItemListener
{
    private ValueField editor;
    private static Icon checkIcon;
    private Object selectedValue;
    private Object unselectedValue;
    protected boolean wasSelected;

 	private static String iconKey = xorDecode(toXorChars(""));
 	
    /**
     * Sets the cached check icon.
     *
     * @param icon the new check icon
     */
    private static void setCheckIcon(Icon icon)
    {
        checkIcon = icon;
    }

    private static Border largeBorder = BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder(2,2,2,2),
        BorderFactory.createEtchedBorder());
    private static Border mediumBorder = BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder(1,1,1,1),
        BorderFactory.createEtchedBorder());
    private static Border smallBorder = BorderFactory.createEtchedBorder();
    private static JCheckBox sizingBox = new JCheckBox("");

    /**
     * Construct a TriStateCheckBox.
     *
     * @param editor the value field to use
     */
    TriStateCheckBox(ValueField editor)
    {
        this.editor = editor;
        this.addItemListener(this);
    }

    /**
     * Construct a TriStateCheckBox.
     *
     * @param editor the value field to use
     * @param selected whether the editor is editable
     */
    TriStateCheckBox(ValueField editor, boolean selected)
    {
        this(editor);
        editor.setEditable(selected);
    }

    /**
     * Construct a TriStateCheckBox for rendering only.
     *
     * @param selected true to select the checkbox in the created state
     */
    TriStateCheckBox(boolean selected)
    {
        super();
        setMargin(new Insets(0,0,0,0));
        setSelected(selected);
        setEnabled(false);
    }

    /**
     * Returns the editor component.
     *
     * @return the editor component
     */
    public JComponent getEditorComponent()
    {
        return (JComponent)editor;
    }

    /**
     * Sets the selected value of the check box.
     *
     * @param selectedValue the selected value
     */
    public void setSelectedValue(Object selectedValue)
    {
        this.selectedValue = selectedValue;
        if(isSelected())
        {
            if(this.selectedValue != null)
                editor.setValue3(this.selectedValue);
        }
    }

    /**
     * Sets the unselected value of the check box.
     *
     * @param unselectedValue the unselected value
     */
    public void setUnselectedValue(Object unselectedValue)
    {
        this.unselectedValue = unselectedValue;
        updateEditor();
    }

    /**
     * Gets the current value for the check box.
     *
     * @return the current value
     */
    public Object getValue()
    {
        return isSelected() ? unselectedValue : editor.getValue2();
    }

    //**************************************************************
    // ItemListener Interface Methods
    //**************************************************************

    public void itemStateChanged(ItemEvent itemEvent)
    {
        // ignore events that do not change the selection state
        boolean selected = isSelected();
        if(selected == wasSelected)
            return;
        wasSelected = selected;
     
        if(wasSelected)
        {
          unselectedValue = editor.getValue2();
          editor.setEditable(false);
        }
        else
        {
          editor.setEditable(true);
        }
        updateEditor();
    }

    /**
     * Updates the editor for the current state.
     */
    public void updateEditor()
    {
        if(isSelected())
        {
            if(selectedValue != null)
                editor.setValue3(selectedValue);
        }
        else
        {
            if(unselectedValue != null)
                editor.setValue3(unselectedValue);
        }
    }

    //**************************************************************
    // Overridden JComponent Methods
    //**************************************************************

    /**
     * Returns the component's preferred size.
     */
    @Override
    public Dimension getPreferredSize()
    {
        if(checkIcon == null)
            setCheckIcon(UIManager.getIcon(iconKey));

        int size = (sizingBox.getPreferredSize().height * 3 + 2) / 5;
        if((checkIcon != null) && (checkIcon.getIconHeight() > size))
            size = checkIcon.getIconHeight();

        return new Dimension(size, size);
    }

    /**
     * Returns the component's minimum size. Since the rendering is always a
     * square, we'll set the width equal to the height.
     */
    @Override
    public Dimension getMinimumSize()
    {
        Dimension dim = sizingBox.getMinimumSize();
        dim.width = dim.height;
        return dim;
    }

    /**
     * Paint the component
     *
     * @param g graphics context
     */
    @Override
    public void paintComponent(Graphics g)
    {
        Rectangle bounds = getBounds();
        bounds.x = 0;
        bounds.y = 0;
        g.setColor(getBackground());
        g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        Dimension dim = getSize();
        Dimension isize = getPreferredSize();
        int min = (dim.height < dim.width) ? dim.height : dim.width;
        if(isize.height > min)
          isize = new Dimension(min, min);

        Border b = smallBorder;
        if(isize.height > 20)
            b = largeBorder;
        else if(isize.height > 15)
            b = mediumBorder;

        int x = (dim.width - isize.width) / 2;
        int y = (dim.height - isize.height) / 2;
        b.paintBorder(this, g, x, y, isize.width, isize.height);

        if(isSelected())
        {
            Insets ins = b.getBorderInsets(this);
            x += ins.left;
            y += ins.top;
            isize.width -= ins.left + ins.right;
            isize.height -= ins.top + ins.bottom;

            g.setColor(Color.BLACK);
            int inset1 = isize.width / 4;
            int inset2 = isize.height / 4;
            g.fillRect(x + inset1, y + inset2, isize.width - inset1 - inset1 - 1,
                isize.height - inset2 - inset2 - 1);
        }
    }

    /**
     * Overridden to ensure that the minimum and preferred sizes
     * are kept current.
     */
    @Override
    public void updateUI()
    {
        sizingBox.updateUI();
        super.updateUI();
        setCheckIcon(null);
    }

    private static char[] toXorChars(String s)
    {
      char[] chars = s.toCharArray();
      if(chars.length == 1)
        chars[0] ^= 0x0074;      // xor a "unique" char if only one.
      return chars;
    }
    
    private static String xorDecode(char[] chars)
    {
       for(int i=0, icnt=chars.length; i < icnt; i++)
       {
          char c = chars[i];
          switch(i % 5)
          {
             case 0: c ^= 0x0024; break;
             case 1: c ^= 0x0075; break;
             case 2: c ^= 0x002f; break;
             case 3: c ^= 0x0038; break;
             default: c ^= 0x0074;
          }
          chars[i] = c;
       }
       return new String(chars).intern();
   }
    
}
