package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import solsavo.tool.OutputListener;

public abstract class EditorPanel extends JPanel implements EditorHost {

  public static final int MODE_SINGLE = 1;
  public static final int MODE_MULTI = 2;
  
  protected TextEditor editor;
  
  private String title;
  
  MaskedMenuItem undoItem;
  MaskedMenuItem redoItem;
  
  public void init(String title, boolean lineNumbers, boolean wordWrap,
                   boolean tabsToSpaces, boolean highlighting) {
    this.title = title;
    
    CommandHandler handler = new CommandHandler(this);
    
    // Create a tool bar.
    setLayout(new BorderLayout());
    JPanel toolBarPanel = createToolBar();
    if (commandNames[39].length() > 0) add(toolBarPanel, commandNames[39]);
    
    // Create the editor.
    editor = new TextEditor(new NullFocusHandler(this), lineNumbers, wordWrap, 
                            tabsToSpaces, highlighting);
    editor.focusOnClick = true;
    add(editor, commandNames[32].length() == 0 ? null : commandNames[32]);
    Preferences.getUserPrefs().addListener(
            new EditorListener(this));
    
    // Bind the accelerator keys.
    InputMap inputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap actionMap = getActionMap();
    KeyBinder.bind(inputMap, KeyEvent.VK_C,
                   AwtSwingUtils.menuShortcutMask,
                   actionMap, commandNames[0], handler);
    KeyBinder.bind(inputMap, KeyEvent.VK_C,
                   AwtSwingUtils.menuShortcutMask | InputEvent.SHIFT_MASK,
                   actionMap, commandNames[23], handler);
    KeyBinder.bind(inputMap, KeyEvent.VK_X,
                   AwtSwingUtils.menuShortcutMask,
                   actionMap, commandNames[11], handler);
    KeyBinder.bind(inputMap, KeyEvent.VK_V,
                   AwtSwingUtils.menuShortcutMask,
                   actionMap, commandNames[9], handler);
    KeyBinder.bind(inputMap, KeyEvent.VK_Z,
                   AwtSwingUtils.menuShortcutMask,
                   actionMap, commandNames[13], handler);
    KeyBinder.bind(inputMap, KeyEvent.VK_Y,
                   AwtSwingUtils.menuShortcutMask,
                   actionMap, commandNames[17], handler);
    KeyBinder.bind(inputMap, KeyEvent.VK_F3, 0,
                   actionMap, commandNames[18], handler);
    KeyBinder.bind(inputMap, KeyEvent.VK_F3, InputEvent.SHIFT_MASK,
                   actionMap, commandNames[5], handler);
    KeyBinder.bind(inputMap, KeyEvent.VK_F4, 0,
                   actionMap, commandNames[4], handler);
    KeyBinder.bind(inputMap, KeyEvent.VK_F4, InputEvent.SHIFT_MASK,
                   actionMap, commandNames[8], handler);
    KeyBinder.bind(inputMap, KeyEvent.VK_F4, InputEvent.SHIFT_MASK,
                   actionMap, commandNames[21], handler);
    KeyBinder.bind(inputMap, KeyEvent.VK_P,
                   AwtSwingUtils.menuShortcutMask,
                   actionMap, commandNames[10], handler);
    KeyBinder.bind(inputMap, KeyEvent.VK_F9, 0,
                   actionMap, commandNames[16], handler);
    KeyBinder.bind(inputMap, KeyEvent.VK_F9, InputEvent.SHIFT_MASK,
                   actionMap, commandNames[3], handler);
    KeyBinder.bind(inputMap, KeyEvent.VK_E,
                   AwtSwingUtils.menuShortcutMask,
                   actionMap, commandNames[38], handler);
    KeyBinder.bind(inputMap, KeyEvent.VK_I,
                   AwtSwingUtils.menuShortcutMask,
                   actionMap, commandNames[36], handler);
    KeyBinder.bind(inputMap, KeyEvent.VK_A,
                   AwtSwingUtils.menuShortcutMask,
                   actionMap, commandNames[19], handler);
    KeyBinder.bind(inputMap, KeyEvent.VK_F2, 0,
                   actionMap, commandNames[37], handler);
    KeyBinder.bind(inputMap, KeyEvent.VK_F2, InputEvent.SHIFT_MASK,
                   actionMap, commandNames[28], handler);
    
    // Create the context menu and attach it to the editor.
    ListSupport replaceMenu = new ListSupport(commandNames[25]);
    if (OsDetector.isWindowsXpOrLater()) {
      replaceMenu.addItem(commandNames[27], handler);
    }
    replaceMenu.addItem(commandNames[34], handler);
    undoItem = new MaskedMenuItem(commandNames[13]);
    redoItem = new MaskedMenuItem(commandNames[17]);
    Object[] elements = new Object[] {
      "",
      commandNames[7],
      commandNames[6],
      null,
      commandNames[26],
      undoItem,
      redoItem
    };
    ObjectPopupMenu popup = new ObjectPopupMenu(elements, handler);
    undoItem.setEnabled(false);
    redoItem.setEnabled(false);
    undoItem.setActionCommand(commandNames[13]);
    redoItem.setActionCommand(commandNames[17]);
    
    // Add any leading menu items.
    List pncItems = getPrefixMenuItems();
    if (pncItems != null && pncItems.size() > 0) {
      Iterator iter = pncItems.iterator();
      while (iter.hasNext()) {
        Object item = iter.next();
        popup.add((JMenuItem)item);
      }
    }
    
    ListSupport.addItems(popup, new Object[] {
        commandNames[33],
        new ListSupport(65535, commandNames[5], '\0', null, false,
                        commandNames[30], handler),
        null,
        new ListSupport(65535, commandNames[24], '\0', null, false,
                        commandNames[29], handler),
        replaceMenu,
        null,
        new ListSupport(65535, commandNames[35], '\0', null, false,
                        commandNames[31], handler)
    }, handler);
    
    // Add any trailing menu items; null entries become separators.
    List shortcuts = getTrailingMenuItems();
    if (shortcuts != null && shortcuts.size() > 0) {
      popup.addSeparator();
      Iterator iter = shortcuts.iterator();
      while (iter.hasNext()) {
        Object item = iter.next();
        if (item == null) {
          popup.addSeparator();
        }
        else {
          popup.add((JMenuItem)item);
        }
      }
    }
    
    // Set the edit menu and add a status listener.
    editor.setPopupMenu(popup);
    editor.addComponentListener(new StatusListener(this));
    editor.setEditorHost(this);
  }
  
