/*
 * Reads and writes XML documents through the standard DOM, SAX and transform APIs. Reading helpers
 * find child elements by tag, accepting only elements with no namespace or with namespaceUri. They
 * convert the text to strings, integers, booleans or dimensions, and throw XmlException, with the
 * element's recorded position, when a value is missing, repeated or malformed. Writing helpers
 * append text, boolean, integer, rectangle and dimension elements, skipping null values and empty
 * tags. serialize turns a document back into text, and parseFile builds a DOM through one of two
 * parsers, chosen once at class load.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Utility class to simplify XML operations.
 */
final public class XmlUtil {
	/**
	 * The namespace accepted by getChildrenByTag and used for the position attribute that
	 * formatPosition reads and removeNamespaceAttributes strips.
	 */
	static String namespaceUri = decode(toXorChars(""));

	/**
	 * Read once when the class loads, so changing the system property later does not switch
	 * parsers.
	 */
	private static boolean useDomParser =
			System.getProperties().getProperty(decode(toXorChars("")), "").startsWith(decode(toXorChars("")));

	private XmlUtil() {}

	public static String getNamespaceUri() {
		return namespaceUri;
	}

	/**
	 * Verifies the tag of the root element of the document, and returns a reference to it.
	 *
	 * @exception XmlException
	 *     Thrown if the root element does not have the given tag name.
	 */
	public static Element requireRootElement(Document document, String rootTagName)
		throws XmlException
	{
		Element root = document.getDocumentElement();
		// getTagName returns the qualified name, so a prefixed root matches only a prefixed
		// rootTagName.
		if (!rootTagName.equals(root.getTagName())) {
			throw new XmlException(strings[3] + rootTagName + strings[5] + strings[6] + root.getTagName() +
				"" + formatPosition(root) + "");
		}
		return root;
	}

	/**
	 * Returns the single child element of the given element parent matching the given tagName, or
	 * null if required is false and there is no such child.
	 */
	public static Element getSingleChild(Element parent, String tagName, boolean required)
		throws XmlException
	{
		List children = getChildrenByTag(parent, tagName);
		// No match with required false returns null. No match with required true throws. Two or
		// more matches always throw, whatever required is, and the message gets an extra part for
		// the many-matches case.
		if (children.size() != 1) {
			if (required || children.size() > 0) {
				throw new XmlException(strings[12] + tagName + strings[11] +
					parent.getNodeName() + ((children.size() > 1) ? strings[10] : "") +
					formatPosition(parent) + "");
			}
			return null;
		}
		return (Element)children.get(0);
	}

	/**
	 * Ensures that there is exactly one child of the given element parent with the given tagName,
	 * and returns a reference to it.
	 *
	 * @exception XmlException
	 *     Thrown if there is not exactly one child of parent with the given tagName.
	 */
	public static Element requireChild(Element parent, String tagName)
		throws XmlException
	{
		return getSingleChild(parent, tagName, true);
	}

