/*
 * Parses an XML string into a namespace-aware DOM and wraps each XML-DSig Signature element found
 * in it as an XMLSignature of the Apache XML Security library, turning any parse or read failure
 * into SignatureDamagedException. The static initializer runs the library's Init once when the
 * class loads, before either method can be called.
 */
package asia.dbt.thundercrypt.core.utils.xmls;

import asia.dbt.thundercrypt.core.exceptions.SignatureDamagedException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.security.Init;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.utils.Constants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlsdsigUtil {

    static {
        // XMLSignature construction needs the library's algorithm and transform registries set up
        // first.
        Init.init();
    }

    public static Document createDomDocumentFromString(String xml) throws SignatureDamagedException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness the elements carry no namespace URI, and
            // getElementsByTagNameNS in getXmlDSignatures would find nothing.
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new SignatureDamagedException("Could not parse xml!", e);
        }
    }

    /** Every ds:Signature element of the document. */
    public static List<XMLSignature> getXmlDSignatures(Document document) throws SignatureDamagedException {
        // Matches by namespace and local name, so any prefix, or none, is found; a document
        // without a signature yields an empty list.
        NodeList nodes = document.getElementsByTagNameNS(Constants.SignatureSpecNS, Constants._TAG_SIGNATURE);
        List<XMLSignature> signatures = new ArrayList<>();
        try {
            for (int i = 0; i < nodes.getLength(); i++) {
                // One unreadable signature element fails the whole call rather than being skipped.
                signatures.add(new XMLSignature((Element) nodes.item(i), ""));
            }
        } catch (Exception e) {
            throw new SignatureDamagedException("Could not read xml signature!", e);
        }
        return signatures;
    }
}
