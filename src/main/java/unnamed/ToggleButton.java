/*
 * Toggle button whose width follows a reference component's height, with two resizable icons
 * fitted inside fixed 2-pixel insets before each paint. Selecting it swaps the accessible name
 * between the selected and unselected texts, and borders are suppressed. Setting a new reference
 * component revalidates so the new size takes effect.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JToggleButton;
import javax.swing.border.Border;

import solsavo.ResizableIcon;

public class ToggleButton extends JToggleButton {

    private ResizableIcon icon;
    private ResizableIcon selectedIcon;
    private Component comp;

    private String selectedName;
    private String unselectedName;

    public ToggleButton(ResizableIcon selectedIcon, ResizableIcon icon, 
                        String selectedName, String unselectedName, 
                        Component comp) {
        this.selectedIcon = selectedIcon;
        this.icon = icon;
        // These setters keep the field and pass the icon to JToggleButton, so the icon painted is
        // the same object that paintComponent resizes.
        setUnselectedResizableIcon(icon);
        setSelectedResizableIcon(selectedIcon);
        setRolloverEnabled(false);
        this.comp = comp;
        this.selectedName = selectedName;
        this.unselectedName = unselectedName;
        getAccessibleContext().setAccessibleName(unselectedName);
    }
    
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        getAccessibleContext().setAccessibleName(selected ? 
            selectedName : unselectedName);
    }

    /**
     * Returns the preferred size, whose width is the same as the
     * reference component's height.
     */
    public Dimension getPreferredSize() {
        if (comp == null)
            return new Dimension(10, 10);
        Dimension ps = comp.getPreferredSize();
        // A hidden button asks for zero width but keeps the reference height.
        if (!isVisible())
            ps.width = 0;
        else
            ps.width = ps.height;
        return ps;
    }
    
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
    
    public Dimension getMinimumSize() {
        if (comp == null)
            return new Dimension(5, 5);  // show something
        Dimension ps = comp.getMinimumSize();
        ps.width = ps.height;
        return ps;
    }
    
    public Insets getMargin() {
        return new Insets(0, 0, 0, 0);
    }

    public Insets getInsets() {
        return new Insets(2, 2, 2, 2);
    }

    public void setBorder(Border border) {
        // Every border passed in is replaced by null.
        super.setBorder(null);
    }

    public void paintComponent(Graphics g) {
        Insets ins = getInsets();
        // For example, a 24 by 24 button gives both icons a 20 by 20 area.
        selectedIcon.setup(getWidth() - ins.left - ins.right, 
                           getHeight() - ins.top - ins.bottom);
        icon.setup(getWidth() - ins.left - ins.right, 
                   getHeight() - ins.top - ins.bottom);
        super.paintComponent(g);
    }

    public void setReferenceComponent(Component comp) {
        this.comp = comp;
        revalidate();
    }

    public void setSelectedResizableIcon(ResizableIcon icon) {
        this.selectedIcon = icon;
        super.setSelectedIcon(icon);
    }
    public void setUnselectedResizableIcon(ResizableIcon icon) {
        this.icon = icon;
        super.setIcon(icon);
    }
}
