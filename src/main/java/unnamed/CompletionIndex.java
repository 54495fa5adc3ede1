package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Provides completion suggestions made of built-in seed entries, recently
 * used entries and frequently used entries.
 *
 */
public class CompletionIndex implements ItemLookup {

   private static Map suggestions;
   private static String[][] seedEntries = new String[][] {
      new String[]{xorDecode(xorChars("")),
         xorDecode(xorChars(""))},
      new String[]{xorDecode(xorChars("")),
         xorDecode(xorChars("")),
         xorDecode(xorChars(""))},
      new String[]{xorDecode(xorChars("")),
         xorDecode(xorChars("")),
         xorDecode(xorChars(""))},
      new String[]{xorDecode(xorChars("")),
         ""},
      new String[]{xorDecode(xorChars("")),
         xorDecode(xorChars(""))},
      new String[]{xorDecode(xorChars("")),
         xorDecode(xorChars(""))},
      new String[]{xorDecode(xorChars("")),
         xorDecode(xorChars(""))},
      new String[]{xorDecode(xorChars("")),
         ""},
      new String[]{xorDecode(xorChars("")),
         ""},
      new String[]{xorDecode(xorChars("")),
         ""},

   };

   static {
      // maps each seed key to the rest of its entry
      suggestions = new HashMap();

      for (int index = 0; index < seedEntries.length; index++) {
         String[] entries = seedEntries[index];
         String key = entries[0];

         List list = new ArrayList(entries.length - 1);
         for (int index2 = 1; index2 < entries.length; index2++) {
            list.add(entries[index2]);
         }

         suggestions.put(key, list);
      }
   }

   // recently used items per input, at most 10 per input; the oldest inputs
   // are dropped once more than 25 are tracked
   private Map recentUsed = new HashMap();

   // frequently used items per input, at most 10 per input
   private Map frequentUsed = new HashMap();

   private Queue recentKeys = new LinkedList();

   private static String placeholder = xorDecode(xorChars(""));

   /**
    * Indexes an entry (or updates its recency).
    */
   public synchronized void recordRecent(String backingValue,
            String qualifiedName) {
      addToHistory(recentUsed, recentKeys, backingValue,
         qualifiedName);
   }

   /**
    * Indexes a frequently used entry.
    */
   public synchronized void recordFrequent(String backingValue,
            String qualifiedName) {
      addToHistory(frequentUsed, null, backingValue, qualifiedName);
   }

   /**
    * Removes a frequently used entry from the list.
    */
   public synchronized void forgetFrequent(String backingValue,
            String qualifiedName) {
      List items = (List)frequentUsed.get(backingValue);
      if (items == null) {
         return; // nothing to clear
      }

      items.remove(qualifiedName);
   }

   /**
    * Clears all of the frequently used items.
    */
   public synchronized void clearFrequent() {
      frequentUsed.clear();
   }

   private void addToHistory(Map backing, Queue keys, Object keyName,
            String qualifiedName) {
      if (keys != null) {
         if (keys.size() > 25) {
            backing.remove(keys.remove());
         }
      }

      List items = (List)backing.get(keyName);
      if (items == null) {
         // setup new key, value pair
         items = new ArrayList();
         items.add(qualifiedName);
         backing.put(keyName, items);
         if (keys != null) {
            keys.add(keyName);
         }
      } else {

         // insert at front of list
         items.remove(qualifiedName);
         items.add(0, qualifiedName);

         // clear if needed
         if (items.size() > 10) {
            items.remove(items.size() - 1);
         }
      }
   }

   /**
    * Finds all suggestions for the given value.
    */
   public synchronized List find(String backingValue) {
      return collectSuggestions(backingValue);
   }

   /**
    * Creates the list of suggestions
    */
   private List collectSuggestions(String backingValue) {
      List suggestions = seedSuggestions(backingValue);

      // add items from recent usage for a particular input
      List recents = (List)recentUsed.get(backingValue);
      for (int index = 0; recents != null && index < recents.size()
               && suggestions.size() < 10; index++) {
         String test = (String)recents.get(index);
         if (suggestions.contains(test) == false) {
            suggestions.add(test);
         }
      }

      // add items from the frequently used entries
      List frequent = (List)frequentUsed.get(backingValue);
      for (int index = 0; frequent != null && index < frequent.size()
               && suggestions.size() < 25; index++) {
         String test = (String)frequent.get(index);
         if (suggestions.contains(test) == false) {
            suggestions.add(test);
         }
      }

      return suggestions;
   }

   /**
    * Finds seed suggestions for the given value.
    */
   private List seedSuggestions(String val) {
      List list = new ArrayList();

      List suggestions1 = (List)suggestions.get(val);

      if (suggestions1 != null) {
         list.addAll(suggestions1);
      }

      // add the placeholder if there is no seed entry or the value has a '.'
      if ((suggestions1 == null || val.indexOf('.') >= 0)
               && list.contains(placeholder) == false) {
         list.add(placeholder);
      }

      return list;
   }

   // decodes the string constants
   private static char[] xorChars(String val) {
      char[] chars = val.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= '\u001C';
      }

      return chars;
   }

   private static String xorDecode(char[] xorChars) {
      for (int index = 0, len = xorChars.length; index < len; index++) {
         int key;
         switch (index % 5) {
            case 0:
               key = 52;
               break;
            case 1:
               key = 87;
               break;
            case 2:
               key = 47;
               break;
            case 3:
               key = 114;
               break;
            default:
               key = 28;
               break;
         }
         xorChars[index] ^= (char)key;
      }

      return new String(xorChars).intern();
   }
}
