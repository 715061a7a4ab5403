// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.jce.provider.cms;

import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.X509CertSelector;

import kz.gov.pki.kalkan.asn1.ASN1EncodableVector;
import kz.gov.pki.kalkan.asn1.ASN1Object;
import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;
import kz.gov.pki.kalkan.asn1.DERSet;
import kz.gov.pki.kalkan.asn1.cms.Attribute;
import kz.gov.pki.kalkan.asn1.cms.AttributeTable;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.OperatorCreationException;

public class SignerInformation {
    private final org.bouncycastle.cms.SignerInformation signer;

    SignerInformation(org.bouncycastle.cms.SignerInformation signer) {
        this.signer = signer;
    }

    /** Selects the signer's certificate by its issuer and serial number. */
    public X509CertSelector getSID() throws IOException {
        X509CertSelector selector = new X509CertSelector();
        selector.setIssuer(signer.getSID().getIssuer().getEncoded());
        selector.setSerialNumber(signer.getSID().getSerialNumber());
        return selector;
    }

    /** Checks the signature, and the message digest against the content. */
    public boolean verify(PublicKey key, String provider) throws OperatorCreationException, CMSException {
        return signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(provider).build(key));
    }

    public AttributeTable getSignedAttributes() {
        return toKalkan(signer.getSignedAttributes());
    }

    public AttributeTable getUnsignedAttributes() {
        return toKalkan(signer.getUnsignedAttributes());
    }

    static AttributeTable toKalkan(org.bouncycastle.asn1.cms.AttributeTable table) {
        if (table == null) {
            return null;
        }
        ASN1EncodableVector vector = new ASN1EncodableVector();
        for (org.bouncycastle.asn1.cms.Attribute attribute : table.toASN1Structure().getAttributes()) {
            vector.add(new Attribute(new DERObjectIdentifier(attribute.getAttrType().getId()),
                    (DERSet) ASN1Object.fromBC(attribute.getAttrValues())));
        }
        return new AttributeTable(vector);
    }

    static org.bouncycastle.asn1.cms.AttributeTable toBC(AttributeTable table) {
        return table == null ? null : new org.bouncycastle.asn1.cms.AttributeTable(
                ASN1Set.getInstance(new DERSet(table.toASN1EncodableVector()).toBC()));
    }
}