	/**
	 * Returns the list of child elements with the given tag name.
	 */
	public static List getChildrenByTag(Element parent, String tagRequired) {
		List result = new ArrayList();
		// Walks only direct children, so nested elements with the same tag are not found.
		// Non-element nodes such as text and comments are skipped.
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				Element element = (Element)child;
				if (tagRequired.equals(element.getTagName())) {
					String namespace = element.getNamespaceURI();
					// An element in any other namespace is ignored even when its tag matches.
					if ((namespace == null) || namespaceUri.equals(namespace)) {
						result.add(element);
					}
				}
			}
		}

		return result;
	}

	public static String getChildTextOrDefault(Element parent, String tagName,
		boolean required, String dflt)
		throws XmlException
	{
		Element child = getSingleChild(parent, tagName, required);
		if (child == null) {
			return dflt;
		}
		// getTextContent joins the text of all descendants without trimming. A null result falls
		// back to dflt.
		String result = child.getTextContent();
		return (result != null) ? result : dflt;
	}

	public static String getChildText(Element parent, String tagName)
		throws XmlException
	{
		return getChildTextOrDefault(parent, tagName, true, null);
	}

	public static Integer getChildInteger(Element parent, String tagName, boolean required)
		throws XmlException
	{
		Element child = getSingleChild(parent, tagName, required);
		if (child == null) {
			return null;
		}
		String text = child.getTextContent();
		if (text == null) {
			return null;
		}
		try {
			// The text is not trimmed, so a value with surrounding whitespace or line breaks fails
			// here and becomes an XmlException.
			return Integer.valueOf(text);
		}
		catch (NumberFormatException nfe) {
			throw new XmlException(strings[3] + tagName + strings[4] +
				formatPosition(child) + "");
		}
	}

	public static Integer getChildIntegerOrDefault(Element parent, String tagName,
		boolean required, int dflt)
		throws XmlException
	{
		Integer result = getChildInteger(parent, tagName, required);
		// The int default is boxed when the child is absent and not required, or its text is null.
		return (result == null) ? dflt : result;
	}

	public static Integer getChildIntegerOrZero(Element parent, String tagName)
		throws XmlException
	{
		// Because required is true, an absent child throws instead of giving 0. The 0 applies only
		// when getChildInteger returns null for a present child.
		return getChildIntegerOrDefault(parent, tagName, true, 0);
	}

	public static Dimension getChildDimension(Element parent, String tagName, boolean required)
		throws XmlException
	{
		Dimension dim;
		Element child = getSingleChild(parent, tagName, required);
		// An absent, optional child gives null rather than a zero-sized Dimension.
		if (child == null) {
			dim = null;
		}
		else {
			int w = getChildIntegerOrDefault(child, "", true, 0);
			int h = getChildIntegerOrDefault(child, "", true, 0);
			dim = new Dimension(w, h);
		}
		return dim;
	}

	public static Boolean getChildBoolean(Element parent, String tagName, boolean required)
		throws XmlException
	{
		Element child = getSingleChild(parent, tagName, required);
		if (child == null) {
			return null;
		}
		String text = child.getTextContent();
		// Matching ignores case but not whitespace, and uses the same two tokens that
		// appendBooleanElement writes, so written values read back. Any other text throws.
		if (text.equalsIgnoreCase(strings[7])) {
			return Boolean.TRUE;
		}
		if (text.equalsIgnoreCase(strings[9])) {
			return Boolean.FALSE;
		}
		throw new XmlException(strings[3] + tagName + strings[8] + formatPosition(child) + "");
	}

	public static boolean getChildBooleanOrDefault(Element parent, String tagName,
		boolean required, boolean dflt)
		throws XmlException
	{
		Boolean result = getChildBoolean(parent, tagName, required);
		return (result == null) ? dflt : result.booleanValue();
	}

	public static boolean getChildBooleanOrTrue(Element parent, String tagName)
		throws XmlException
	{
		// With required set, getSingleChild throws for an absent child, so the true default never
		// comes into play for a missing element.
		return getChildBooleanOrDefault(parent, tagName, true, true);
	}

	/**
	 * Creates a new element with the given tag, containing the
	 * given text (if not null), and attaches it to the given parent element.
	 */
	public static void appendTextElement(Document document, Element parent,
			String tag, String text) {
		// Null text adds nothing. Empty text still produces an element with an empty text node,
		// unlike appendNonEmptyTextElement.
		if (text == null) {
			return;
		}
		// An empty tag is skipped silently rather than passed to createElement.
		if (tag.length() == 0) return;
		Element element = document.createElement(tag);
		Text textNode = document.createTextNode(text);
		element.appendChild(textNode);
		parent.appendChild(element);
	}

	/**
	* Creates a new element with the given tag, containing the
	* given text (if nonempty), and attaches it to the given parent element.
	*/
	public static void appendNonEmptyTextElement(Document document, Element parent,
			String tag, String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		if (tag.length() == 0) return;
		Element element = document.createElement(tag);
		Text textNode = document.createTextNode(text);
		element.appendChild(textNode);
		parent.appendChild(element);
	}

	public static void appendBooleanElement(Document document, Element parent,
		String tag, boolean value) {

		if (tag.length() == 0) return;
		Element element = document.createElement(tag);
		// Writes the same tokens that getChildBoolean accepts.
		Text textNode = document.createTextNode(value ? strings[7] : strings[9]);
		element.appendChild(textNode);
		parent.appendChild(element);
	}

	public static void appendIntElement(Document document, Element parent,
			String tag, int value) {
		if (tag.length() == 0) return;
		Element element = document.createElement(tag);
		Text textNode = document.createTextNode(Integer.toString(value));
		element.appendChild(textNode);
		parent.appendChild(element);
	}

	public static void appendRectangle(Document document, Element parent,
		String tag, Rectangle rect) {
	if (rect == null) {
		return;
	}
	if (tag.length() == 0) return;
	// The child values are attached to the new element before it joins the parent. A null
	// rectangle adds nothing.
	Element rectElement = document.createElement(tag);
	appendTextElement(document, rectElement, "", Integer.toString(rect.x));
	appendTextElement(document, rectElement, "", Integer.toString(rect.y));
	appendTextElement(document, rectElement, "", Integer.toString(rect.width));
	appendTextElement(document, rectElement, "", Integer.toString(rect.height));
	parent.appendChild(rectElement);
	}

	public static void appendDimension(Document document, Element parent,
		String tag, Dimension dim) {
	if (dim == null) {
		return;
	}
	if (tag.length() == 0) return;
	// Same pattern as appendRectangle, with only width and height.
	Element dimElement = document.createElement(tag);
	appendTextElement(document, dimElement, "", Integer.toString(dim.width));
	appendTextElement(document, dimElement, "", Integer.toString(dim.height));
	parent.appendChild(dimElement);
	}

	/**
	 * On failure it stores the exception message in fatalMessage[0], prints the stack trace and
	 * returns null. Callers must pass an array with at least one slot.
	 */
	public static String serialize(Document document, int indent, boolean printXmlDeclaration,
			String[] fatalMessage) {

		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer;
		try {
			transformer = transformerFactory.newTransformer();
		}
		catch (TransformerConfigurationException tce) {
			fatalMessage[0] = tce.getMessage();
			tce.printStackTrace();
			return null;
		}
        // Each output property is set only when its name string is non-empty. A negative indent
        // switches indentation off and leaves the indent amount unset.
        if (strings[14].length() > 0) transformer.setOutputProperty(strings[14],
        	printXmlDeclaration ? strings[17] : strings[18]);
        if (strings[16].length() > 0) transformer.setOutputProperty(strings[16],
			(indent >= 0) ? strings[17] : strings[18]);
		if (indent >= 0 && strings[15].length() > 0) {
			transformer.setOutputProperty(strings[15],
				String.valueOf(indent));
		}

        // The transformer writes into this in-memory writer, whose contents are returned.
        StringWriter writer = new StringWriter();
        StreamResult streamResult =  new StreamResult(writer);
        DOMSource source = new DOMSource(document);

        try {
			transformer.transform(source, streamResult);
		}
		catch (TransformerException tre) {
			fatalMessage[0] = tre.getMessage();
			tre.printStackTrace();
			return null;
		}

        return writer.toString();
	}

	/**
	 * Parses the given file and returns the resulting node, or null if the
	 * parse fails.
	 *
	 * @param projectFile The file to parse.
	 * @param fatalMessage Receives in its first entry a message describing
	 * any error that happens.
	 */
	public static Node parseFile(File projectFile, String[] fatalMessage) {
		// The DOM path is namespace aware and turns off loading of external general and parameter
		// entities. Each failure leaves its message in fatalMessage[0] and returns null.
		if (useDomParser) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder;
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				builder = factory.newDocumentBuilder();
			}
			catch (ParserConfigurationException pce) {
				fatalMessage[0] = pce.getMessage();
				return null;
			}
			try {
				return builder.parse(projectFile);
			}
			catch (SAXException saxException) {
				fatalMessage[0] = saxException.getMessage();
				return null;
			}
			catch (FileNotFoundException fnfe) {
				fatalMessage[0] = strings[13];
				return null;
			}
			catch (IOException ioException) {
				fatalMessage[0] = ioException.getMessage();
				return null;
			}
		}
		else {
			// The SAX path turns off the same entity features on the reader and wraps it in
			// XmlFilter. It reads the file in the preferred charset and runs an identity transform
			// into a DOMResult.
			XMLReader reader;
			try {
				reader = XMLReaderFactory.createXMLReader();
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException saxException) {
				fatalMessage[0] = saxException.getMessage();
				return null;
			}
			XmlFilter xmlFilter = new XmlFilter(reader);
			InputSource inputSource;
			try {
				inputSource = new InputSource(
					new InputStreamReader(new FileInputStream(projectFile), CharsetUtil.getPreferredCharset()));
			}
			catch (FileNotFoundException fnfe) {
				fatalMessage[0] = strings[13];
				return null;
			}
			SAXSource source = new SAXSource(xmlFilter, inputSource);
			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer transformer;
			try {
				transformer = transFactory.newTransformer();
			}
			catch (TransformerConfigurationException tce) {
				fatalMessage[0] = tce.getMessage();
				return null;
			}
			DOMResult result = new DOMResult();
			try {
				transformer.transform(source, result);
			}
			catch (TransformerException transErr) {
				fatalMessage[0] = transErr.getMessage();
				return null;
			}
			// The node here is the document that the transformer built.
			return result.getNode();
		}
	}

	/**
	 * Returns a string describing the position attached to the element.
	 * Returns the empty string if the given element does not have a
	 * valid position attached to it.
	 */
	public static String formatPosition(Element element) {
		// getAttributeNS returns an empty string when the attribute is absent. Any value that does
		// not split into exactly two integers also yields an empty string, so error messages just
		// omit the position.
		String position = element.getAttributeNS(namespaceUri, strings[2]);
		if (position.length() == 0) {
			return "";
		}
		String[] split = position.split("");
		if (split.length != 2) {
			return "";
		}
		try {
			int line = Integer.parseInt(split[0]);
			int column = Integer.parseInt(split[1]);
			return strings[1] + line + strings[0] + column;
		}
		catch (NumberFormatException nfe) {
			return "";
		}
	}

	/**
	 * Produces a deep copy of the children of the source element,
	 * then inserts those copies into the destination element.
	 */
	public static void importChildren(Element source, Element destination, Document doc) {
		// The deep copy is created in doc but never attached itself; only its children are moved
		// into destination.
		Node importedSourceNode = doc.importNode(source, true);
		NodeList children = importedSourceNode.getChildNodes();
		// Appending moves each child out of the live list, so always take the first one.
		while (children.getLength() > 0) {
			Node child = children.item(0);
			destination.appendChild(child);
		}
	}

	public static void removeNamespaceAttributes(Document document) {
		NodeList elements = document.getElementsByTagName("");
		// Removing an attribute does not change which elements the list holds, so the index loop
		// visits each one once.
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element)elements.item(i);
			element.removeAttributeNS(namespaceUri, strings[2]);
		}
	}

	/**
	 * Static fields initialize in textual order, so namespaceUri and useDomParser, above, cannot
	 * read this array and call decode directly instead.
	 */
	private static String[] strings = {
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars(""))
	};

	private static char[] toXorChars(String word) {
		char[] key = word.toCharArray();
		if (key.length == 1) {
			key[0] ^= 26;
		}
		return key;
	}

	/**
	 * XORs each character with a key that repeats every five positions, then interns the result.
	 * toXorChars has already XORed any single-character input with one extra value.
	 */
	private static String decode(char[] key) {
		for (int i = 0, len = key.length; i < len; i++) {
			int keyPart = 0;
			switch (i % 5) {
				case 0: keyPart = 'u'; break;
				case 1: keyPart = ' '; break;
				case 2: keyPart = 'e'; break;
				case 3: keyPart = 'e'; break;
				case 4: keyPart = 26; break;
			}
			key[i] ^= keyPart;
		}
		return (new String(key)).intern();
	}
}
