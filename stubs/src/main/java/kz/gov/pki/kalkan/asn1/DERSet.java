// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1;

import org.bouncycastle.asn1.ASN1Set;

/** Sorted into DER order when encoded. */
public class DERSet extends ASN1Object {

    DERSet(ASN1Set set) {
        super(set);
    }

    public DERSet(ASN1Encodable element) {
        super(new org.bouncycastle.asn1.DERSet(element.toASN1Object().toBC()));
    }

    public DERSet(ASN1EncodableVector vector) {
        super(new org.bouncycastle.asn1.DERSet(vector.toBC()));
    }

    public DERObject getObjectAt(int index) {
        return fromBC(((ASN1Set) toBC()).getObjectAt(index));
    }
}
