// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1;

import org.bouncycastle.asn1.ASN1Sequence;

public class DERSequence extends ASN1Object {

    DERSequence(ASN1Sequence sequence) {
        super(sequence);
    }

    public DERSequence(ASN1EncodableVector vector) {
        super(new org.bouncycastle.asn1.DERSequence(vector.toBC()));
    }

    public DERObject getObjectAt(int index) {
        return fromBC(((ASN1Sequence) toBC()).getObjectAt(index));
    }

    public int size() {
        return ((ASN1Sequence) toBC()).size();
    }
}
