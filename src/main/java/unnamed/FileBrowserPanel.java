package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import nativ.NativeEnvironment;
import nativ.NativeLoadException;

/**
 * File chooser panel with a path combo, a navigation toolbar, a bookmark menu
 * and a list of the entries of the current directory.
 */
public class FileBrowserPanel extends GBLPanel
    implements FileBrowserView {

  private String statusLog = "";
  FileSystemFacade fileSystem;
  File currentDirectory;
  File currentFile;
  JList fileList;
  JComboBox pathCombo;
  JPopupMenu popupMenu;
  private JButton upButton;
  private JButton backButton;
  private JButton forwardButton;
  private List roots;
  FileFilter fileFilter;
  /** Filter for extensions typed into the filter box. */
  ExtensionFileFilter2 pathEntry = new ExtensionFileFilter2("", true);
  private List listeners = new ArrayList();
  JComboBox filterCombo;
  private JComboBox viewCombo;
  private JScrollPane listScroll;
  boolean updatingPath;
  TextHolder textHolder = new TextHolder("");
  private static final int HISTORY_LIMIT = 20;
  private static String[] strings = {decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars(""))};
  private static File homeDirectory = new File(strings[15].length() == 0 ? "" : System.getProperty(strings[15]));
  private boolean showHidden;
  private ActionListener actionListener = new CommandListener2(this);
  HelpDialogManager bookmarkStore;
  private static File startDirectory;
  boolean updatingRoots;
  boolean updatingMenu;
  FileComparator sortOrder = new FileComparator(this);
  File hoverFile;

  public static final int MODE_FILES_ONLY = 0;
  public static final int MODE_DIRECTORIES_ONLY = 1;
  public static final int MODE_FILES_AND_DIRECTORIES = 2;
  public static final int MODE_CUSTOM = 3;

  private static final Rectangle SCROLL_TARGET = new Rectangle(0, 0, 1, 1);

  private static Class optionalSortClass;
  private static Method optionalSortMethod;

  static {
    // Look up an optional class whose method supplies a comparator for directory listings.
    optionalSortClass = ClassLoaderUtil.loadClass(decodeString(toXorChars("")), null);
    if (optionalSortClass != null) {
      optionalSortMethod = ClassLoaderUtil.findMethod(optionalSortClass,
          decodeString(toXorChars("")), null, new Class[0]);
      if (optionalSortMethod != null && !AccessChecker.makeAccessible(optionalSortMethod)) {
        optionalSortClass = null;
        optionalSortMethod = null;
      }
    }
  }

  private List history = new ArrayList();
  private int historyIndex;

  /** Creates the panel and wires navigation controls, lists and bookmark state. */
  public FileBrowserPanel(FileSystemFacade fileSystem) {
    setSpacing(4);
    this.fileSystem = fileSystem;
    bookmarkStore = new HelpDialogManager(this.fileSystem.getSettings(),
        strings[27], strings[27], strings[26], FileKind.DIRECTORY);
    filterCombo = new EditableComboBox(strings[18]);
    filterCombo.setMaximumRowCount(10);
    add(filterCombo, 1162);
    filterCombo.setEditable(true);
    List localFilters = this.fileSystem.getFilters();
    for (Iterator it = localFilters.iterator(); it.hasNext(); ) {
      filterCombo.addItem(it.next());
    }
    filterCombo.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
    filterCombo.addItemListener(new FileFilterSelectionListener(this));
    viewCombo = new EditableComboBox(strings[17]);
    viewCombo.addItem(strings[20]);
    viewCombo.addItem(strings[24]);
    viewCombo.addItem(strings[29]);
    viewCombo.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
    add(viewCombo, 34187);
    viewCombo.addItemListener(new ViewSelectionListener(this));
        DockableToolBar toolbar = ButtonFactory.createPanelPair();
    toolbar.setFloatable(false);
    backButton = new ToolbarButton(strings[31], strings[31],
        IconLoader.getIcon(IconName.BACK));
    forwardButton = new ToolbarButton(strings[22],
        strings[22], IconLoader.getIcon(IconName.FORWARD));
    upButton = new ToolbarButton(strings[37],
        strings[23], IconLoader.getIcon(IconName.UP_FOLDER));
    JButton bookmarkButton = new ToolbarButton(strings[32],
        strings[19],
        IconLoader.getIcon(IconName.BOOKMARKS_MENU));
    toolbar.addButtons(new AbstractButton[] {
        backButton,
        forwardButton,
        upButton,
        new ToolbarButton(strings[28], strings[28],
                          IconLoader.getIcon(IconName.REFRESH)),
        new ToolbarButton(strings[25],
                          strings[36],
                          IconLoader.getIcon(IconName.NEW_FOLDER)),
        bookmarkButton
    }, actionListener);
    popupMenu = new ObjectPopupMenu(strings[34],
        actionListener);
    bookmarkButton.addActionListener(new ShowPopupActionListener(this));
    add(toolbar, 1419);
    pathCombo = new EditableComboBox(strings[35]);
    pathCombo.setEditable(true);
    add(pathCombo, 34187);
    fileList = new BaseList(new DefaultListModel(),
                                   strings[30]);
    fileList.addKeyListener(new DeleteKeyListener(this));
    fileList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    fileList.setCellRenderer(new ListRenderer(this));
    FileTransferHandler handler = new FileTransferHandler(this);
    new FileDropHandler2(fileList, handler);
    pathCombo.addActionListener(actionListener);
    rebuildRoots();
    boolean startAccessible = false;
    if (startDirectory != null) {
      startAccessible = !changeDirectory(startDirectory, false, false,
                                         false, true);
      statusLog += strings[33] + startDirectory + 
          strings[16] + startAccessible + "\n";
    }
    if (startDirectory == null || startAccessible) {
              changeDirectory(new File(getHomeDirectory()), true, false,
                      false, true);
    }
    statusLog += strings[21];
    FileListMouseHandler mouseHandler = new FileListMouseHandler(this);
    fileList.addMouseListener(mouseHandler);
    FileListKeyNavigator navigator = new FileListKeyNavigator(this);
    fileList.addKeyListener(navigator);
    listScroll = new JScrollPane(fileList);
    add(listScroll, 1511);
    listScroll.setPreferredSize(new Dimension(0, 0));
    listScroll.setMinimumSize(new Dimension(0, 0));
    finish();
    rebuildMenu(bookmarkStore.getEntries());
    bookmarkStore.addListener(new BookmarkChangeListener(this));
  }

  /** Configures the directory used when the host panel is constructed. */
  public static void setStartDirectory(String startDirectoryPath) {
    startDirectory = new File(startDirectoryPath);
  }

  /** Compares two file paths including the concrete file implementation type. */
  private static boolean sameFile(File a, File b) {
    if ( (a == null) != (b == null)) {
      return false;
    }
    if ( !a.equals(b)) {
      return false;
    }
    if ( !a.getClass().equals(b.getClass())) {
      return false;
    }
    return true;
  }

  /** Finds the nearest navigable ancestor reported by the active file system. */
  private File findAccessibleAncestor(File directory) {
    File accessible = directory;
    while (accessible != null && !fileSystem.isNavigable(accessible)) {
      accessible = fileSystem.getParent(accessible);
    }
    if (accessible != null) {
      return accessible;
    }
    // Otherwise fall back to the topmost parent of the path.
    File top = directory;
    File parent;
    while ( (parent = top.getParentFile()) != null) {
      top = parent;
    }
    return top;
  }

  /** Indicates whether hidden file entries are included in the listing. */
  public boolean isShowHidden() {
    return showHidden;
  }

  /** Sets hidden-file visibility and refreshes the current directory listing. */
  public void setShowHidden(boolean show) {
    showHidden = show;
    reloadCurrentDirectory();
  }

  @Override
  public boolean isOpaque() {
    return false;
  }

  /** Keeps the panel able to shrink inside split panes despite embedded controls. */
  @Override
  public Dimension getMinimumSize() {
    Dimension min = super.getMinimumSize();
    min.width = 0;
    return min;
  }

  /** Opens the file context menu for the entry under the pointer when possible. */
  void showContextMenu(int x, int y) {
    if (listeners.size() == 0) {
      return;
    }
    int idx = fileList.locationToIndex(new Point(x, y));
    if (idx < 0) {
      return;
    }
    List selected;
    if ( !fileList.isSelectedIndex(idx)) {
      // The pointer sits outside the selection: operate on that entry only.
      selected = new ArrayList();
      selected.add( (FileListItem) fileList.getModel().getElementAt(idx));
      SwingUtilities.invokeLater(new SelectIndexRunnable(this, idx));
    } else {
      selected = getSelectedEntries();
    }
    if (selected.size() == 0) {
      return;
    }
    fireFilesPopup(selected, fileList, x, y);
  }

  /** Refreshes the file system and reloads the current location. */
  public void refresh() {
    fileSystem.refresh();
    reloadCurrentDirectory();
  }

  /**
   * Rebuilds the roots and re-lists the current location.
   */
  final void reloadCurrentDirectory() {
    rebuildRoots();
    if (currentFile == null) {
      return;
    }
    changeDirectory(currentFile, true, false, false, false);
  }

  /** Rebuilds the root entries of the path combo from system roots and extra roots. */
  public void rebuildRoots() {
    File[] roots0 = File.listRoots();
    if (roots0 == null) {
      roots0 = new File[0];
    }
    // Combine operating-system drives with the file system's extra roots.
    Set set = new HashSet();
    for (int i = 0; i < roots0.length; i++) {
      set.add(roots0[i]);
    }
    File[] extras = fileSystem.getExtraRoots();
    for (int i = 0; i < extras.length; i++) {
      set.add(extras[i]);
    }
    List list = new ArrayList(set);
    for (int i = 0; i < list.size(); i++) {
      File root = (File) list.get(i);
      if (fileSystem.isVirtual(root)) {
        File real = fileSystem.resolveVirtual(root, true);
        if (real != null) {
          list.set(i, real);
        }
      }
    }
    Collections.sort(list);
    // Record whether the user's Home directory should be exposed explicitly.
    boolean showHome = !list.contains(homeDirectory);
    if (showHome) {
      list.add(homeDirectory);
    }
    if (roots != null && list.equals(roots)) {
      return;
    }
    roots = list;
    updatingRoots = true;
    if (pathCombo.getItemCount() > 0) {
      pathCombo.removeAllItems();
    }
    for (Iterator it = roots.iterator(); it.hasNext(); ) {
      File root = (File) it.next();
      if (root == homeDirectory) {
        pathCombo.addItem(strings[41] + root.getAbsolutePath() + "");
      } else {
        pathCombo.addItem(fileSystem.getDisplayName(root));
      }
    }
    updatingRoots = false;
  }

  /** Builds a location string that can round trip through {@link #setLocationString}. */
  public String getLocationString() {
    if (currentFile == null) {
      return null;
    }
    if ( !currentFile.getClass().getName().equals(strings[39])) {
      boolean isNative = fileSystem.isPlainPath(currentFile);
      File dir = currentFile;
      String path = dir.getAbsolutePath();
      String location = fileSystem.toLocationPath(path);
      if ( !path.equals(location) || strings[38].length() == 0) {
        return location;
      }
      List list = new ArrayList();
      int count = 0;
      while (dir != null) {
        list.add(fileSystem.getDisplayName(dir));
        if (fileSystem.isRoot(dir)) {
          break;
        }
        // Guard against malformed file-system chains or cyclic parents.
        count++;
        if (isNative && count > HISTORY_LIMIT || !isNative && count > 30) {
          return currentFile.getPath();
        }
        dir = fileSystem.getParent(dir);
      }
      Collections.reverse(list);
      return strings[38] + TabDelimitedStrings.escapeAndJoin(list);
    } else {
      return fileSystem.toLocationPath(currentFile.getPath());
    }
  }

  /** Parses a visible or absolute location and navigates to the nearest valid path. */
  public void setLocationString(String location) {
    if (strings[38].length() > 0 && location.startsWith(strings[38])) {
      String[] parts = TabDelimitedStrings.splitUnescaped(location, 4,  location.length());
      File root = null;
      for (int i = 0; i < roots.size(); i++) {
        File root2 = (File) roots.get(i);
        if (fileSystem.getDisplayName(root2).equals(parts[0])) {
          root = root2;
          break;
        }
      }
      if (root == null) {
        return;
      }
      File last = root; // Last path that was valid enough to navigate.
      File dir = root;
      for (int i = 1; i < parts.length; i++) {
        List children = new ArrayList();
        if ( !fileSystem.listChildren(dir, children)) {
          break;
        }
        File match = null;
        for (Iterator it = children.iterator(); it.hasNext(); ) {
          File child = (File) it.next();
          if (fileSystem.getDisplayName(child).equals(parts[i])) {
            match = child;
            break;
          }
        }
        if (match == null) {
          match = new File(dir, parts[i]);
        } else {
          last = match;
        }
        dir = match;
      }
      navigateTo(last);
    } else {
      String path = null;
      if (location.equals(strings[40])) {
        path = getHomeDirectory();
      } else {
        path = fileSystem.parseLocation(location);
        if (path == null) {
          path = getHomeDirectory();
        }
      }
      File dir = new File(path);
      for (int i = 0; !dir.exists() && i++ < 100; ) {
        File parent = dir.getParentFile();
        if (parent == null) {
          break;
        }
        dir = parent;
      }
      navigateTo(dir);
    }
  }

  /** Navigates to the given directory unless it is already the current location. */
  public void navigateTo(File directory) {
    if (sameFile(directory, currentFile)) {
      return;
    }
    changeDirectory(directory, true, false, false, true);
  }

  /** Selects a file after ensuring its parent directory is loaded. */
  public void selectFile(File file) {
    changeDirectory(file, false, false, true, true);
  }

  /** Scrolls the file list so the requested file remains visible. */
  public void scrollToFile(File file) {
    int index = indexOfFile(file);
    if (index < 0) {
      return;
    }
    fileList.ensureIndexIsVisible(index);
  }

  /** Returns the explicitly chosen file or directory. */
  public File getCurrentFile() {
    return currentFile;
  }

  /** Returns the directory currently listed by the file list. */
  public File getCurrentDirectory() {
    return currentDirectory;
  }

  /**
   * Core navigation method for this panel: lists the given location and
   * returns whether it could be loaded. When it cannot, {@code fallback}
   * moves to the nearest loadable ancestor.
   */
  final boolean changeDirectory(File directory, boolean fallback,
                                  boolean dirOnly, boolean forceRefresh,
                                  boolean recordHistory) {
    File dir = directory;
    if (dir == null) {
      throw new RuntimeException(strings[2]);
    }
    if (OsDetector.isWindows() && StringUtils.endsWithIgnoreCase(dir.getName(), strings[0])) {
      String target = FileHeaderReader.readTitle(dir.getAbsolutePath());
      if (target != null) {
        File tdir = new File(target);
        if (FileCheck.isAccessible(tdir)) {
          dir = tdir;
        }
      }
    }
    // Canonicalize the path before resolving it.
    File canon = FileUtil.canonicalFileOf(dir);
    File resolved = fileSystem.resolveVirtual(canon, false);
    Object[] selected = null;
    if (resolved.equals(currentDirectory)) {
      // Reloading the listed directory preserves the current selection.
      selected = fileList.getSelectedValues();
    }
    fileList.clearSelection();
    BusyCursor.show();
    List files = new ArrayList();
    boolean ok = resolved.exists();
    int error = 0;
    if (ok) {
      error |= fileSystem.listChildren(resolved, files) ? 0 : 1;
    } else {
      if (fileSystem.isVirtual(resolved)) {
        ok = true;
        files = Collections.emptyList();
      }
    }
    if (ok && error == 0) {
      List converted = new ArrayList(files.size());
      for (int i = 0; i < files.size(); i++) {
        File file = (File) files.get(i);
        if ( !showHidden && file.isHidden()) {
          continue;
        }
        if (fileFilter != null && !fileFilter.accept(file)) {
          continue;
        }
        FileListItem entry = new FileListItem(this, file);
        converted.add(entry);
      }
      // Move navigable entries to the front of the list.
      int folderFirstCount = 0;
      for (int i = 0; i < converted.size(); i++) {
        FileListItem entry = (FileListItem) converted.get(i);
        File file = FileListItem.getFile(entry);
        boolean navigable = fileSystem.isNavigable(file) ||
            FileCheck.isAccessible(file);
        if (navigable) {
          Collections.swap(converted, folderFirstCount++, i);
        }
      }
      boolean sorted = false;
      if (FileComparator.getSortKey(sortOrder) == 0 &&
          optionalSortClass != null) {
        Method m = ClassLoaderUtil.findMethod(resolved.getClass(), strings[1],
                                                  null, new Class[0]);
        if (m != null && AccessChecker.makeAccessible(m)) {
          Object result = ClassLoaderUtil.invokeMethod(m, resolved,
              null, new Object[0]);
          if (result instanceof Object[] && ( (Object[]) result).length > 0) {
            Object s = ( (Object[]) result)[0];
            result = ClassLoaderUtil.invokeMethod(optionalSortMethod, s,
                null,
                new Object[0]);
            if (result instanceof Comparator) {
              Comparator c = (Comparator) result;
              Comparator comparator = new KeyComparator(this, c);
              Collections.sort(converted.subList(folderFirstCount,
                  converted.size()),
                               comparator);
              Collections.sort(converted.subList(0, folderFirstCount),
                               comparator);
              sorted = true;
            }
          }
        }
      }
      if ( !sorted) {
        for (int i = folderFirstCount; i < converted.size(); i++) {
          ( (FileListItem) converted.get(i)).refreshCache(FileComparator.getSortKey(
              sortOrder));
        }
        Collections.sort(converted.subList(0, folderFirstCount));
        Collections.sort(converted.subList(folderFirstCount, converted.size()),
                         sortOrder);
        for (int i = folderFirstCount; i < converted.size(); i++) {
          ( (FileListItem) converted.get(i)).clearCache();
        }
      }
      boolean sameDir = sameFile(dir, currentFile);
      int hValue = -1, vValue = -1;
      DefaultListModel listModel = 
          (DefaultListModel) fileList.getModel();
      int modelSize = listModel.getSize();
      // Reset scroll bars before shrinking the list model.
      if (listScroll != null && converted.size() < modelSize) {
        JScrollBar vScroll = listScroll.getVerticalScrollBar();
        if (vScroll != null) {
          vValue = vScroll.getValue();
          vScroll.setValue(0);
        }
        JScrollBar hScroll = listScroll.getHorizontalScrollBar();
        if (hScroll != null) {
          hValue = hScroll.getValue();
          hScroll.setValue(0);
        }
      }
      // Grow the model, assign the entries, then shrink it.
      if (converted.size() > modelSize) {
        listModel.setSize(converted.size());
      }
      for (int i = 0; i < converted.size(); i++) {
        listModel.set(i, converted.get(i));
      }
      if (converted.size() < modelSize) {
        listModel.setSize(converted.size());
      }
      if (selected != null && selected.length > 0) {
        Map indexMap = new HashMap();
        for (int i = 0; i < converted.size(); i++) {
          indexMap.put(converted.get(i), Integer.valueOf(i));
        }
        int count = 0;
        for (int i = 0; i < selected.length; i++) {
          if (indexMap.containsKey(selected[i])) {
            count++;
          }
        }
        int[] indices = new int[count];
        int ic = 0;
        for (int i = 0; i < selected.length; i++) {
          if (indexMap.containsKey(selected[i])) {
            indices[ic++] = ( (Integer) indexMap.get(selected[i])).intValue();
          }
        }
        fileList.setSelectedIndices(indices);
      }
      upButton.setEnabled(fileSystem.getParent(resolved) != null);
      if (sameDir) {
        if (listScroll != null) {
          JScrollBar vScroll = listScroll.getVerticalScrollBar();
          if (vScroll != null && vValue >= 0) {
            int limit = vScroll.getMaximum() - vScroll.getVisibleAmount();
            if (vValue > limit) {
              vValue = limit;
            }
            vScroll.setValue(vValue);
          }
          JScrollBar hScroll = listScroll.getHorizontalScrollBar();
          if (hScroll != null && hValue >= 0) {
            int limit = hScroll.getMaximum() - hScroll.getVisibleAmount();
            if (hValue > limit) {
              hValue = limit;
            }
            hScroll.setValue(hValue);
          }
        }
      } else {
        fileList.scrollRectToVisible(SCROLL_TARGET);
      }
      currentFile = dir;
      boolean dirChanged = !sameFile(resolved, currentDirectory);
      currentDirectory = resolved;
      // Rebuild the roots when the root of the listed directory is not among them.
      File navigable = findAccessibleAncestor(currentDirectory);
      if (roots.indexOf(navigable) < 0) {
        rebuildRoots();
      }
      String text;
      if ( !fileSystem.isPlainPath(currentFile)) {
        text = fileSystem.getDisplayName(currentFile);
      } else {
        text = currentFile.getAbsolutePath();
      }
      String comboText = text;
      if (fileSystem.isRoot(resolved)) {
        comboText = fileSystem.getDisplayName(resolved);
      }
      updatingPath = true;
      pathCombo.setSelectedItem(comboText);
      pathCombo.setToolTipText(text);
      updatingPath = false;
      if (dirChanged && recordHistory
          && (historyIndex <= 0
              || !sameFile( (File) history.get(historyIndex - 1),
                            currentDirectory))) {
        if (historyIndex < history.size()) { // Overwrite the forward history.
          history.set(historyIndex, currentDirectory);
          for (int i = history.size() - 1; i > historyIndex; i--) {
            history.remove(i);
          }
        } else {
          history.add(currentDirectory);
          if (historyIndex >= HISTORY_LIMIT) {
            history.remove(0);
            historyIndex--;
          }
        }
        historyIndex++;
      }
      updateNavigationButtons();
      if (dirChanged) {
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
          FileChooserListener3 listener = (FileChooserListener3) it.next();
          listener.directoryChanged(currentFile);
        }
      }
      BusyCursor.hide();
      return true;
    } else {
      if (fallback) {
        navigateToAncestor(resolved);
      } else {
        if ( !dirOnly) {
          if ( (forceRefresh) && currentDirectory != null) {
            reloadCurrentDirectory();
          }
        }
      }
      BusyCursor.hide();
      return false;
    }
  }

  /** Synchronises Back and Forward button state with the navigation history index. */
  private void updateNavigationButtons() {
    backButton.setEnabled(historyIndex > 1);
    forwardButton.setEnabled(historyIndex < history.size());
  }

  /** Navigates to the previous remembered directory. */
  public void goBack() {
    if (historyIndex <= 1) {
      return;
    }
    historyIndex--;
    changeDirectory( (File) history.get(historyIndex - 1), true, false, false,
                    false);
  }

  /** Navigates to the next remembered directory after Back has been used. */
  public void goForward() {
    if (historyIndex >= history.size()) {
      return;
    }
    historyIndex++;
    changeDirectory( (File) history.get(historyIndex - 1), true, false, false,
                    false);
  }

  /** Finds the nearest existing ancestor after navigation or refresh failure. */
  private void navigateToAncestor(File source) {
    File dir = fileSystem.getParent(source);
    if (dir == null) {
      // Fall back to the plain parent path.
      dir = source.getParentFile();
    }
    while (dir != null) {
      if (changeDirectory(dir, false, true, false, true)) {
        return;
      }
      // Higher ancestors are tried in case an intermediate component disappeared.
      dir = fileSystem.getParent(dir);
    }
    // Refresh the roots and try the ancestors again.
    rebuildRoots();
    dir = fileSystem.getParent(source);
    while (dir != null) {
      if (changeDirectory(dir, false, true, false, true)) {
        return;
      }
      dir = fileSystem.getParent(dir);
    }
    // Last known current location, then Home, then any visible root.
    if (currentFile != null) {
      if (changeDirectory(currentFile, false, true, false, true)) {
        return;
      }
    }
    dir = new File(strings[15].length() == 0 ? "" : System.getProperty(strings[15]));
    if (changeDirectory(dir, false, true, false, true)) {
      return;
    }
    for (Iterator it = roots.iterator(); it.hasNext(); ) {
      dir = (File) it.next();
      if (changeDirectory(dir, false, true, false, true)) {
        return;
      }
    }
    // No accessible location found; clear the list and disable Up.
    ( (DefaultListModel) fileList.getModel()).removeAllElements();
    upButton.setEnabled(false);
  }

  /** Switches to the root at the given combo index; -1 selects the first root. */
  void navigateToRoot(int idx) {
    if (currentDirectory == null) {
      // Navigation may be requested before the panel has valid contents.
      return;
    }
    if (idx == -1) {
      idx = 0;
    }
    File root = (File) roots.get(idx);
    if (sameFile(root, currentDirectory)) {
      return;
    }
    changeDirectory(root, true, false, false, true);
  }

  /** Adds a callback for activation, directory-change and popup events. */
  public void addListener(FileChooserListener3 listener) {
    listeners.add(listener);
  }

  /** Removes a previously registered chooser callback. */
  public void removeListener(FileChooserListener3 listener) {
    listeners.remove(listener);
  }

  /**
   * Notifies listeners that a file was activated. On Windows, a file with a
   * matching name suffix whose target is accessible is opened as a location instead.
   */
  void fireFileActivated(File file, boolean exists) {
    File f = file;
    if (exists && OsDetector.isWindows()
        && StringUtils.endsWithIgnoreCase(f.getName(), strings[0])) {
      String target = FileHeaderReader.readTitle(f.getAbsolutePath());
      if (target != null) {
        f = new File(target);
        if (FileCheck.isAccessible(f)) {
          changeDirectory(f, false, false, true, true);
          return;
        }
      }
    }
    for (Iterator it = listeners.iterator(); it.hasNext(); ) {
      FileChooserListener3 listener = (FileChooserListener3) it.next();
      listener.fileActivated(f);
    }
    SwingUtilities.invokeLater(new FileDisplayUpdater(this));
  }

  /** Publishes the currently selected local files to attached listeners. */
  void fireFilesSelected(List files) {
    File[] f0 = new File[files.size()];
    for (int i = 0; i < files.size(); i++) {
      f0[i] = FileListItem.getFile( (FileListItem) files.get(i));
    }
    for (Iterator it = listeners.iterator(); it.hasNext(); ) {
      FileChooserListener3 listener = (FileChooserListener3) it.next();
      listener.filesSelected(f0);
    }
  }

  /** Asks listeners to present a context menu for the selected local files. */
  private void fireFilesPopup(List items, Component component,
                              int x, int y) {
    File[] files = new File[items.size()];
    for (int i = 0; i < items.size(); i++) {
      files[i] = FileListItem.getFile( (FileListItem) items.get(i));
    }
    for (Iterator it = listeners.iterator(); it.hasNext(); ) {
      FileChooserListener3 listener = (FileChooserListener3) it.next();
      listener.filesPopup(files, component, x, y);
    }
  }

  /** Returns the entries of the current list selection. */
  final List getSelectedEntries() {
    Object[] vals = fileList.getSelectedValues();
    List selected = new ArrayList(vals.length);
    for (int i = 0; i < vals.length; i++) {
      selected.add((FileListItem) vals[i]);
    }
    return selected;
  }

  /** Refreshes the view when the given file is the current file or directory. */
  public void refreshDirectory(File file) {
    if (currentFile == null) {
      throw new InternalError(strings[4] + statusLog
                              + strings[6] +
                              (roots == null ? strings[5] : Integer.valueOf(roots.size())));
    }
    if (currentDirectory == null) {
      throw new InternalError(strings[3] + statusLog
                              + (roots == null ? strings[5] : Integer.valueOf(roots.size())));
    }
    File dir = FileUtil.canonicalFileOf(file);
    if (currentFile.equals(file) || currentDirectory.equals(dir)) {
      refresh();
    }
  }

  /** Repaints an edited entry while preserving the current directory listing. */
  public void modifyFile(File dir, File file) {
    if (currentFile == null) {
      throw new InternalError(strings[4] + statusLog
                              + strings[6] +
                              (roots == null ? strings[5] : Integer.valueOf(roots.size())));
    }
    if (currentDirectory == null) {
      throw new InternalError(strings[3] + statusLog
                              + (roots == null ? strings[5] : Integer.valueOf(roots.size())));
    }
    File canonicalDir = FileUtil.canonicalFileOf(dir);
    if (currentFile.equals(dir) || currentDirectory.equals(canonicalDir)) {
      int idx = indexOfFile(file);
      if (idx >= 0) {
        fileList.repaint(fileList.getCellBounds(idx, idx));
      }
    }
  }

  /** Refreshes the view when a listed entry of the current directory is written. */
  public void renameFile(File dir, File file) {
    if (currentFile == null) {
      throw new InternalError(strings[4] + statusLog
                              + strings[6] +
                              (roots == null ? strings[5] : Integer.valueOf(roots.size())));
    }
    if (currentDirectory == null) {
      throw new InternalError(strings[3] + statusLog
                              + (roots == null ? strings[5] : Integer.valueOf(roots.size())));
    }
    File canonicalDir = FileUtil.canonicalFileOf(dir);
    if (currentFile.equals(dir) || currentDirectory.equals(canonicalDir)) {
      int idx = indexOfFile(file);
      if (idx >= 0) {
        refresh();
      }
    }
  }

  /** Refreshes the view when a new entry appears in the current directory. */
  public void addFile(File dir, File file) {
    if (currentFile == null) {
      throw new InternalError(strings[4] + statusLog
                              + strings[6] +
                              (roots == null ? strings[5] : Integer.valueOf(roots.size())));
    }
    if (currentDirectory == null) {
      throw new InternalError(strings[3] + statusLog
                              + (roots == null ? strings[5] : Integer.valueOf(roots.size())));
    }
    File canonicalDir = FileUtil.canonicalFileOf(dir);
    if (currentFile.equals(dir) || currentDirectory.equals(canonicalDir)) {
      int idx = indexOfFile(file);
      if (idx < 0) {
        refresh();
      }
    }
  }

  /** Refreshes the view when the current file or directory lies inside a deleted file. */
  public void deleteFile(File file) {
    if (currentFile == null) {
      throw new InternalError(strings[4] + statusLog);
    }
    if (currentDirectory == null) {
      throw new InternalError(strings[3] + statusLog);
    }
    File dir = FileUtil.canonicalFileOf(file);
    if (FileUtil.isInside(currentFile, file)
        || FileUtil.isInside(currentDirectory, dir)) {
      refresh();
    }
  }

  /** Returns the filter currently applied to directory listings. */
  public FileFilter getFileFilter() {
    return fileFilter;
  }

  /** Selects the given filter in the filter combo. */
  public void setFileFilter(FileFilter filter) {
    filterCombo.setSelectedItem(filter);
  }

  /** Returns the filters offered by the file system. */
  public List getFileFilters() {
    return fileSystem.getFilters();
  }

  /** Replaces the bookmark entries with labels derived from bookmark paths. */
  public void setBookmarks(String[] s) {
    String[] s2 = new String[s.length * 2];
    Set edup = new HashSet(s.length);
    for (int i = 0; i < s.length; i++) {
      File f = new File(s[i]);
      String name =
          f.getName();
      String name2 = name;
      int counter = 2;
      // Append a counter until the label is unique.
      while (edup.contains(name2)) {
        name2 = name + "" + counter++ +
            "";
      }
      s2[i * 2] = name2;
      s2[i * 2 + 1] = s[i];
      edup.add(name2);
    }
    bookmarkStore.decode(TabDelimitedStrings.escapeAndJoin(s2));
  }

  /** Replaces the bookmark menu items, keeping the last two menu components. */
  void rebuildMenu(StringPair[] pairs) {
    updatingMenu = true;
    int oldCount = popupMenu.getComponentCount();
    for (int i = 0; i < oldCount - 2; i++) {
      JMenuItem item = (JMenuItem) popupMenu.getComponent(0);
      item.removeActionListener(actionListener);
      popupMenu.remove(0);
    }
    for (int i = 0; i < pairs.length; i++) {
      JMenuItem item = new MaskedMenuItem(pairs[i].getFirst(),
                                          pairs[i].getSecondValue());
      item.addActionListener(actionListener);
      popupMenu.insert(item, i);
    }
    updatingMenu = false;
  }

  /** Returns the encoded bookmark store used for persistence by the host. */
  public String getBookmarkString() {
    return bookmarkStore.encode();
  }

  /** Restores encoded bookmark entries supplied by the host. */
  public void setBookmarkString(String storageString) {
    bookmarkStore.decode(storageString);
  }

  /** Updates hover rendering only when the relevant file-list cells changed. */
  public void setHoverFile(File file) {
    if ( !isShowing()) {
      hoverFile = file;
      return;
    }
    if (hoverFile == null && file == null) {
      return;
    }
    if (hoverFile != null && hoverFile.equals(file)) {
      return;
    }
    File dir1 = null;
    if (hoverFile != null) {
      dir1 = hoverFile.getParentFile();
    }
    File dir2 = null;
    if (file != null) {
      dir2 = file.getParentFile();
    }
    if (currentDirectory != null && currentDirectory.equals(dir1)) {
      int idx = indexOfFile(hoverFile);
      if (idx >= 0) {
        fileList.repaint(fileList.getCellBounds(idx, idx));
      }
    }
    if (currentDirectory != null && currentDirectory.equals(dir2)) {
      int idx = indexOfFile(file);
      if (idx >= 0) {
        fileList.repaint(fileList.getCellBounds(idx, idx));
      }
    }
    hoverFile = file;
  }

  /** Share of its full size the panel is given when revealed in a split pane. */
  public double getMinRatio() {
    return 1.0;
  }

  /** Largest share of a split pane the panel takes when revealed. */
  public double getMaxRatio() {
    return (double) 0.5;
  }

  /** Computes a preferred height from controls plus the current list content. */
  public Dimension getBaseSize() {
    Dimension pref = getPreferredSize();
    int size = fileList.getModel().getSize();
    if (size > 0) {
      Point p = fileList.indexToLocation(size - 1);
      pref.height += (double) p.y;
      Rectangle r = fileList.getCellBounds(size - 1, size - 1);
      pref.height += r.getHeight();
    }
    Insets insets = listScroll.getInsets();
    pref.height += insets.top + insets.bottom + 2;
    return pref;
  }

  /** Refreshes popup menu UI after look-and-feel changes. */
  @Override
  public void updateUI() {
    super.updateUI();
    if (popupMenu != null) {
      SwingUtilities.updateComponentTreeUI(popupMenu);
    }
  }

  /** Prompts for a folder name and creates it beneath the current directory. */
  final void createNewFolder() {
    String name = Dialogs.promptInput(this, strings[9],
        strings[7], null, EnumSet.noneOf(FileDialogFlag.class),
        new NewFolderValidator(this)).getText();
    if (name == null || name.length() == 0) {
      return;
    }
    File f = new File(currentDirectory, name);
    if (f.isDirectory()) {
      Dialogs.showWarning(this, strings[12] + name + strings[10]);
    } else {
      if ( !f.mkdirs()) {
        Dialogs.showError(this, strings[11] + name + strings[8]);
      } else {
        refresh();
      }
    }
  }

  /** Resolves the default Home directory, preferring a native lookup when available. */
  private String getHomeDirectory() {
    if (OsDetector.isWindowsXpOrLater()) {
      try {
        return NativeEnvironment.getNativeString(strings[13]);
      } catch (NativeLoadException ex) {
        // The native lookup is optional; fall back to the Java property.
      }
    }
    String s = strings[15].length() == 0 ? "" : System.getProperty(strings[15]);
    statusLog += strings[14] + s + "\n";
    return s;
  }

  /** Deletes the files of the given list entries, asking first, and
   * lists the directory again. */
  private void deleteEntries(List entries) {
    if (entries.size() == 0) {
      return;
    }
    File[] files = new File[entries.size()];
    for (int i = 0; i < files.length; i++) {
      files[i] = FileListItem.getFile( (FileListItem) entries.get(i));
    }
    FileDeleter.deleteFiles(files, this, SwingUtilities.getWindowAncestor(this),
        new ProjectCloseListener(WindowManager.getInstance(), new boolean[1]));
    refresh();
  }

  static void deleteEntries(FileBrowserPanel panel, List entries) {
    panel.deleteEntries(entries);
  }

  /** Returns the list index of the entry for the given file, or -1. */
  private int indexOfFile(File file) {
    DefaultListModel model = (DefaultListModel) fileList.getModel();
    file = FileUtil.canonicalFileOf(file);
    for (int i = 0; i < model.getSize(); i++) {
      if (FileListItem.getCanonicalFile( (FileListItem) model.get(i)).equals(file)) {
        return i;
      }
    }
    return -1;
  }

  // First step of decoding a string constant: flips a single character.
  private static char[] toXorChars(String str) {
    char[] data = str.toCharArray();
    if (data.length == 1) {
      data[0] ^= (char) 41;
    }
    return data;
  }

  // Decodes a string constant with a five-byte repeating XOR key.
  private static String decodeString(char[] data) {
    for (int i = 0, end = data.length; i < end; i++) {
      char key;
      switch (i % 5) {
        case 0:
          key = (char) 18;
          break;
        case 1:
          key = (char) 60;
          break;
        case 2:
          key = (char) 105;
          break;
        case 3:
          key = (char) 25;
          break;
        default:
          key = (char) 41;
          break;
      }
      data[i] ^= key;
    }
    return new String(data).intern();
  }

}
