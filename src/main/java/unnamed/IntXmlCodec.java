/*
 * Writes and reads one integer option value in a DOM element under this option's label. For kind 2
 * the value is split into three 8-bit components inside a child element, and on reading it is
 * rebuilt with Preferences.packRgb; every other kind is stored as a single integer child element.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class IntXmlCodec extends BaseOption {
    public int defaultValue;
    public int maxValue;

    IntXmlCodec(String key, String tag, int index, int defaultValue, int maxValue, char kind, int category, int flags) {
        super('i', key, tag, kind, category, flags, index);
        this.defaultValue = defaultValue;
        this.maxValue = maxValue;
    }

    // Kind 2 stores the value as separate red, green and blue child elements.
    @Override
    public void writeValue(Document document, Element element, Object value) {
        // The value must be an Integer, and any other type fails with ClassCastException; for
        // example 0x12AB34 writes 18, 171 and 52, and bits above the low 24 are dropped by the
        // masks.
        int intValue = ((Integer)value).intValue();
        Element child;
        if (this.kind == 2) {
            child = document.createElement(this.label);
            XmlUtil.appendIntElement(document, child, "", intValue >> 16 & 255);
            XmlUtil.appendIntElement(document, child, "", intValue >> 8 & 255);
            XmlUtil.appendIntElement(document, child, "", intValue & 255);
            element.appendChild(child);
        } else {
            XmlUtil.appendIntElement(document, element, this.label, intValue);
        }

    }

    @Override
    public Object readValue(Element element) throws XmlException {
        if (this.kind == 2) {
            Element child = XmlUtil.getSingleChild(element, this.label, false);
            // An absent child element yields null rather than a number.
            if (child == null) {
                return null;
            } else {
                int red = XmlUtil.getChildIntegerOrZero(child, "");
                int green = XmlUtil.getChildIntegerOrZero(child, "");
                int blue = XmlUtil.getChildIntegerOrZero(child, "");
                int combined = Preferences.packRgb(red, green, blue);
                return combined;
            }
        } else {
            // Other kinds read the labelled child and fall back to 0 when it is absent.
            return XmlUtil.getChildIntegerOrDefault(element, this.label, false, 0);
        }
    }
}
