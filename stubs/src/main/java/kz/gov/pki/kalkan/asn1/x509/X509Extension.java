// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1.x509;

import java.io.IOException;

import kz.gov.pki.kalkan.asn1.ASN1Object;
import kz.gov.pki.kalkan.asn1.DEROctetString;

public class X509Extension {
    private final boolean critical;
    private final DEROctetString value;

    public X509Extension(boolean critical, DEROctetString value) {
        this.critical = critical;
        this.value = value;
    }

    public boolean isCritical() {
        return critical;
    }

    public DEROctetString getValue() {
        return value;
    }

    /** The object whose encoding the extension's value holds. */
    public static ASN1Object convertValueToObject(X509Extension extension) {
        try {
            return ASN1Object.fromByteArray(extension.getValue().getOctets());
        } catch (IOException e) {
            throw new IllegalArgumentException("can't convert extension: " + e, e);
        }
    }
}