  protected boolean handleAction(ActionEvent e) {
    String command = e.getActionCommand();
    if (command.equals(commandNames[0])) {
      undo();
    }
    else if (command.equals(commandNames[23])) {
      redo();
    }
    else if (command.equals(commandNames[19])) {
      editor.clearSelection();
    }
    else if (command.equals(commandNames[15])) {
      editor.insertChar(null, '\u0004', false);
    }
    else if (command.equals(commandNames[11])) {
      editor.cut();
    }
    else if (command.equals(commandNames[9])) {
      editor.paste();
    }
    else if (command.equals(commandNames[13])) {
      editor.undo();
    }
    else if (command.equals(commandNames[17])) {
      editor.redo();
    }
    else if (command.equals(commandNames[18])) {
      editor.find(true);
    }
    else if (command.equals(commandNames[5])) {
      editor.find(false);
    }
    else if (command.equals(commandNames[4])) {
      editor.jumpToMarkedLine(false);
    }
    else if (command.equals(commandNames[8])) {
      editor.jumpToMarkedLine(true);
    }
    else if (command.equals(commandNames[21])) {
      editor.clearMarks();
    }
    else if (command.equals(commandNames[7])) {
      selectAll();
    }
    else if (command.equals(commandNames[6])) {
      printAs(PrintFormat.PRINT_JAVA);
    }
    else if (command.equals(commandNames[20])) {
      resetEditor();
    }
    else if (command.equals(commandNames[14])) {
      printAs(PrintFormat.PRINT_PS_FILE);
    }
    else if (command.equals(commandNames[22])) {
      printAs(PrintFormat.PRINT_POSTSCRIPT);
    }
    else if (command.equals(commandNames[1])) {
      printAs(PrintFormat.PRINT_RTF);
    }
    else if (command.startsWith(commandNames[2])
        || command.equals(commandNames[10])) {
      printAs(PrintFormat.PRINT_WIN);
    }
    else if (command.equals(commandNames[12])) {
      printAs(PrintFormat.PRINT_JAVA);
    }
    else if (command.equals(commandNames[16])) {
      editor.reformatSelection();
    }
    else if (command.equals(commandNames[3])) {
      editor.clearMarkedRegion();
    }
    else {
      return false;
    }
    return true;
  }
  
