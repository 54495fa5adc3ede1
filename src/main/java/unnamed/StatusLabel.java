package unnamed;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * A status line label that may shrink below its text (the full text stays
 * in its tool tip).
 */
class StatusLabel extends JLabel
{
    StatusLabel(String text)
    {
        super(text);
    }

    public void setText(String text)
    {
        super.setText(text);
        // Blank or null text drops the tool tip, so no empty tip appears.
        setToolTipText(text == null || text.trim().length() == 0 ? null : text);
    }

    public Dimension getMinimumSize()
    {
        // A zero minimum width lets layouts squeeze the label, while the height is kept.
        return new Dimension(0, super.getMinimumSize().height);
    }
}
