package unnamed;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label that shows a long text on as many lines as it needs, wrapped at
 * word boundaries, and that the user can select text from.
 */
public class FileLabel extends JTextArea
{
    public FileLabel(String text)
    {
        super(text);
        setColumns(Math.min(50, Math.max(10, text == null ? 10 : text.length())));
        setLineWrap(true);
        setWrapStyleWord(true);
        setEditable(false);
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder());
        setFont(UIManager.getFont("Label.font"));
        Color fg = UIManager.getColor("Label.foreground");
        if (fg != null)
            setForeground(fg);
    }
}
