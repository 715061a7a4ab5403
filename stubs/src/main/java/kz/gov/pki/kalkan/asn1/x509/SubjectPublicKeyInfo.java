// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1.x509;

import kz.gov.pki.kalkan.asn1.ASN1Encodable;
import kz.gov.pki.kalkan.asn1.DERBitString;
import kz.gov.pki.kalkan.asn1.DERObject;
import kz.gov.pki.kalkan.asn1.DERSequence;

public class SubjectPublicKeyInfo extends ASN1Encodable {
    private final DERSequence sequence;

    private SubjectPublicKeyInfo(DERSequence sequence) {
        this.sequence = sequence;
    }

    public static SubjectPublicKeyInfo getInstance(Object object) {
        // Only a DERSequence is accepted here; given a SubjectPublicKeyInfo, this stub throws
        // ClassCastException, while KalkanCrypt's returns it.
        return new SubjectPublicKeyInfo((DERSequence) object);
    }

    public DERBitString getPublicKeyData() {
        return (DERBitString) sequence.getObjectAt(1);
    }

    @Override
    public DERObject toASN1Object() {
        return sequence;
    }
}
