/*
 * Base for viewers that show a value as read-only text. updateState asks the subclass for the text
 * of the current value and stores it. Once buildGui has created the text area, updateGui copies
 * that text into it and moves the caret to the start. Subclasses supply the view name, the
 * priority and the text conversion. The constructor flag chooses line wrapping.
 */
package solsavo.viewer.text;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerRoot;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import unnamed.AwtSwingUtils;

public abstract class TextAreaView extends ViewerRoot {

  /**
   * Stays null until buildGui runs; updateGui does nothing before then.
   */
  private JTextArea textArea;
  /**
   * Written by updateState and shown by the next updateGui, which carries the text from one step
   * to the other.
   */
  private String displayText;
  private boolean lineWrap;
  
  /**
   * Built once at class load; only the second entry is used here, as the name passed to
   * NamedTextArea.
   */
  private static String[] guiStrings = {
    decodeString(decodeChars("")), decodeString(decodeChars("")) };

  public TextAreaView ()
  {
    // Passes true to ViewerRoot but leaves lineWrap false, so this constructor never wraps.
    super(true);
  }

  public TextAreaView (boolean isUnsynchronized)
  {
    super(isUnsynchronized);
    // The same flag goes to ViewerRoot and also turns on line wrapping.
    this.lineWrap = isUnsynchronized;
  }

  public void destroy ()
  {
    // no resources to be cleaned up
  }
  
  public abstract String getViewName ();

  public abstract int getPriority (ViewerPriorityData priorityData);

  @Override
  public void updateState (ViewerValueData vvd, ViewerUpdateData vud, DebugContext context) throws ViewerException
  {
    Value val = vvd.getValue();    
    // If getDisplayText throws, the exception propagates and displayText keeps its previous text.
    displayText = getDisplayText(val, context);
  }

  @Override
  public void updateGui ()
  {
    if (textArea == null) {
      return;
    }
    textArea.setText(displayText);
    textArea.setTabSize(AwtSwingUtils.getSourceVersion());
    // Resetting the caret to 0 makes the area show the start of the new text.
    textArea.setCaretPosition(0);
  }
  
  public abstract String getDisplayText (Value val, DebugContext context) throws ViewerException;

  @Override
  public void buildGui (JPanel container)
  {
    container.setLayout(new BorderLayout());
    textArea = new NamedTextArea(this, guiStrings[1]);
    // Wraps at word boundaries; 20 columns sets the area's preferred width.
    if (lineWrap) {
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
      textArea.setColumns(20);
    }
    textArea.setEditable(false);
    // In a BorderLayout, a null constraint places the area in the center.
    container.add(textArea, null);
  }

  static private char[] decodeChars(String s_encoded)
  {
    char[] chars = s_encoded.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x1a;
    }
    return chars;
  }

  static private String decodeString(char[] chars)
  {
    for (int i = 0, l = chars.length; i < l; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0: c ^= 0x1b; break;
        case 1: c ^= 0x7d; break;
        case 2: c ^= 0x78; break;
        case 3: c ^= 0x49; break;
        default: c ^= 0x1a; break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }

}
