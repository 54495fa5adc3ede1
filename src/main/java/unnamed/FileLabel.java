package unnamed;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * A label that shows a long text on as many lines as it needs, wrapped at
 * word boundaries, and that the user can select text from.
 */
public class FileLabel extends JTextArea
{
    public FileLabel(String text)
    {
        super(text);
        // Width follows text length within 10 to 50 columns: 4 characters give 10, 200 give 50,
        // and null gives 10.
        setColumns(Math.min(50, Math.max(10, text == null ? 10 : text.length())));
        setLineWrap(true);
        setWrapStyleWord(true);
        setEditable(false);
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder());
        // A plain JLabel supplies the font and colour, so the area reads as a label.
        JLabel label = new JLabel();
        setFont(label.getFont());
        Color fg = label.getForeground();
        if (fg != null)
            setForeground(fg);
    }
}
