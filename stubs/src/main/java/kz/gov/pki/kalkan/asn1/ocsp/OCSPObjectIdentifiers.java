// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1.ocsp;

import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;

public interface OCSPObjectIdentifiers {
    DERObjectIdentifier id_pkix_ocsp_nonce = new DERObjectIdentifier("1.3.6.1.5.5.7.48.1.2");
}
