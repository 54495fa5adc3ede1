/*
 * Loads named entries from the files in a directory, where each entry's name is taken from the
 * first line of its file. Entries are ordered by an index file that lists one name per line, and
 * saveEntries writes that same format back from the current order. Files with a matching name
 * pattern that cannot be read, have no first line or repeat a name already loaded are deleted
 * while loading. The class also creates, or reuses, one ScratchFilePanel that shows the entries,
 * using the window that holds a given component as its parent.
 */
package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Holds the entries stored in a directory, ordered by an index file.
 *
 */
public class FileHistory {

   /**
    * List order is the display order and the order written to the index by saveEntries.
    */
   List entries = new ArrayList();
   /**
    * Maps each entry name to its entry, so a second file with the same name is rejected.
    */
   Map entriesByName = new HashMap();

   /**
    * Created on first use by showDialog or reshowDialog, then reused.
    */
   ScratchFilePanel dialog;

   HistoryOwner owner;
   /**
    * With a null directory, both loading and saving return at once.
    */
   File directory;

   // index file name, entry name prefix, entry name suffix and the argument
   // passed when an invalid entry is deleted
   private static String[] fileNames = {
      xorDecode(xorChars("")),
      xorDecode(xorChars("")),
      xorDecode(xorChars("")),
      xorDecode(xorChars(""))
   };

   public FileHistory(HistoryOwner nbj, File directory) {
      this.owner = nbj;
      this.directory = directory; // this can be null
      loadEntries();
   }

   private void loadEntries() {
      if (directory == null) {
         return;
      }

      // listFiles returns null when the path is not a readable directory. An empty directory also
      // returns before the index is read.
      File[] possibleEntries = directory.listFiles();
      if (possibleEntries == null || possibleEntries.length == 0)
         return;

      Map ordering = new HashMap();

      // load the index first, then sort the list
      FileReadResult result;
      result = FileUtil.readFile(new File(directory, fileNames[0]), CharsetUtil
            .getPreferredCharset());
      if (result.getLength() > 0) {
         String test = new String(result.getChars(), 0, result.getLength());
         // Each line's position becomes its sort key. If a name appears twice, put keeps the later
         // position, so lines a, b, a give a the key 2.
         String[] files = test.split("\n");

         for (int index = 0; index < files.length; index++) {
            ordering.put(files[index], index);
         }
      }

      for (int index = 0; index < possibleEntries.length; index++) {
         String name = possibleEntries[index].getName();
         // Both checks ignore case. Files that don't match are neither loaded nor deleted.
         if (StringUtils.startsWithIgnoreCase(name, fileNames[1])
               && StringUtils.endsWithIgnoreCase(name, fileNames[2])) {
            BufferedReader reader = null;
            // Cleared only when a new name is accepted. An empty file, a read error or a name
            // already seen leaves it true, so that file is deleted.
            boolean delete = true;
            try {
               reader = new BufferedReader(new InputStreamReader(
                  new FileInputStream(possibleEntries[index]), CharsetUtil.getPreferredCharset()));
               String test = reader.readLine();
               if (test != null && test.startsWith("")) {
                  // The name is the first line from its second character on, unescaped.
                  test = TabDelimitedStrings.unescape(test, 1, test.length());
                  if (!entriesByName.containsKey(test)) {
                     // potentially valid entry
                     Selection entry = new Selection(test, possibleEntries[index]);
                     entries.add(entry);
                     entriesByName.put(test, entry);
                     delete = false;
                  }
               }
            } catch (FileNotFoundException ex) {
               // ignored intentionally
            } catch (IOException ex) {
              // ignored intentionally
            }

            // invalid file
            if (delete) {
               FileUtil.deleteOrWarn(possibleEntries[index], fileNames[3]);
            }

            if (reader != null) {
               FileUtil.closeQuietly(reader);
            }
         }
      }

      if (ordering != null) {
         // Sorts the loaded entries by their positions from the index file.
         Collections.sort(entries, new MapOrderComparator(ordering));
      }
   }

   /**
    * Writes one name per line in list order, followed by a newline, which is the format
    * loadEntries splits on.
    */
   public void saveEntries() {
      if (directory == null) {
         return;
      }

      StringBuilder builder = new StringBuilder();
      for (int index = 0; index < entries.size(); index++) {
         builder.append(((Selection)entries.get(index)).getName());
         builder.append('\n');
      }

      FileUtil.writeFile(new File(directory, fileNames[0]), CharsetUtil.getPreferredCharset(), false,
         builder.toString());
   }

   /**
    * Builds the panel only when none exists. Its parent is the ancestor JFrame or JDialog, or a
    * null frame when the window is neither.
    */
   public void showDialog(Component component) {
      Window window = AwtSwingUtils
            .getAncestorWindowOrDefault(component);

      boolean exists = false;
      if (dialog == null) {
         if (window instanceof JFrame) {
            dialog = new ScratchFilePanel(this, (JFrame)window);
         } else if (window instanceof JDialog) {
            dialog = new ScratchFilePanel(this, (JDialog)window);
         } else {
            dialog = new ScratchFilePanel(this, (JFrame)null);
         }
      } else {
         exists = true;
      }

      dialog.display(component);
      if (exists)
         dialog.dispose();
   }

   /**
    * Reuses an existing panel by placing it relative to the component and showing it. A new panel
    * is stored in the field only after it has been shown.
    */
   public void reshowDialog(Component component) {
      Window window = AwtSwingUtils
            .getAncestorWindowOrDefault(component);

      if (dialog != null) {
         dialog.setLocationRelativeTo(component);
         dialog.setVisible(true);
      } else {
         // create new dialog
         ScratchFilePanel dialog;

         if (window instanceof JFrame) {
            dialog = new ScratchFilePanel(this, (JFrame)window);
         } else if (window instanceof JDialog) {
            dialog = new ScratchFilePanel(this, (JDialog)window);
         } else {
            dialog = new ScratchFilePanel(this, (JFrame)null);
         }

         dialog.setLocationRelativeTo(component);
         dialog.setVisible(true);
         this.dialog = dialog;
      }
   }

   /**
    * Builds a new Selection for each entry, so replacing array elements does not change the stored
    * list.
    */
   public Selection[] getEntries() {
      Selection[] result = new Selection[entries.size()];
      for (int index = 0; index < entries.size(); index++) {
         Selection entry = (Selection)entries.get(index);
         result[index] = new Selection(entry.getName(), Selection.getFile(entry));
      }

      return result;
   }

   // decodes the string constants
   private static char[] xorChars(String val) {
      char[] chars = val.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 's';
      }

      return chars;
   }

   private static String xorDecode(char[] xorChars) {
      for (int index = 0, len = xorChars.length; index < len; index++) {
         int key;
         switch (index % 5) {
            case 0:
               key = 104;
               break;
            case 1:
               key = 53;
               break;
            case 2:
               key = 58;
               break;
            case 3:
               key = 17;
               break;
            default:
               key = 115;
               break;
         }
         xorChars[index] ^= (char)key;
      }

      return new String(xorChars).intern();
   }
}
