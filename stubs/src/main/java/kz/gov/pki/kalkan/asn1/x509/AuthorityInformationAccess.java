// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1.x509;

import java.util.Arrays;

import kz.gov.pki.kalkan.asn1.ASN1Encodable;
import kz.gov.pki.kalkan.asn1.ASN1Object;
import kz.gov.pki.kalkan.asn1.DERObject;

public class AuthorityInformationAccess extends ASN1Encodable {
    private final org.bouncycastle.asn1.x509.AuthorityInformationAccess access;

    private AuthorityInformationAccess(org.bouncycastle.asn1.x509.AuthorityInformationAccess access) {
        this.access = access;
    }

    /** From the extension itself or from its value's object. */
    public static AuthorityInformationAccess getInstance(Object object) {
        // Anything neither an extension nor encodable throws ClassCastException in this stub,
        // where KalkanCrypt's class throws IllegalArgumentException.
        ASN1Encodable value = object instanceof X509Extension
                ? X509Extension.convertValueToObject((X509Extension) object) : (ASN1Encodable) object;
        return new AuthorityInformationAccess(
                org.bouncycastle.asn1.x509.AuthorityInformationAccess.getInstance(value.toASN1Object().toBC()));
    }

    public AccessDescription[] getAccessDescriptions() {
        return Arrays.stream(access.getAccessDescriptions()).map(AccessDescription::new).toArray(AccessDescription[]::new);
    }

    @Override
    public DERObject toASN1Object() {
        return ASN1Object.fromBC(access);
    }
}
