// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1.x509;

import java.util.Enumeration;
import java.util.Hashtable;

import kz.gov.pki.kalkan.asn1.DERObjectIdentifier;

public class X509Extensions {
    private final Hashtable<DERObjectIdentifier, X509Extension> extensions;

    public X509Extensions(Hashtable<DERObjectIdentifier, X509Extension> extensions) {
        this.extensions = extensions;
    }

    public Enumeration<DERObjectIdentifier> oids() {
        return extensions.keys();
    }

    public X509Extension getExtension(DERObjectIdentifier oid) {
        return extensions.get(oid);
    }
}
