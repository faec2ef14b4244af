/*
 * Parses an XML string into a DOM Document and reads element text from it. parseDocument logs and
 * returns null on any parse or setup failure, and the text readers return "" rather than null when
 * a node or its text is missing.
 */
package app.net;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlParser {

	// constructor
	public XmlParser() {

	}

	public Document parseDocument(String xml) {
		String exceptionString = "";
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		// Entity references are kept as nodes instead of being replaced by their text.
		docBuilderFactory.setExpandEntityReferences(false);
		try {
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			InputSource inputSource = new InputSource();
			inputSource.setCharacterStream(new StringReader(xml));
			return docBuilder.parse(inputSource);
		} catch (ParserConfigurationException e) {
			exceptionString = e.getMessage();
		} catch (SAXException e) {
			exceptionString = e.getMessage();
		} catch (IOException e) {
			exceptionString = e.getMessage();
		}
		Log.e("Error: ", exceptionString);

		return null;
	}

	public final String getNodeText(Node node) {
		String nodeText = "";
		if( node != null) {
			if(node.hasChildNodes()) {
				Node child = node.getFirstChild();
				while (child != null) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						// Only the first direct text child is taken: for <a>x<b/>y</a> the result
						// is x, and a whitespace-only text node also counts.
						nodeText = child.getNodeValue();
						break;
					}

					child = child.getNextSibling();
				}
			}
		}
		return nodeText;
	}

	public String getChildText( Element element, String name ) {
		// getElementsByTagName searches all descendants in document order; item(0) is null when
		// none match, which gives "".
		return getNodeText( element.getElementsByTagName(name).item(0));
	}

	/** Same as getChildText: text of the first descendant named name, "" when there is none. */
	public String getValue( Element element, String name ) {
		return getChildText( element, name );
	}

	/** Same as parseDocument. */
	public Document getDocument(String xml) {
		return parseDocument(xml);
	}
}
