/*
 * Holds a layout: a name, a description, a width and sections, each section a named list of
 * GenericLinkedView structure types. The XML constructor builds one section per matching child
 * element and turns each item element into a list, binary tree, array or hash table structure
 * type, chosen by the item's type text. Every tag name and default text comes from the strings
 * table, which is filled when the class is initialized.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.presentation.GenericLinkedView;

import org.w3c.dom.Element;

/**
 * Named lists of linked structure types, built with one default entry or read from XML.
 */
public class ViewLayoutSpec {

    /**
     * Lookup table for every tag name and default text; each entry passes through stringToChars
     * and then charsToString. Several indexes are shared across structure kinds: strings[31] and
     * strings[28] are read for list, binary tree and hash table items, and strings[30] and
     * strings[34] for array and hash table items. Changing one entry therefore changes every kind
     * that reads it.
     */
    private static String[] strings = { charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")),
            charsToString(stringToChars("")) };

    /**
     * Left null by the no-argument constructor, which sets only description, width and sections.
     */
    private String name;
    private String description;
    /**
     * Set to 14 by default; from XML it is whatever getChildIntegerOrZero returns for the width
     * tag.
     */
    private int width;
    private List sections; // of NamedItemList

    public ViewLayoutSpec() {
        description = strings[2];
        width = 14;
        sections = new ArrayList();
        final NamedItemList defaultList = new NamedItemList();
        NamedItemList.setName(defaultList, strings[1]);
        NamedItemList.setItems(defaultList, new ArrayList());
        // The single default entry passes an empty string as the fifth argument and null as the
        // last, as every parsed list item also does.
        NamedItemList.getItems(defaultList).add(new GenericLinkedView.ListStructureType(strings[6], strings[3], strings[5], strings[0], "", strings[4], null));
        sections.add(defaultList);
    }

    public ViewLayoutSpec(final Element element) throws XmlException {
        name = XmlUtil.getChildText(element, strings[14]);
        description = XmlUtil.getChildText(element, strings[9]);
        width = XmlUtil.getChildIntegerOrZero(element, strings[35]);
        sections = new ArrayList();
        // One NamedItemList per matching child element, in document order; an element with no such
        // children yields an empty sections list.
        final List<Element> listElements = (List<Element>) XmlUtil.getChildrenByTag(element, strings[8]);
        for (final Element listElement : listElements) {
            final NamedItemList itemList = new NamedItemList();
            NamedItemList.setName(itemList, XmlUtil.getChildText(listElement, strings[24]));
            NamedItemList.setItems(itemList, new ArrayList());
            final List<Element> itemElements = (List<Element>) XmlUtil.getChildrenByTag(listElement, strings[20]);
            for (final Element itemElement : itemElements) {
                // The type text selects one of four recognized kinds; an item matching none is
                // skipped by the continue below, leaving no entry and raising no error.
                final String type = XmlUtil.getChildText(itemElement, strings[19]);
                if (type.equals(strings[18])) {
                    NamedItemList.getItems(itemList).add(new GenericLinkedView.ListStructureType(XmlUtil.getChildText(itemElement, strings[32]), XmlUtil.getChildText(itemElement, strings[37]), XmlUtil.getChildText(itemElement, strings[17]), XmlUtil.getChildText(itemElement, strings[31]), "", XmlUtil.getChildText(itemElement, strings[28]), null));
                } else if (type.equals(strings[29])) {
                    // Binary tree items read eleven child texts, the most of any kind, and pass
                    // null last like the others.
                    NamedItemList.getItems(itemList).add(new GenericLinkedView.BinaryTreeStructureType(XmlUtil.getChildText(itemElement, strings[26]), XmlUtil.getChildText(itemElement, strings[11]), XmlUtil.getChildText(itemElement, strings[25]), XmlUtil.getChildText(itemElement, strings[31]), XmlUtil.getChildText(itemElement, strings[33]), XmlUtil.getChildText(itemElement, strings[15]), XmlUtil.getChildText(itemElement, strings[7]), XmlUtil.getChildText(itemElement, strings[28]), XmlUtil.getChildText(itemElement, strings[21]), XmlUtil.getChildText(itemElement, strings[12]), XmlUtil.getChildText(itemElement, strings[36]), null));
                } else if (type.equals(strings[23])) {
                    NamedItemList.getItems(itemList).add(new GenericLinkedView.ArrayStructureType(XmlUtil.getChildText(itemElement, strings[30]), XmlUtil.getChildText(itemElement, strings[10]), XmlUtil.getChildText(itemElement, strings[34]), XmlUtil.getChildText(itemElement, strings[16]), null));
                } else {
                    if (!type.equals(strings[27])) {
                        continue;
                    }
                    NamedItemList.getItems(itemList).add(new GenericLinkedView.HashTableStructureType(XmlUtil.getChildText(itemElement, strings[30]), XmlUtil.getChildText(itemElement, strings[34]), XmlUtil.getChildText(itemElement, strings[22]), XmlUtil.getChildText(itemElement, strings[13]), XmlUtil.getChildText(itemElement, strings[31]), XmlUtil.getChildText(itemElement, strings[33]), XmlUtil.getChildText(itemElement, strings[28]), null));
                }
            }
            // Each list is added after all its items, even when none was recognized, so a section
            // can be empty.
            sections.add(itemList);
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Returns the internal list itself, so changes made by a caller show up in this spec.
     */
    public List getSections() {
        return sections;
    }

    /**
     * Only a one-character input is changed, XORed with ']'.
     */
    private static char[] stringToChars(final String source) {
        final char[] chars = source.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= ']';
        }
        return chars;
    }

    /**
     * Keys cycle by position modulo 5 through 'E', 'e', '"', 'H' and ']'. For example, position 8
     * gives 8 % 5 = 3 and key 'H'. The result is interned.
     */
    private static String charsToString(final char[] chars) {
        int len;
        for (int length = chars.length, i = 0; length > (len = i); ++i) {
            final char ch = chars[i];
            int key = 0;
            keySelection:
            {
                switch (len % 5) {
                    case 0: {
                        key = 'E';
                        break keySelection;
                    }
                    case 1: {
                        key = 'e';
                        break keySelection;
                    }
                    case 2: {
                        key = '"';
                        break keySelection;
                    }
                    case 3: {
                        key = 'H';
                        break keySelection;
                    }
                    default: {
                        key = ']';
                        break keySelection;
                    }
                }
            }
            chars[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
