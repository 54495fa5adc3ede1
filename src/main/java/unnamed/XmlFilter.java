/*
 * SAX filter that records where each element starts. Once the parser has supplied a Locator, every
 * startElement is forwarded with one extra attribute whose value is the locator's position as
 * "line:column". Elements reported before any locator is set pass through unchanged. The extra
 * attribute's local name, qualified name and type come from a static table built at class load,
 * and its namespace comes from XmlUtil.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.Attributes2Impl;
import org.xml.sax.helpers.XMLFilterImpl;

class XmlFilter extends XMLFilterImpl {
    private Locator locator;
    /**
     * Built once at class load; indexes 0, 2 and 1 become the local name, the qualified name and
     * the type of the added attribute.
     */
    private static String[] attrNames = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    XmlFilter(XMLReader reader) {
        super(reader);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        super.setDocumentLocator(locator);
        // Kept so that startElement can read the current position; the superclass still receives
        // the locator.
        this.locator = locator;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
        if (this.locator == null) {
            super.startElement(uri, localName, qName, attrs);
        } else {
            String position = String.valueOf(this.locator.getLineNumber()) + ':' + this.locator.getColumnNumber();
            // SAX Attributes has no mutators, so the incoming attributes are copied and the new
            // attribute is added to the copy.
            Attributes2Impl newAttrs = new Attributes2Impl(attrs);
            newAttrs.addAttribute(XmlUtil.namespaceUri, attrNames[0], attrNames[2], attrNames[1], position);
            super.startElement(uri, localName, qName, newAttrs);
        }
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-character input gets this extra XOR.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '&');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // Each char is XORed with a key picked by its index mod 5, and the result is interned.
        for (int index = 0; index < chars.length; ++index) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 38;
            }
            chars[index] = (char) (chars[index] ^ key);
        }

        return new String(chars).intern();
    }
}
