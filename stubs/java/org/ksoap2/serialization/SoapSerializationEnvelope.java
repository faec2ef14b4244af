// Stand-in for ksoap2-android org.ksoap2.serialization.SoapSerializationEnvelope (not served as a usable jar):
// writes the SOAP 1.1 request for bodyOut and reads the answer's body (DOM) into bodyIn.
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET style: the method's children are unqualified elements in the method's namespace. */
    public boolean dotNet;
    /** When true no xsi:type attributes are written. */
    public boolean implicitTypes;
    private boolean addAdornments = true;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setAddAdornments(boolean addAdornments) {
        this.addAdornments = addAdornments;
    }

    /** The result: property 0 of the answer's body object; a fault in the answer is thrown. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (bodyIn instanceof SoapObject) {
            SoapObject so = (SoapObject) bodyIn;
            return so.getPropertyCount() == 0 ? null : so.getProperty(0);
        }
        return null;
    }

    /** The request document for bodyOut. */
    public String toXml() {
        StringBuilder sb = new StringBuilder();
        // The version given to the constructor is not consulted, so every version gets the SOAP
        // 1.1 envelope and encoding namespaces. ksoap2 writes the SOAP 1.2 namespaces for VER12.
        sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(ENV).append("\">")
                .append("<v:Header /><v:Body>");
        if (bodyOut instanceof SoapObject) {
            SoapObject so = (SoapObject) bodyOut;
            sb.append('<').append(so.getName());
            if (so.getNamespace() != null && so.getNamespace().length() > 0) {
                sb.append(" xmlns=\"").append(escape(so.getNamespace())).append('"');
            }
            if (addAdornments) {
                sb.append(" id=\"o0\" c:root=\"1\"");
            }
            sb.append('>');
            writeProperties(sb, so);
            sb.append("</").append(so.getName()).append('>');
        }
        return sb.append("</v:Body></v:Envelope>").toString();
    }

    private void writeProperties(StringBuilder sb, SoapObject so) {
        for (int i = 0; i < so.getPropertyCount(); i++) {
            String name = so.getPropertyName(i);
            Object value = so.getProperty(i);
            sb.append('<').append(name);
            if (!dotNet && so.getNamespace() != null) {
                sb.append(" xmlns=\"\"");
            }
            if (value == null) {
                sb.append(" i:nil=\"true\" />");
                continue;
            }
            if (!implicitTypes && !(value instanceof SoapObject)) {
                sb.append(" i:type=\"d:").append(xsdType(value)).append('"');
            }
            sb.append('>');
            if (value instanceof SoapObject) {
                writeProperties(sb, (SoapObject) value);
            } else {
                sb.append(escape(value.toString()));
            }
            sb.append("</").append(name).append('>');
        }
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Double) return "double";
        if (value instanceof Float) return "float";
        return "string";
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Reads the answer: a Fault becomes a SoapFault in bodyIn, otherwise the body's first element a SoapObject. */
    public void parse(byte[] xml) throws IOException, XmlPullParserException {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (org.xml.sax.SAXException | javax.xml.parsers.ParserConfigurationException e) {
            throw new XmlPullParserException(e.getMessage());
        }
        Element body = null;
        for (Element e = firstElement(doc.getDocumentElement()); e != null; e = nextElement(e)) {
            // Body is matched by its local name alone, in any namespace, and a later match
            // replaces an earlier one. ksoap2 requires the Envelope and Body elements in its
            // version's envelope namespace.
            if ("Body".equals(localName(e))) {
                body = e;
            }
        }
        if (body == null) {
            throw new XmlPullParserException("no SOAP Body in answer");
        }
        Element first = firstElement(body);
        if (first == null) {
            bodyIn = null;
        } else if ("Fault".equals(localName(first))) {
            SoapFault fault = new SoapFault(childText(first, "faultcode"), childText(first, "faultstring"));
            fault.faultactor = childText(first, "faultactor");
            fault.detail = childText(first, "detail");
            bodyIn = fault;
        } else {
            bodyIn = toObject(first);
        }
    }

    private static SoapObject toObject(Element e) {
        SoapObject so = new SoapObject(e.getNamespaceURI(), localName(e));
        for (Element c = firstElement(e); c != null; c = nextElement(c)) {
            // Attributes such as i:nil are not read, so any element without child elements becomes
            // a SoapPrimitive holding its text. A nil element therefore gives an empty-text
            // primitive, where ksoap2 gives null.
            if (firstElement(c) != null) {
                so.addProperty(localName(c), toObject(c));
            } else {
                so.addProperty(localName(c), new SoapPrimitive(c.getNamespaceURI(), localName(c), c.getTextContent()));
            }
        }
        return so;
    }

    private static String childText(Element e, String name) {
        for (Element c = firstElement(e); c != null; c = nextElement(c)) {
            if (name.equals(localName(c))) {
                return c.getTextContent();
            }
        }
        return null;
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static Element firstElement(Node n) {
        Node c = n.getFirstChild();
        while (c != null && c.getNodeType() != Node.ELEMENT_NODE) c = c.getNextSibling();
        return (Element) c;
    }

    private static Element nextElement(Node n) {
        Node c = n.getNextSibling();
        while (c != null && c.getNodeType() != Node.ELEMENT_NODE) c = c.getNextSibling();
        return (Element) c;
    }
}
