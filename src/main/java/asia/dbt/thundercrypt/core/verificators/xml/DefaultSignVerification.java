/*
 * Checks every XML-DSig signature in an XML string against the public key of the X.509 certificate
 * embedded in that signature's KeyInfo. verify parses the text into a DOM document and collects
 * the signatures. It passes each one to verifySignature, which gets the key from
 * getPublicKeyFromKeyInfo and then checks the signature value. The first failing signature ends
 * the loop by throwing, and a document with no signatures returns without error.
 */
package asia.dbt.thundercrypt.core.verificators.xml;

import asia.dbt.thundercrypt.core.exceptions.KeyLoadException;
import asia.dbt.thundercrypt.core.exceptions.SignatureDamagedException;
import asia.dbt.thundercrypt.core.exceptions.verification.MessageDigestVerificationException;
import asia.dbt.thundercrypt.core.utils.CertificateChainUtil;
import asia.dbt.thundercrypt.core.utils.xmls.XmlsdsigUtil;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;

public class DefaultSignVerification {

    public void verify(String xml) throws SignatureDamagedException, MessageDigestVerificationException, KeyLoadException {
        Document document = XmlsdsigUtil.createDomDocumentFromString(xml);
        List<XMLSignature> signatures = XmlsdsigUtil.getXmlDSignatures(document);

        for (XMLSignature xmlSignature : signatures) {
            verifySignature(xmlSignature);
        }
    }

    private void verifySignature(XMLSignature signature) throws MessageDigestVerificationException, KeyLoadException {
        try {
            KeyInfo keyInfo = signature.getKeyInfo();
            PublicKey publicKey = getPublicKeyFromKeyInfo(keyInfo);

            // A false result and a library XMLSignatureException both surface as
            // MessageDigestVerificationException; the false result carries a null cause.
            boolean failVerify = !signature.checkSignatureValue(publicKey);
            if (failVerify) {
                throw new MessageDigestVerificationException(null);
            }

        } catch (XMLSignatureException e) {
            throw new MessageDigestVerificationException(e);
        }
    }

    private PublicKey getPublicKeyFromKeyInfo(KeyInfo keyInfo) throws KeyLoadException {
        try{
            // A null KeyInfo or a failed chain validation also lands in the catch below, so
            // callers only ever see KeyLoadException, with the original exception as its cause.
            X509Certificate certificate = keyInfo.getX509Certificate();
            if(certificate != null){
                // the key counts only when its certificate chains to a known CA
                CertificateChainUtil.validateCertificateChain(certificate, new Date());
                return certificate.getPublicKey();
            }
            else{
                // a bare key is vouched for by no certificate
                throw new Exception("No certificate for the key in xml");
            }
        }
        catch (Exception e){
            throw new KeyLoadException("Could not load public key from xml", e);
        }
    }
}
