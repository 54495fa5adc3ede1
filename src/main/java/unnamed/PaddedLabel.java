package unnamed;

import javax.swing.JLabel;
import javax.swing.border.Border;

import solsavo.viewer.OnOffBorder;

class PaddedLabel
extends JLabel {
    
    /*
     * CLASS JLabel
     */
    /**
     * getText override. Pads the text with spaces unless it has the
     * exempt prefix or already matches one of the padding patterns.
     */
    @Override
    public String getText() {
        String text_ = super.getText();
        // text starting with this prefix is returned unchanged
        if (text_.length() >= strings[3].length()
                && text_.substring(0, strings[3].length()).equalsIgnoreCase(strings[3])) {
            return text_;
        }
        
        if (text_.matches(strings[0])) {
            return text_;
        }
        
        if (text_.matches(strings[1])) {
            return text_ + " ";
        }
        
        if (text_.matches(strings[2])) {
            return " " + text_;
        }
        
        // else pad both sides
        return " " + text_ + " ";
    }
    
    /**
     * Override isOpaque(). Opaque while the tip window content is not
     * hidden, otherwise follows the content's opacity.
     */
    @Override
    public boolean isOpaque() {
        return !TipWindow.contentOf(tipWindow).isHidden()
                 || TipWindow.contentOf(tipWindow).isOpaque();
    }
    
    /**
     * Override getBorder(). Wraps the label's border in the shared
     * OnOffBorder.
     */
    @Override
    public Border getBorder() {
        Border border = super.getBorder();
        if (border == null) {
            return null;
        }
        onOffBorder.setBorder(border);
        
        return onOffBorder;
    }
    
    
    /*
     * CONSTRUCTION
     */
    /**
     * Construct a PaddedLabel.
     * @param tipWindow_
     *     the owning tip window
     */
    PaddedLabel(
        TipWindow tipWindow_,
        String text_,
        DropTargetHost dropTargetHost,
        OnOffBorder onOffBorder) {
        super(text_);
        tipWindow = tipWindow_;
        this.dropTargetHost = dropTargetHost;
        this.onOffBorder = onOffBorder;
    }
    
    final DropTargetHost dropTargetHost;
    final OnOffBorder onOffBorder;
    final TipWindow tipWindow;

    private static char[] decodeChars(String string) {
        char[] data = string.toCharArray();
        if (data.length == 1)
            data[0] ^= 0x2e;
        return data;
    }

    private static String decodeString(char[] data) {
        StringBuilder out = new StringBuilder(data.length);
        for (int i = 0, limit = data.length; i < limit; i++) {
            char c = data[i];
            switch (i % 5) {
            case 0: c ^= '5'; break;
            case 1: c ^= 'c'; break;
            case 2: c ^= '\u000e'; break;
            case 3: c ^= 'O'; break;
            default: c ^= '.'; break;
            }
            out.append(c);
        }
        return out.toString().intern();
    }

    private static String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
}
