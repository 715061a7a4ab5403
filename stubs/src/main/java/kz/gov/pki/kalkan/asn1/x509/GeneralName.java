// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1.x509;

import kz.gov.pki.kalkan.asn1.ASN1Encodable;
import kz.gov.pki.kalkan.asn1.ASN1Object;
import kz.gov.pki.kalkan.asn1.DERObject;

public class GeneralName extends ASN1Encodable {
    private final org.bouncycastle.asn1.x509.GeneralName name;

    GeneralName(org.bouncycastle.asn1.x509.GeneralName name) {
        this.name = name;
    }

    /** The name itself: for a URI, a string whose toString is the address. */
    public DERObject getName() {
        return ASN1Object.fromBC(name.getName());
    }

    @Override
    public DERObject toASN1Object() {
        return ASN1Object.fromBC(name);
    }
}
