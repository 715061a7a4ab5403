// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1.x509;

import kz.gov.pki.kalkan.asn1.ASN1Encodable;
import kz.gov.pki.kalkan.asn1.ASN1Object;
import kz.gov.pki.kalkan.asn1.DERObject;
import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;

public class AccessDescription extends ASN1Encodable {
    private final org.bouncycastle.asn1.x509.AccessDescription description;

    AccessDescription(org.bouncycastle.asn1.x509.AccessDescription description) {
        this.description = description;
    }

    public DERObjectIdentifier getAccessMethod() {
        return new DERObjectIdentifier(description.getAccessMethod().getId());
    }

    public GeneralName getAccessLocation() {
        return new GeneralName(description.getAccessLocation());
    }

    @Override
    public DERObject toASN1Object() {
        return ASN1Object.fromBC(description);
    }
}
