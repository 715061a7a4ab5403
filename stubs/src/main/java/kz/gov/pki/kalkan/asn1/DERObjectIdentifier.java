// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class DERObjectIdentifier extends ASN1Object {

    DERObjectIdentifier(ASN1ObjectIdentifier identifier) {
        super(identifier);
    }

    public DERObjectIdentifier(String identifier) {
        super(new ASN1ObjectIdentifier(identifier));
    }

    public String getId() {
        return ((ASN1ObjectIdentifier) toBC()).getId();
    }
}
