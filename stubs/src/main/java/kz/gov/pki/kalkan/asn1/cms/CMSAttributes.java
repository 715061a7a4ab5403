// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1.cms;

import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;

public interface CMSAttributes {
    DERObjectIdentifier messageDigest = new DERObjectIdentifier("1.2.840.113549.1.9.4");
    DERObjectIdentifier signingTime = new DERObjectIdentifier("1.2.840.113549.1.9.5");
}
