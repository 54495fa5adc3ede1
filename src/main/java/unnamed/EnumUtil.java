/*
 * Helpers for enums whose constants implement ChangeNotifier or EnumDefault. They look constants
 * up by index, ID or label with a fallback, convert between EnumSets and bit masks built from each
 * constant's index, and write a set as XML elements.
 */
package unnamed;

import java.util.EnumSet;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EnumUtil
{
  /**
   * Linear search over the constants that returns the first whose index matches, or defaultValue.
   * The class must be an enum implementing ChangeNotifier, or the array cast fails.
   */
  public static ChangeNotifier findByIndex(Class e_nclass,
      int index,
      ChangeNotifier defaultValue)
  {
    ChangeNotifier[] values = (ChangeNotifier[]) e_nclass
        .getEnumConstants();
    for (int i = 0; i < values.length; i++) {
      if (values[i].getIndex() == index) {
        return values[i];
      }
    }
    return defaultValue;
  }

  public static ChangeNotifier findById(Class clazz, String id,
      ChangeNotifier defaultEnum)
  {
    ChangeNotifier[] values = (ChangeNotifier[]) clazz.getEnumConstants();
    for (int i = 0; i < values.length; i++) {
      // A null id never equals an ID, so it yields the default.
      if (values[i].getID().equals(id)) {
        return values[i];
      }
    }
    return defaultEnum;
  }

  /**
   * Indexes are ORed together, so they act as bits; for example, indexes 1 and 4 give 5, and an
   * empty set gives 0.
   */
  public static int toIndex(EnumSet set)
  {
    int result = 0;
    Iterator it = set.iterator();
    while (it.hasNext()) {
      ChangeNotifier func = (ChangeNotifier) it.next();
      result |= func.getIndex();
    }
    return result;
  }

  public static EnumSet toEnumSet(Class clazz, int flags)
  {
    EnumSet set = EnumSet.noneOf(clazz);
    Enum[] values = (Enum[]) clazz.getEnumConstants();
    for (int i = 0; i < values.length; i++) {
      // A constant is added when any bit of its index is set in flags. With flags 5, constants
      // with indexes 1 and 4 are added, while one with index 0 never is.
      if ((((ChangeNotifier) values[i]).getIndex() & flags) != 0) {
        set.add(values[i]);
      }
    }
    return set;
  }

  public static EnumDefault findByLabel(Class clazz, String id,
      EnumDefault defaultEnum)
  {
    EnumDefault[] values = (EnumDefault[]) clazz.getEnumConstants();
    for (int i = 0; i < values.length; i++) {
      if (values[i].getLabel().equals(id)) {
        return values[i];
      }
    }
    return defaultEnum;
  }

  public static void appendFlags(Document owner, Element parent,
      EnumSet set, String label)
  {
    // An empty set adds nothing, not even the label element.
    if (set.size() > 0) {
      Element attrElem = owner.createElement(label);
      Iterator it = set.iterator();
      while (it.hasNext()) {
        ChangeNotifier item = (ChangeNotifier) it.next();
        // Each member becomes an empty child element named by its ID.
        Element el = owner.createElement(item.getID());
        attrElem.appendChild(el);
      }
      parent.appendChild(attrElem);
    }
  }

  public static void appendComplement(Document owner, Element parent,
      EnumSet set, String label)
  {
    // Writes the constants missing from the set, under the same label.
    appendFlags(owner, parent, EnumSet.complementOf(set), label);
  }
}
