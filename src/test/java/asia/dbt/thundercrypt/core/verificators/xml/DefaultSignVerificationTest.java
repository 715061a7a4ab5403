/*
 * Builds enveloped XML signatures with the Apache XML Security library and checks them with the
 * XML DefaultSignVerification. A signature whose KeyInfo carries the signer's certificate passes,
 * fails with MessageDigestVerificationException once the signed text changes, and a non-XML string
 * raises SignatureDamagedException. A KeyInfo holding only a bare public key, or a certificate
 * while the CA list is empty, raises KeyLoadException, so the key is refused without a certificate
 * from a known CA.
 */
package asia.dbt.thundercrypt.core.verificators.xml;

import static org.junit.Assert.assertThrows;

import asia.dbt.thundercrypt.TestSupport;
import asia.dbt.thundercrypt.core.exceptions.KeyLoadException;
import asia.dbt.thundercrypt.core.exceptions.SignatureDamagedException;
import asia.dbt.thundercrypt.core.exceptions.verification.MessageDigestVerificationException;
import asia.dbt.thundercrypt.core.keys.KeyLoader;
import asia.dbt.thundercrypt.core.utils.KeyStoreUtil;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.Init;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** Every ds:Signature of a document checked with the key in its KeyInfo. */
public class DefaultSignVerificationTest {

    @BeforeClass
    public static void startServices() throws Exception {
        TestSupport.startServices();
    }

    /** An enveloped RSA-SHA256 signature of the document, made with the test signer's key, its certificate or bare key in KeyInfo. */
    private static String signXml(String xml, boolean bareKey) throws Exception {
        // Needed before XMLSignature, Transforms and the algorithm lookups are used in this class.
        Init.init();
        KeyLoader key = TestSupport.user("signer");
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The library locates its ds elements by namespace, which a non-namespace-aware parse does
        // not produce.
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        XMLSignature signature = new XMLSignature(document, "", XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256);
        // The Signature must sit in the document before signing, because the enveloped transform
        // finds it there and cuts it out of the digested content.
        document.getDocumentElement().appendChild(signature.getElement());
        Transforms transforms = new Transforms(document);
        transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
        // An empty URI references the whole document, digested with SHA-256 after the enveloped
        // transform.
        signature.addDocument("", transforms, "http://www.w3.org/2001/04/xmlenc#sha256");
        // A bare key gives a KeyInfo with only a KeyValue and no certificate to chain to a CA.
        if (bareKey) {
            signature.addKeyInfo(key.getCertificate().getPublicKey());
        } else {
            signature.addKeyInfo(key.getCertificate());
        }
        signature.sign(key.getPrivateKey());
        StringWriter out = new StringWriter();
        // Serialized after sign, so the SignatureValue and the digest are in the string verify
        // receives.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
        return out.toString();
    }

    @Test
    public void verifiesEnvelopedSignature() throws Exception {
        String signed = signXml("<order><text>Hello, world!</text></order>", false);

        new DefaultSignVerification().verify(signed);

        assertThrows(MessageDigestVerificationException.class,
                () -> new DefaultSignVerification().verify(signed.replace("Hello, world!", "Hello, there!")));
        // Plain text, not XML, fails at parsing.
        assertThrows(SignatureDamagedException.class, () -> new DefaultSignVerification().verify("Hello, world!"));
    }

    @Test
    public void rejectsKeyNotVouchedForByKnownCa() throws Exception {
        String withBareKey = signXml("<order><text>Hello, world!</text></order>", true);
        // The signature value itself is valid; only the source of the key is refused.
        assertThrows(KeyLoadException.class, () -> new DefaultSignVerification().verify(withBareKey));

        String signed = signXml("<order><text>Hello, world!</text></order>", false);
        // Same reset as in the CMS test: empty list, then null in finally.
        KeyStoreUtil.setCaCerts(Collections.emptyList());
        try {
            assertThrows(KeyLoadException.class, () -> new DefaultSignVerification().verify(signed));
        } finally {
            KeyStoreUtil.setCaCerts(null);
        }
    }
}
