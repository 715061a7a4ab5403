// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.jce;

import java.security.Principal;

import kz.gov.pki.kalkan.asn1.ASN1Encodable;
import kz.gov.pki.kalkan.asn1.ASN1Object;
import kz.gov.pki.kalkan.asn1.DERObject;

import org.bouncycastle.asn1.x500.X500Name;

/** The name that the provider's certificates give for getSubjectDN and getIssuerDN. */
public class X509Principal extends ASN1Encodable implements Principal {
    private final X500Name name;

    public X509Principal(byte[] encoding) {
        this.name = X500Name.getInstance(encoding);
    }

    @Override
    public String getName() {
        return name.toString();
    }

    @Override
    public DERObject toASN1Object() {
        return ASN1Object.fromBC(name);
    }

    @Override
    public String toString() {
        return getName();
    }
}