  /** Prints the text, or writes it to a file the user picks, in {@code format}. */
  private void printAs(PrintFormat format) {
    Preferences prefs = Preferences.getUserPrefs();
    if (format == PrintFormat.PRINT_PS_FILE || format == PrintFormat.PRINT_RTF) {
      PrintExporter.createSaveDialog(WindowManager.getInstance(), null, prefs, editor, title, format)
          .setWindowVisible(true);
    } else if (format == PrintFormat.PRINT_POSTSCRIPT) {
      PrintExporter.printToService(this, prefs, editor, title);
    } else {
      PrintExporter.saveFile(format, null, this, false, prefs, editor, title);
    }
  }

  public void clear() {
    editor.clear();
  }
  
  public void setEditable(boolean editable) {
    editor.setEditable(editable);
  }
  
  public void insertText(String s, int lineCount) {
    char[] text = s.toCharArray();
    editor.insertText(text, text.length, lineCount);
  }
  
  public void insertChars(char[] text, int length, int lineCount) {
    editor.insertText(text, length, lineCount);
  }
  
  public void selectAll() {
    editor.clearSelectionAll();
  }
  
  public void selectMatching(String pattern) {
    int lastLine = editor.getLineCount2();
    int firstLine = 0;
    int start = -1;
    List results = new ArrayList();
    for (int i = firstLine; i <= lastLine; i++) {
      boolean match = false;
      if (i < lastLine) {
        String line = editor.findRelayoutEnd(i);
        try {
          match = line.matches(pattern);
        } catch (StackOverflowError e) {
          // ignore
        }
      }
      if (match) {
        if (start == -1) {
          start = i;
        }
      }
      else {
        if (start != -1) {
          if (i - 1 > start) {
            results.add(Integer.valueOf(start));
            results.add(Integer.valueOf(i - 1));
          }
          start = -1;
        }
      }
    }
    editor.applyListState(results);
  }
  
  public void jumpToNext() {
    int lastLine = editor.getLineCount2();
    int firstLine = 0;
    for (int i = firstLine; i < lastLine; i++) {
      if (!editor.skipHiddenBackward(i)) {
        continue;
      }
      // Only the first bookmarked line is considered.
      ActionPanel panel = editor.getLinkAt(i);
      if (panel != null) {
        ComponentRevealer.reveal(this);
        panel.setActive(false);
      }
      break;
    }
  }
  
  public boolean jumpToPrevious() {
    int lastLine = editor.getLineCount2();
    ActionPanel panel = editor.getLinkAt(lastLine - 1);
    if (panel != null) {
      ComponentRevealer.reveal(this);
      panel.setActive(false);
      return true;
    }
    else {
      return false;
    }
  }
  
  public void setTabWidth(int width) {
  }
  
  public void writeTo(OutputStream out, Charset charset) {
    editor.setOutputStream(out, charset);
  }
  
  public void setText(String text) {
    editor.setText(text);
  }
  
  @Override
  public void requestFocus() {
    editor.focusCurrent();
  }
  
  public void runProgram(File dir, String className, Project project,
                         File relative, OutputListener listener) {
    editor.setSourceInfo(dir, className, project, relative, listener);
  }
  
  public void addContentListener(PatternReplacer listener) {
    editor.addLinePattern(listener);
  }
  
  public void removeContentListener(PatternReplacer listener) {
    editor.removeLinePattern(listener);
  }
  
  public void setLocked(boolean locked) {
    editor.setDeferredOverride(locked);
  }
  
  public void setHighlighting(boolean highlighting) {
    editor.autoIndentEnabled = highlighting;
  }
  
