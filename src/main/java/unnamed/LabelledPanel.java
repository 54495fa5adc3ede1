/*
 * A panel that places the owner's separator label and text label next to each other. It uses no
 * layout manager, so doLayout sizes both labels to their preferred sizes and sets their positions.
 * Opacity and tooltip text come from the LabelPanelOwner.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import solsavo.viewer.LabelHorzPosition;

class LabelledPanel
extends JPanel {
    
    /*
     * UI METHODS
     */
    /**
     * Perform layout.
     */
    @Override
    public void doLayout() {
        Insets insets = getInsets();
        int width = getWidth();
        
        Dimension textSize = LabelPanelOwner.textLabelOf(owner).getPreferredSize();
        Dimension separatorSize =
            LabelPanelOwner.separatorLabelOf(owner).getPreferredSize();
        
        // position the separator text
        LabelPanelOwner.textLabelOf(owner).setSize(textSize);
        LabelPanelOwner.separatorLabelOf(owner).setSize(separatorSize);
        // With LEFT, the separator sits against the right inset and the text sits just left of it.
        // For example, with width 200, right inset 5, separator width 10 and text width 50, the
        // separator is at x 185 and the text at x 135. Otherwise both are placed from the left
        // inset, the separator first.
        if (LabelPanelOwner.labelPositionOf(owner)
                == LabelHorzPosition.LEFT) {
            LabelPanelOwner.separatorLabelOf(owner).setLocation(
                width - insets.right - separatorSize.width,
                insets.top);
            // The text label's y is 0, not insets.top, so only the separator is moved down by the
            // top inset.
            LabelPanelOwner.textLabelOf(owner).setLocation(
                width - insets.right
                  - separatorSize.width - textSize.width,
                0);
        }
        else {
            LabelPanelOwner.separatorLabelOf(owner).setLocation(
                insets.left,
                insets.top);
            LabelPanelOwner.textLabelOf(owner).setLocation(
                insets.left + separatorSize.width,
                0);
        }
    }
    
    /**
     * The combined width of both inner components, with the height of
     * the text component.
     */
    @Override
    public java.awt.Dimension getPreferredSize() {
        Dimension text_ = LabelPanelOwner.textLabelOf(owner).getPreferredSize();
        Dimension separator = LabelPanelOwner.separatorLabelOf(owner).getPreferredSize();
        
        // Insets are not added, so the preferred size covers only the two labels.
        return new Dimension(
            separator.width + text_.width,
            text_.height);
    }
    
    /**
     * Override. Follows the opacity of the label panel owner.
     */
    @Override
    public boolean isOpaque() {
        return owner.isOpaque();
    }
    
    /**
     * Override. Takes the tool tip text from the owner's tool tip source.
     */
    @Override
    public String getToolTipText(MouseEvent event) {
        return TooltipUtil.tooltipTextOf(LabelPanelOwner.tooltipSourceOf(owner));
    }
    
    final LabelPanelOwner owner;
    
    LabelledPanel(LabelPanelOwner owner) {
        this.owner = owner;
    }
}
