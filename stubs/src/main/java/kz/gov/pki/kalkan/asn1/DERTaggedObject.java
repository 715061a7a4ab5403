// Stand-in for KalkanCrypt, which no registry serves here: it hands the work on to BouncyCastle.
package kz.gov.pki.kalkan.asn1;

public class DERTaggedObject extends ASN1TaggedObject {

    DERTaggedObject(org.bouncycastle.asn1.ASN1TaggedObject taggedObject) {
        super(taggedObject);
    }
}