  public void undo() {
    editor.undo();
  }
  
  public void redo() {
    editor.redo();
  }
  
  public void resetEditor() {
    editor.clearSelection();
    editor.undo();
  }
  
  public TextEditor getEditor() {
    return editor;
  }
  
  public String getTitle() {
    return title;
  }
  
  public void setReadOnly(boolean readOnly) {
    editor.setReadOnly(!readOnly);
  }
  
  public void setModel(TextModel model) {
    editor.setStyler(model);
  }
  
  public void setDisplayOptions(int mode, boolean hasBreadcrumbs,
                                boolean hasLineNumbers, boolean isCursorFollowing) {
    editor.setShowLineNumbers(hasLineNumbers);
    editor.moveToMark(isCursorFollowing);
  }
  
  public void refresh() {
    editor.maxLineNumber();
  }
  
  public abstract JPanel createToolBar();
  
  public List getPrefixMenuItems() {
    return null;
  }
  
  public List getTrailingMenuItems() {
    return null;
  }
  
  public BaseEditor getView() {
    return getEditor();
  }
  
  /** Encoded strings, decoded and interned when the class is loaded. */
  private static String[] commandNames = {
          fromScrambled(toScrambled("")), // 0
          fromScrambled(toScrambled("")), // 1
          fromScrambled(toScrambled("")), // 2
          fromScrambled(toScrambled("")), // 3
          fromScrambled(toScrambled("")), // 4
          fromScrambled(toScrambled("")), // 5
          fromScrambled(toScrambled("")), // 6
          fromScrambled(toScrambled("")), // 7
          fromScrambled(toScrambled("")), // 8
          fromScrambled(toScrambled("")), // 9
          fromScrambled(toScrambled("")), // 10
          fromScrambled(toScrambled("")), // 11
          fromScrambled(toScrambled("")), // 12
          fromScrambled(toScrambled("")), // 13
          fromScrambled(toScrambled("")), // 14
          fromScrambled(toScrambled("")), // 15
          fromScrambled(toScrambled("")), // 16
          fromScrambled(toScrambled("")), // 17
          fromScrambled(toScrambled("")), // 18
          fromScrambled(toScrambled("")), // 19
          fromScrambled(toScrambled("")), // 20
          fromScrambled(toScrambled("")), // 21
          fromScrambled(toScrambled("")), // 22
          fromScrambled(toScrambled("")), // 23
          fromScrambled(toScrambled("")), // 24
          fromScrambled(toScrambled("")), // 25
          fromScrambled(toScrambled("")), // 26
          fromScrambled(toScrambled("")), // 27
          fromScrambled(toScrambled("")), // 28
          fromScrambled(toScrambled("")), // 29
          fromScrambled(toScrambled("")), // 30
          fromScrambled(toScrambled("")), // 31
          fromScrambled(toScrambled("")), // 32
          fromScrambled(toScrambled("")), // 33
          fromScrambled(toScrambled("")), // 34
          fromScrambled(toScrambled("")), // 35
          fromScrambled(toScrambled("")), // 36
          fromScrambled(toScrambled("")), // 37
          fromScrambled(toScrambled("")), // 38
          fromScrambled(toScrambled("")), // 39
  };
  
  /**
   * Converts the given string to characters; a string shorter than two
   * characters has its first character XORed with a fixed key.
   * @param in the encoded string
   * @returns the characters of the string
   */
  private static char[] toScrambled(String in) {
    char[] chars = in.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 'm');
    }
    return chars;
  }
  
  /**
   * Decodes the given characters in place with a repeating five-character
   * XOR key and returns the interned result.
   * @param in the encoded characters
   * @returns the decoded, interned string
   */
  private static String fromScrambled(char[] in) {
    char[] chars = in;
    for (int i = 0, n = chars.length; i < n; i++) {
      chars[i] ^= ((i % 5 == 0) ? 'c' : ((i % 5 == 1) ? 'D'
              : ((i % 5 == 2) ? 'K' : ((i % 5 == 3) ? '~' : 'm'))));
    }
    return new String(chars).intern();
  }
}
