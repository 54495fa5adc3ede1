/*
 * Draws a read-only, multi-line text the way a JLabel would, wrapping each newline-separated line
 * to the component width with TextMeasurer and TextLayout. One layoutText pass serves both
 * getPreferredSize, which only measures, and paintComponent, which draws, so the reported size
 * comes from the same line breaks that get painted. Before the component has a width,
 * computeWrapWidth picks one from the shape of the text and the screen size. A JLabel that is
 * never shown supplies the font and colors, and updateUI refreshes them.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.accessibility.AccessibleContext;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabelComponent extends JPanel{
/**
 * Text that is shown; it is split at each '\n' and each part is wrapped on its own, and layoutText
 * needs it non-null.
 */
private String text;

    private AccessibleContext accessibleContext;

    /**
     * Never added to this panel; it only supplies look-and-feel font and colors in the constructor
     * and in updateUI.
     */
    private JLabel label=new JLabel();
    public LabelComponent(String s){

        // JPanel(false) turns off double buffering for this panel.
        super(false);

        this.text=s;
        // The first call here creates the LabelAccessibleContext lazily.
        getAccessibleContext().setAccessibleName(s);

        setFont(label.getFont());
        setBackground(label.getBackground());
        setForeground(label.getForeground());
        // like the label it copies, it paints no background: the parent's shows under the text
        setOpaque(false);

    }


    /**
     * Runs the layout without drawing; with no width yet it wraps to computeWrapWidth, so a new
     * component asks for a width chosen from its own text.
     */
    public Dimension getPreferredSize() {
        return layoutText(false, null);
    }


    public void paintComponent(Graphics g) {
        g.setFont(getFont());
        layoutText(true, (Graphics2D)g);
    }
private Dimension layoutText(boolean draw, Graphics2D g2) {

        // Null transform, no antialiasing and no fractional metrics; the same context builds the
        // layouts that are drawn, so painted lines break where they were measured.
        FontRenderContext dummyContext = new FontRenderContext(null, false, false);

        float formatWidth;
        float x = 0;
        float y = 0;
        float maxwidth = 0;

        formatWidth = getSize().width;
        // A width of 0 means the component has not been laid out yet.
        if (formatWidth == 0)
            formatWidth = computeWrapWidth();

        int start = 0;
        boolean finished = false;

        while (!finished) {

            // A trailing newline adds a blank line: for "a\n" the first pass yields "a" and start
            // becomes 2; the next indexOf returns -1, lineEnd becomes 2, which is not past start,
            // so the line is " ".
            int lineEnd = text.indexOf('\n', start);

            String line;
            if (lineEnd < 0) {
                lineEnd = text.length();
                finished = true;
            }
            // An empty paragraph becomes one space so TextMeasurer has a character and the blank
            // line still adds height.
            if (lineEnd > start)
                line = text.substring(start, lineEnd);
            else
                line = " ";

            start = lineEnd + 1;
            // Spaces inside quotes are masked so that lines do not break there.
            String forBreakCheck;
            // The masked copy is used only for the whitespace search below. For say "a b" now, a
            // break the measurer puts at index 7 (the b) is moved back past the masked space at 6
            // to the real space at 3, so the quoted part stays together.
            if (line.indexOf('\"') >= 0){

                char[] chars = new char[line.length()];
                boolean inQuotes = false;
                for (int i = 0; i < line.length(); i++) {
                    char c = line.charAt(i);
                    if (c == '\"')
                        inQuotes = !inQuotes;
                    else if (inQuotes && c == ' ')
                        c = '_';
                    chars[i] = c;
                }
                forBreakCheck = new String(chars);
            }
            else
            {
                forBreakCheck = line;
            }
            // Measuring uses the unmasked line, so widths and drawn glyphs come from the real
            // characters.
            AttributedString dummyString
                    = new AttributedString(line);
            dummyString.addAttribute(TextAttribute.FONT, getFont());

            AttributedCharacterIterator dummyIter =
                    dummyString.getIterator();

            TextMeasurer measurer
                    = new TextMeasurer(dummyIter, dummyContext);

            int lineStartPos = 0;
            while (lineStartPos < dummyIter.getEndIndex()) {

                // Returns the end offset of the longest fragment from lineStartPos that fits in
                // formatWidth.
                int lineEndPos = measurer.getLineBreakIndex(lineStartPos, formatWidth);

                // If not even one character fits, one is taken anyway; otherwise lineStartPos
                // would never advance and the loop would not end.
                if (lineEndPos == lineStartPos) {
                    lineEndPos++;
                }

                int lineBreakPos = lineEndPos; // The end of the line.  Will be
                // reset if there is a valid break char.

                if ((lineEndPos < dummyIter.getEndIndex())) {
                    // Only for fragments that are not last: when whitespace is found, the layout
                    // ends before it and the next fragment starts after it, so that space is drawn
                    // on neither line. If none is found, the measurer's break stands.
                    for (int i = lineEndPos; i > lineStartPos; i--) {
                        if (Character.isWhitespace(forBreakCheck.charAt(i))) {
                            lineEndPos = i;
                            lineBreakPos = lineEndPos + 1;
                            break;
                        }
                    }
                }

                // Get the next line from the measurer.  This is a fragment of
                // the string "line" starting at position lineStartPos and
                // with advance formatWidth.

                TextLayout nextLayout = measurer.getLayout(lineStartPos, lineEndPos);
                lineStartPos = lineBreakPos;

                // The baseline is placed after adding the ascent; descent and leading are added
                // after drawing, so y ends as the total height.
                y += nextLayout.getAscent();
                float dx = 0;
                float dy = y;

                // The widest fragment sets the preferred width.
                if (nextLayout.getAdvance() > maxwidth)
                    maxwidth = nextLayout.getAdvance();

                if (draw) {
                    nextLayout.draw(g2, x + dx, dy);
                }
                y += nextLayout.getDescent() + nextLayout.getLeading();


            } // End inner while
        } // End outer while

        // The paint path returns null; only getPreferredSize uses the result.
        if (draw)
            return null;
        else
            return new Dimension((int) Math.ceil(maxwidth), (int) Math.ceil(y));

    }


    /**
     * Picks a wrap width in pixels. Wide (120 'm' widths, at most 60% of the screen) is used when
     * the text is under 240 chars and its first two lines have at most 120 chars each; otherwise
     * narrow (50 'm' widths, at most 40%). Either way the width is at least 200. Example: 'm' is
     * 10 px and the screen is 1920 px, so wide gives 1200, capped to 1152, and narrow gives 500.
     */
    private int computeWrapWidth() {

        boolean fat = true; // true if should be wide
        if (text.length() < 240) {

            int pos = 0;
            for (int i = 0; i < 2; i++) {
                int r = text.indexOf('\n', pos);
                // With fewer lines than checked, the rest of the text counts as the last line.
                if (r < 0) { // there are fewer than (i+1) lines!
                    if (text.length() - pos > 120)
                        fat = false;
                    break;
                }
                if (r - pos > 120) {
                    fat = false;
                    break;
                }
                pos = r + 1;
            }
        }
        else
        {
            fat = false;
        }
        int charsForWideLabel = 120;
        int charsForNarrowLabel = 50;
        int width = (fat ?charsForWideLabel :charsForNarrowLabel)*getFontMetrics(getFont()).charWidth('m');
        Dimension screen = getToolkit().getScreenSize();
        double wideFactor = 0.6; // wide label can take up 60% of the screen width
        double narrowFactor = 0.4; // narrow label can take up 40% of the screen width
        if ((fat? screen.width*wideFactor : screen.width*narrowFactor) < width){

            width = (int)(screen.width * (fat ? wideFactor : narrowFactor));
        }
        final int minWidth = 200;
        if (width < minWidth){

            width = minWidth;
        }
        return width;
    }

    /**
     * Returning false keeps this component out of focus traversal.
     */
    public boolean isFocusable() {
        return false;
    }

    public void updateUI() {

        super.updateUI();
        // Called from the superclass constructor before the label exists.
        if (label == null) {
            return;
        }
        label.updateUI();

        setFont(label.getFont());
        setBackground(label.getBackground());
        setForeground(label.getForeground());
    }


    /**
     * Created on first use, which happens in the constructor when it sets the accessible name.
     */
    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new LabelAccessibleContext(this);
        }
        return accessibleContext;
    }

    /** The text shown. */
    static String getLabel(LabelComponent c) {
        return c.text;
    }

    /** Shows another text. */
    void setText(String s) {
        // revalidate makes the layout query getPreferredSize again for the new text before it is
        // repainted.
        this.text = s;
        revalidate();
        repaint();
    }
}
